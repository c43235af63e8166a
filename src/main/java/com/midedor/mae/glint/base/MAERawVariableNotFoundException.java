/*
 * Checked exception that carries the missing raw variable's name, both as its message and through
 * getRawVariableName.
 */
package com.midedor.mae.glint.base;

public class MAERawVariableNotFoundException extends Exception
{
	private String rawVariable;

	public MAERawVariableNotFoundException(String rawVariable)
	{
		super(rawVariable);

		this.rawVariable = rawVariable;
	}
	
	public String getRawVariableName()
	{
		return rawVariable;
	}
}
