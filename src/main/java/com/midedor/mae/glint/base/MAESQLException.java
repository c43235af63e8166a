/*
 * Checked exception for data-export failures; the no-argument form uses a fixed export-failed
 * message.
 */
package com.midedor.mae.glint.base;

public class MAESQLException extends Exception
{
	public MAESQLException()
	{
		super("SQLException occurred in data export process. Export failed.");
	}

	public MAESQLException(String message)
	{
		super(message);
	}

}
