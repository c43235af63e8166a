package com.midedor.maeintegration.publicapi.modelspec;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * Thrown when a specification cannot be stored or found.
 */
public class SpecificationException extends CascadingException {

    public SpecificationException(String message) {
        this(message, null);
    }

    public SpecificationException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
