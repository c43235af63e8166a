/*
 * Checked exception whose message and stored raw variable name are the same constructor argument.
 */
package com.midedor.pricingengine.glint.rawvariables;

public class MPEEvaluationException extends Exception {
	
	private String rawVariable;
	
	public MPEEvaluationException(String rawVariable) {
		super(rawVariable);
		this.rawVariable = rawVariable;
	}
	
	public String getRawVariableName(){
		return rawVariable;
	}
}
