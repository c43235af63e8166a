/*
 * Checked exception that getFuncVal may throw when the objective is undefined at the given point.
 */
package com.midedor.pricingengine.optimization.simulatedannealing;

public class MPESAFunctionNotDefinedException extends Exception {
	public MPESAFunctionNotDefinedException(){
		super("Warning: Function is NOT defined in the provided x region!");
	}
	public MPESAFunctionNotDefinedException(String message){
		super(message);
	}
}
