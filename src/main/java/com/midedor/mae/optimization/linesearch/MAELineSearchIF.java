/*
 * Line-search contract: both implementations return a two-element array holding the found point
 * and its value.
 */
package com.midedor.mae.optimization.linesearch;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;

public interface MAELineSearchIF {
	public double[] getExtremum(double a, double b)
        throws MAEFunctionValueNotDefinedException;
}
