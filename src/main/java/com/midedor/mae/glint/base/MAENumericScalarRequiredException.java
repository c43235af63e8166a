/*
 * Checked exception that carries only a message string.
 */
package com.midedor.mae.glint.base;

public class MAENumericScalarRequiredException extends Exception
{
	public MAENumericScalarRequiredException(String message)
	{
		super(message);
	}

}
