package com.midedor.pricingengine.optimization.linesearch;

/*
 * TPE - UniFunction.
 * Standard implementation of Uni-dimensional function.
 * All other user functions must implement this interface in order to be used effectively,
 * with all the available search methods implemented in the Pricing Engine.
 */
public interface TPEUniFunction {
	/*
	 * Mimics the SIMPLE mathematical function reading a double and returning a double.
	 * User must define this interface so that specific functions can be called.
	 */
	public double getFuncValue(double x);
}
