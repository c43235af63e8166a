package com.midedor.mae.common;

/**
 * Checked exception that carries only a message and no cause.
 */
public class MAEObjectDeepClonerException extends Exception
{
	/**
	 * Standard constructor accepting a String message parameter.
	 * 
	 * @param sMessage
	 *            The String message associated with this Exception.
	 */
	public MAEObjectDeepClonerException(String sMessage)
	{
		// just call the base constructor
		super(sMessage);
	}
}
