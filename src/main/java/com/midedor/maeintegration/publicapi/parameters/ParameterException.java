/*
 * Exception declared by parameterize and reparameterize for failures; the message-only constructor
 * delegates with a null cause.
 */
package com.midedor.maeintegration.publicapi.parameters;

import com.midedor.maeintegration.publicapi.common.CascadingException;

public class ParameterException extends CascadingException {

    public ParameterException(String message) {
        this(message, null);
    }

    public ParameterException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
