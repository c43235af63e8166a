package com.midedor.maeintegration.publicapi.response;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * This exception is thrown when the ResponseContainer throws any exceptions.
 */
public class ResponseException extends CascadingException {

    /**
     * No cause is attached. Use the two-argument constructor to wrap an underlying exception.
     */
    public ResponseException(String message) {
        this(message, null);
    }

    public ResponseException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
