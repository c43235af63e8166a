/*
 * Passes message and cause to CascadingException and keeps an optional key that getMessage
 * appends.
 */
package com.midedor.maeintegration.publicapi.load;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * Thrown when the model data cannot be loaded.
 */
public class MAEDataLoadingException extends CascadingException {

    private final String m_key;

    public MAEDataLoadingException(String key, String message, Throwable throwable) {
        super(message, throwable);
        m_key = key;
    }

    public String getKey() {
        return m_key;
    }

    public String getMessage() {
        // A null key leaves the message as it is; message bad with key k gives bad (Key='k').
        if (null == m_key) return super.getMessage();
        return super.getMessage() + " (Key='" + m_key + "')";
    }
}
