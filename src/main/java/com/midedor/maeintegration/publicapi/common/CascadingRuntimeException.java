package com.midedor.maeintegration.publicapi.common;

/**
 * CascadingRuntimeException
 * <p/>
 * <p>This class extends from <code>java.lang.RuntimeException</code> and is
 * marked as implementor of the {@link CascadingThrowable}
 * interface in order to support the explicit linking between the
 * <code>Throwable</code> occurrences in the call stack.</p>
 * <p/>
 * <p>Use it if you want the {@link CascadingThrowable} interface family,
 * but need to inherit from <code>RuntimeException</code>.</p>
 *
 * @see CascadingError
 * @see CascadingException
 * @see CascadingThrowable
 */
public class CascadingRuntimeException extends RuntimeException
        implements CascadingThrowable {
    /**
     * Set once in the constructor. With no message-only constructor, a cause argument is always
     * required, though it may be null.
     */
    private final Throwable m_throwable;

    /**
     * Public constructor.
     *
     * @param message  The message that should be delivered inside the
     *                 <code>CascadingRuntimeException</code>.
     * @param wrapedMe A pointer to the <code>Throwable</code> object that
     *                 needs to be wrapped inside the <code>CascadingRuntimeException</code>
     *                 object as its cause.
     */
    public CascadingRuntimeException(String message, Throwable wrapedMe) {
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
