package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * The MAEModelMgr cannot be initilized error be thrown. <br>
 */
public class MAEModelMgrInitException extends CascadingException {

    /**
     * The key may be null, in which case getMessage returns the plain message.
     */
    private final String m_key;

    /**
     * Construct a new exception.
     *
     * @param key
     *            the service key
     * @param message
     *            message describing exception
     * @param throwable
     *            the underlying cause
     */
    public MAEModelMgrInitException(String key, String message, Throwable throwable) {
        super(message, throwable);
        m_key = key;
    }

    public MAEModelMgrInitException(String key, String message) {
        this(key, message, null);
    }

    public String getKey() {
        return m_key;
    }

    /**
     * @see Throwable#getMessage()
     */
    public String getMessage() {
        // Appends the key when present. For example, message "init failed" with key "Foo" gives:
        // init failed (Key='Foo').
        if (m_key == null) {
            return super.getMessage();
        } else {
            return super.getMessage() + " (Key='" + m_key + "')";
        }
    }
}
