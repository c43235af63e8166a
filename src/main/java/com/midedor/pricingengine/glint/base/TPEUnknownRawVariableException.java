/*
 * Checked exception naming text that resolved to no raw variable or constant; the name is also the
 * message.
 */
package com.midedor.pricingengine.glint.base;

public class TPEUnknownRawVariableException extends Exception
   {
    private String rawVariable;
	  
    public TPEUnknownRawVariableException(String pRVName)
    {
		super(pRVName);
		rawVariable = pRVName;
    }
    public String getRawVariableName()
    {
       return rawVariable;
    }
}
