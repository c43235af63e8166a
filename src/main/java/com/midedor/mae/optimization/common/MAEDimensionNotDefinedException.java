/*
 * Checked exception for an undefined dimension, carrying a default warning message or a
 * caller-supplied one.
 */
package com.midedor.mae.optimization.common;

@SuppressWarnings("serial")
public class MAEDimensionNotDefinedException extends Exception{
    public MAEDimensionNotDefinedException() {
        super("Warning: Dimension is NOT defined!");
    }
    
    public MAEDimensionNotDefinedException(String message) {
        super(message);
    }
}
