/*
 * Checked exception thrown when a line search cannot bracket a minimum.
 */
package com.midedor.pricingengine.optimization.linesearch;

public class TPEBracketNotFoundException extends Exception{
	public TPEBracketNotFoundException(){
		super("Bracketing failed");
	}
	public TPEBracketNotFoundException(String message){
		super(message);
	}
}
