/*
 * Checked exception naming a transformation that could not be supplied; getFunctionName returns
 * that name, which is also the message.
 */
package com.midedor.pricingengine.glint.base;

public class TPEUnknownFunctionException extends Exception
   {
    private String functionName;
	  
    public TPEUnknownFunctionException(String pFuncName)
    {
       super (pFuncName);
	   functionName = pFuncName;
    }
    public String getFunctionName()
    {
       return functionName;
    }
}
