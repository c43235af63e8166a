package com.midedor.maeintegration.publicapi.common;

/**
 * CascadingException<br>
 * <p/>
 * This class extends from <code>java.lang.Exception</code> and is marked as
 * implementor of the {@link CascadingThrowable}
 * interface in order to support the explicit linking between the
 * <code>Throwable</code> occurrences in the call stack (this linking
 * is also known as "error cascading").
 * <p/>
 * When you catch certain <code>Throwable</code> and want to keep it, you can
 * create a new <code>CascadingException</code> and attach the original
 * <code>Throwable</code> instance as its "cause" member.
 * <p/>
 *
 * @see CascadingError
 * @see CascadingRuntimeException
 * @see CascadingThrowable
 */
public class CascadingException extends Exception
        implements CascadingThrowable {
    private final Throwable m_throwable;

    /**
     * Public constructor that creates a <code>CascadingException</code>
     * that does not need to be attached to a <code>Throwable</code>.
     *
     * @param message The message that should be delivered inside the
     *                <code>CascadingException</code>.
     */
    public CascadingException(String message) {
        // Delegates with a null cause, so getCause returns null for exceptions built this way.
        this(message, null);
    }

    /**
     * Public constructor.
     *
     * @param message  The message that should be delivered inside the
     *                 <code>CascadingException</code>.
     * @param wrapedMe A pointer to the <code>Throwable</code> object that
     *                 needs to be wrapped inside the <code>CascadingException</code>
     *                 object as its cause.
     */
    public CascadingException(String message, Throwable wrapedMe) {
        // The cause is held in a final field rather than passed to Exception. initCause can still
        // be called once, but getCause ignores what it sets.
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
