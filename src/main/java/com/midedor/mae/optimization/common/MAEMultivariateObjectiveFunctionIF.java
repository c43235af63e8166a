package com.midedor.mae.optimization.common;

/**
 * This interface defines the functionality that functions having
 * multivariate input arguments should provide. 1 return value is provided
 * here. There might be cases when One may need more return parameters. This
 * can be accommodated by creating extended interfaces from this interface
 *
 */
public interface MAEMultivariateObjectiveFunctionIF extends
        MAEObjectiveFunctionIF {
    /**
     * Returns one value for the whole point; throw the exception where the function has no value
     * there.
     */
    public double getFuncVal(double[] xy) 
        throws MAEFunctionValueNotDefinedException;
}
