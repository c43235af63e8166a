/*
 * Declares an empty interface; it has no methods to implement.
 */
package com.midedor.mae.optimization.common;

public interface MAEOptimizationMethod {
}
