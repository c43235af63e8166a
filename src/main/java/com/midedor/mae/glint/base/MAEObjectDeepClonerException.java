/*
 * Checked exception that carries only a message string.
 */
package com.midedor.mae.glint.base;

public class MAEObjectDeepClonerException extends Exception
{
	public MAEObjectDeepClonerException(String message)
	{
		super(message);
	}

}
