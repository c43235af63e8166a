/*
 * Checked exception for too many function evaluations; only this package can construct it.
 */
package com.midedor.pricingengine.optimization.simulatedannealing;

public class MPESATooManyFuncEvalException extends Exception {
	MPESATooManyFuncEvalException(){
		super("Warning: Times of function evaluation exceed the maximum allowed!");
	}
	MPESATooManyFuncEvalException(String message){
		super(message);
	}
}
