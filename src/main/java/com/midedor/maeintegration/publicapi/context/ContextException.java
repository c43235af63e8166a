package com.midedor.maeintegration.publicapi.context;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * Thrown when an object cannot be stored under, found by or removed from a context.
 */
public class ContextException extends CascadingException {

    public ContextException(String message) {
        this(message, null);
    }

    public ContextException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
