package com.midedor.maeintegration.publicapi.common;

/**
 * CascadingThrowable<br>
 *
 * This interface represents exceptions that support "cascading", i.e. the
 * possibillity to wrap a previously already thrown (throwable) exception into
 * a "wrapping" exception.<br>
 *
 * Currently there are three classes implementing this interface, i.e.
 * CascadingException, CascadingError, and CascadingRuntimeException.<br>
 *
 * @see CascadingException
 * @see CascadingError
 * @see CascadingRuntimeException
 */
public interface CascadingThrowable {
    /**
     * Matches Throwable.getCause, so implementors that extend Throwable satisfy it without extra
     * code.
     */
    public Throwable getCause();
}
