/*
 * Checked exception that objective functions' getFuncVal may throw when no value exists, with a
 * default or caller-supplied message.
 */
package com.midedor.mae.optimization.common;

@SuppressWarnings("serial")
public class MAEFunctionValueNotDefinedException extends Exception {
    public MAEFunctionValueNotDefinedException() {
    	super("Function value not defined");
    }
    
    public MAEFunctionValueNotDefinedException(String message) {
        super(message);
    }
}
