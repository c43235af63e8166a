/*
 * Checked exception signalling that the outward bracket search found no interval around a minimum;
 * both line searches catch it internally.
 */
package com.midedor.mae.optimization.linesearch;

@SuppressWarnings("serial")
public class MAELineSearchBracketNotFoundException extends Exception {
    public MAELineSearchBracketNotFoundException() {
        super("Bracketing failed");
    }
    
    public MAELineSearchBracketNotFoundException(String message) {
        super(message);
    }
}
