/*
 * Checked exception reporting that model coefficients were not found, carrying either a fixed
 * default message or a caller-supplied message and cause.
 */
package com.midedor.mae.glint.forecaster;

public class CoefficientsNotFoundException extends Exception {

	public CoefficientsNotFoundException() {
		super("Coefficients Not Found!");
	}

	public CoefficientsNotFoundException(String message) {
		super(message);
	}

	public CoefficientsNotFoundException(String message, Exception causalException) {
		super(message, causalException);
	}
}
