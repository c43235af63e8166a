/*
 * Checked exception that carries the name of a raw variable that could not be found; the name is
 * also its message.
 */
package com.midedor.pricingengine.glint.base;

public class MPERawVariableNotFoundException extends Exception
{
	private String rawVariable;

	public MPERawVariableNotFoundException(String pRVName) 
	{
		super(pRVName);
		rawVariable = pRVName;
	}
	
	public String getRawVariableName()
	{
		return rawVariable;
	}
}
