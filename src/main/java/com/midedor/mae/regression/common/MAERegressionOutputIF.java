/*
 * Empty type returned by getOutput; it declares no members of its own.
 */
package com.midedor.mae.regression.common;

public interface MAERegressionOutputIF {

}
