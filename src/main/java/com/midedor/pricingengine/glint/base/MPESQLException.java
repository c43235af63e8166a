/*
 * Checked exception for a failed data export, with a fixed default message or a caller's message.
 */
package com.midedor.pricingengine.glint.base;

public class MPESQLException extends Exception 
{
	public MPESQLException() 
	{
		super("SQLException occurred in data export process. Export failed.");
	}

	public MPESQLException(String string) 
	{
		super(string);
	}
}
