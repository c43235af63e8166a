/*
 * Checked exception that carries only a message, handed to Exception.
 */
package com.midedor.pricingengine.glint.base;

public class MPENumericScalarRequiredException extends Exception {
	public MPENumericScalarRequiredException(String errorMsg) {
		super(errorMsg);
	}
}
