package com.midedor.maeintegration.publicapi.common;

/**
 * CascadingError
 * <p/>
 * <p>This class extends from <code>java.lang.Error</code> and is marked as
 * implementor of the {@link com.midedor.maeintegration.publicapi.common.CascadingThrowable}
 * interface in order to support the explicit linking between the
 * <code>Throwable</code> occurrences in the call stack.</p>
 * <p/>
 * <p>If you want to capture and deliver to the higher levels a limited
 * information from certain <code>Error</code> you can use this class as a
 * "wrapper" for the original <code>Error</code>.</p>
 *
 * @see com.midedor.maeintegration.publicapi.common.CascadingException
 * @see com.midedor.maeintegration.publicapi.common.CascadingRuntimeException
 * @see com.midedor.maeintegration.publicapi.common.CascadingThrowable
 */
public class CascadingError extends Error
        implements CascadingThrowable {
    /**
     * Null is accepted and simply makes getCause return null.
     */
    private final Throwable m_throwable;

    /**
     * Public constructor.
     *
     * @param message  The error message that should be captured inside the
     *                 <code>CascadingError</code> object.
     * @param wrapedMe A pointer to the <code>Throwable</code> object that
     *                 needs to be wrapped inside the <code>CascadingError</code>
     *                 object as its cause.
     */
    public CascadingError(String message, Throwable wrapedMe) {
        // Only the message goes to Error. The wrapped throwable is exposed solely through the
        // overridden getCause, which is final so subclasses cannot replace it.
        super(message);
        m_throwable = wrapedMe;
    }

    // Interface implementation --------------------------------------------------------------------

    /**
     * Implementation of the {@link CascadingThrowable#getCause()} method.
     *
     * @return Wrapped <code>Throwable</code>.
     */
    public final Throwable getCause() {
        return m_throwable;
    }
}
