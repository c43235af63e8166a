package com.midedor.mae.optimization.common;

/**
 * This interface defines the functions to be implemented by the Objective
 * Functions that represent the function to be optimized.
 *
 */
public interface MAEObjectiveFunctionIF {
}
