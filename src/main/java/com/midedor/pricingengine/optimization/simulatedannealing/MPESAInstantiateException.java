/*
 * Checked exception reporting that creating an SA object failed, with an overridable message.
 */
package com.midedor.pricingengine.optimization.simulatedannealing;

public class MPESAInstantiateException extends Exception {
	public MPESAInstantiateException(){
		super("Warning: SA object instantiation failed!");
	}
	public MPESAInstantiateException(String message){
		super(message);
	}
}
