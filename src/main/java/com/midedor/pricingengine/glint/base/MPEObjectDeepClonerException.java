/*
 * Checked exception holding just a message, passed to Exception.
 */
package com.midedor.pricingengine.glint.base;

public class MPEObjectDeepClonerException extends Exception {
	public MPEObjectDeepClonerException(String errorMsg) {
		super(errorMsg);
	}
}
