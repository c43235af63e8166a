/*
 * An exception for regression failures, built on MAEException, that takes a message, a cause, or
 * both.
 */
package com.midedor.mae.regression.common;

import com.midedor.mae.common.MAEException;

public class MAERegressionException extends MAEException {

    /**
     * With no arguments, the exception carries a fixed default message.
     */
    public MAERegressionException() {
        super("Regression Exception Occurred!!");
    }

    public MAERegressionException(String message) {
        super(message);
    }

    public MAERegressionException(String message, Exception causalException) {
        super(message, causalException);
    }

    public MAERegressionException(Throwable cause) {
        super(cause);
    }
}
