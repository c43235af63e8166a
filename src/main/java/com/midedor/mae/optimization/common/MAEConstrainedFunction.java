/*
 * Declares an empty interface with no methods to implement.
 */
package com.midedor.mae.optimization.common;

public interface MAEConstrainedFunction {
}
