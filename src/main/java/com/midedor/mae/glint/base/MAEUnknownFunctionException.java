package com.midedor.mae.glint.base;

/**
 * Raised when a function found in the string object is found unknown
 * to the parser.
 */
public class MAEUnknownFunctionException extends Exception
{
	private String functionName;

	/**
	 * The message is the function name, which getFunctionName also returns.
	 */
	public MAEUnknownFunctionException(String functionName)
	{
		super(functionName);

		this.functionName = functionName;
	}
	
	public String getFunctionName()
	{
		return functionName;
	}
}
