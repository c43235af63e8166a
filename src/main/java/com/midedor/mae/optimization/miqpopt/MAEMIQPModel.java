/*
 * Pairs an objective holder with a constraint holder. The one-argument setter replaces only the
 * objective and keeps any earlier constraint holder.
 */
package com.midedor.mae.optimization.miqpopt;

public class MAEMIQPModel {
	
	private MAEMIQPObjFun mmobj;
	private MAEMIQPConFun mmcon;
	
    public void setMAEMIQPModel(MAEMIQPObjFun mmobj, MAEMIQPConFun mmcon){
		this.mmobj = mmobj;
		this.mmcon = mmcon;
	}	
	
	public void setMAEMIQPModel(MAEMIQPObjFun mmobj){
		this.mmobj = mmobj;
	}
	public MAEMIQPObjFun getMAEMIQPObjFun(){
		return mmobj;
	}
	public MAEMIQPConFun getMAEMIQPConFun(){
		return mmcon;
	}
}
