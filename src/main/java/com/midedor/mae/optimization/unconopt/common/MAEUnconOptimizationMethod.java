package com.midedor.mae.optimization.unconopt.common;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEOptimizationMethod;

/**
 * Interface for all unconstrained optimization methods.
 */

public interface MAEUnconOptimizationMethod extends MAEOptimizationMethod {
    /**
     * @param input objective function, dimension, initial point, bounds and
     *              convergence settings
     * @return the optimization result
     */
    public MAEUnconOptimizationOutput optimize(MAEUnconOptimizationInput input) throws MAEFunctionValueNotDefinedException;
    
}
