/*
 * Carries four string arrays: variable entries, constraint entries, and a status array for each.
 * setMAEMIQPIISOutput stores all four references in one call.
 */
package com.midedor.mae.optimization.miqpopt;

public class MAEMIQPIISOutput {
	
	private String[] varIISString;
	private String[] conIISString;
	private String[] varIISStatusString;
	private String[] conIISStatusString;
									   
	public void setMAEMIQPIISOutput(String[] varIISString, String[] conIISString, String[] varIISStatusString,
				String[] conIISStatusString)
	{
		this.varIISString = varIISString;
		this.varIISStatusString = varIISStatusString;
		this.conIISString = conIISString;
		this.conIISStatusString = conIISStatusString;
	}
	public String[] getVarIISString(){
		return varIISString;
	}
	public String[] getVarIISStatusString(){
		return varIISStatusString;
	}	
	public String[] getConIISString(){
		return conIISString;
	}
	public String[] getConIISStatusString(){
		return conIISStatusString;
	}

}
