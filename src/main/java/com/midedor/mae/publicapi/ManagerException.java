/*
 * A final exception that passes a message and an optional cause on to MAECascadingException.
 */
package com.midedor.mae.publicapi;

public final class ManagerException extends
MAECascadingException {

	public ManagerException(String message) {
		this(message, null);
	}

	public ManagerException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
