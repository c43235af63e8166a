/*
 * Checked exception for a value that is not in a category, with a default message.
 */
package com.midedor.pricingengine.glint.base;

public class MPEInvalidValueException extends Exception {


	public MPEInvalidValueException() {
		super("Value is not in the category.");
	}

	public MPEInvalidValueException(String message) {
		super(message);
	}
}
