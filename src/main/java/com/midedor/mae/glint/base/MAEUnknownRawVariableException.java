package com.midedor.mae.glint.base;

/**
 * Raised when a variable found in the string object, but not found
 * in the RV sources.
 */
public class MAEUnknownRawVariableException extends Exception
{
	private String rawVariable;

	/**
	 * The message is the variable name, which getRawVariableName also returns.
	 */
	public MAEUnknownRawVariableException(String rawVariable)
	{
		super(rawVariable);

		this.rawVariable = rawVariable;
	}
	
	public String getRawVariableName()
	{
		return rawVariable;
	}
}
