/*
 * Exposes one version text constant; because it uses new String, it is not inlined into callers.
 */
package com.midedor.pricingengine.glint;

public interface MPEVersion {
	public static final String VERSION = new String("Manugistics Pricing Engine 7.0 SR 1");
}
