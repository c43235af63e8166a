/*
 * Checked exception for exceeding the allowed number of function evaluations, with a default or
 * custom message.
 */
package com.midedor.mae.optimization.common;

@SuppressWarnings("serial")
public class MAETooManyFuncEvalException extends Exception{
	
	public MAETooManyFuncEvalException() {
		super("Warning: Times of function evaluation exceed the maximum allowed!");
	}
	
	public MAETooManyFuncEvalException(String message) {
		super(message);
	}
}
