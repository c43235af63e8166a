package com.midedor.mae.optimization.common;

/**
 * This interface defines the functionality that functions having
 * univariate input arguments should provide. 1 return value is provided
 * here. There might be cases when One may need more return parameters. This
 * can be accommodated by creating extended interfaces from this interface
 *
 *
 */
public interface MAEUnivariateObjectiveFunctionIF extends
		MAEObjectiveFunctionIF {
	/**
	 * Line searches here call this repeatedly and let its exception end the whole search.
	 */
	public double getFuncVal(double x) throws MAEFunctionValueNotDefinedException;
}
