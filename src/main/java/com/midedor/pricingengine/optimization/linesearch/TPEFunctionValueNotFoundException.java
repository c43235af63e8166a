/*
 * Checked exception for an unobtainable function value, with a default or caller-supplied message.
 */
package com.midedor.pricingengine.optimization.linesearch;

public class TPEFunctionValueNotFoundException extends Exception{
	public TPEFunctionValueNotFoundException(){
		super("Function value cannot be found");
	}
	public TPEFunctionValueNotFoundException(String message){
		super(message);
	}
}
