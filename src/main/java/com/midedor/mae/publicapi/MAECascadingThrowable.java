package com.midedor.mae.publicapi;

/**
 * Implemented by MAECascadingException to expose the wrapped cause.
 */
public interface MAECascadingThrowable {

	/**
	 * Returns the Throwable that caused this throwable to get thrown.
	 * 
	 * @return the Throwable that caused this throwable to get thrown
	 */
	public Throwable getCause() ;

}
