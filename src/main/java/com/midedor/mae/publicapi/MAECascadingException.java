package com.midedor.mae.publicapi;

/**
 * This is the base for all exceptions. It is provided for the convenience
 * of implementing exceptions that 'wrap' other exceptions.
 */
public class MAECascadingException extends Exception implements MAECascadingThrowable {

    /**
     * the inner exception
     */
    private final Throwable m_throwable;

    /**
     * Creates a new <code>MAECascadingException</code> instance.
     *
     * @param message inner exception message
     */
    public MAECascadingException(final String message) {
        // The cause is null for this form, so getCause returns null.
        this(message, null);
    }

    /**
     * Creates a new <code>MAECascadingException</code> instance.
     *
     * @param message   inner exception message
     * @param throwable the inner exception
     */
    public MAECascadingException(final String message, final Throwable throwable) {
        super(message);
        // The cause is kept in this field rather than passed to super. getCause is final, so
        // subclasses cannot replace it.
        m_throwable = throwable;
    }

    /**
     * Retrieve the <code>Throwable</code> that caused this
     * exception.
     *
     * @return the <code>Throwable</code> that caused this
     * exception.
     */
    public final Throwable getCause() {
        return m_throwable;
    }
}
