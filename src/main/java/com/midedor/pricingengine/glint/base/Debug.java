/*
 * Reads the DEBUG system property once at class load; only "true", in any letter case, enables it.
 */
package com.midedor.pricingengine.glint.base;

/**
 * General debug flag
 */
public interface Debug {
	boolean DEBUG = new Boolean(System.getProperty("DEBUG", "false")).booleanValue();
}
