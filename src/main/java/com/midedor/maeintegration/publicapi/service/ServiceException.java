/*
 * Carries a service failure with an optional key naming what failed, plus a numeric code that
 * callers set after construction.
 */
package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.common.CascadingException;

public class ServiceException extends CascadingException {
    private final String m_key;
    /**
     * Stays 0 unless setExcCode is called, because no constructor sets it.
     */
    private int excCode;

    public ServiceException(final String key, final String message, final Throwable throwable) {
        super(message, throwable);
        m_key = key;
    }

    public ServiceException(final String key, final String message) {
        this(key, message, null);
    }

    public String getKey() {
        return m_key;
    }

    /**
     * Appends the key only when it is non-null; for example, message "not found" with key "x"
     * gives: not found (Key='x').
     */
    public String getMessage() {
        if (null == m_key) return super.getMessage();
        return super.getMessage() + " (Key='" + m_key + "')";
    }

    public int getExcCode() {
        return excCode;
    }

    public void setExcCode(int aExcCode) {
        excCode = aExcCode;
    }
}
