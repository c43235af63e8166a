package com.midedor.maeintegration.publicapi.activity;

/**
 * Suspendable
 *
 * <p>Interface which should be implemented by all the classes which support
 * <code>suspend</code>/<code>resume</code> logic for their worker threads.</p>
 */
public interface Suspendable {

    /**
     * Suspends the execution of the worker threads.
     */
    public void suspend();

    /**
     * Resumes the execution of the worker threads.
     */
    public void resume();
}
