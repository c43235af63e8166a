package com.midedor.maeintegration.publicapi.activity;

/**
 * Startable
 *
 * <p>Interface which should be implemented by all the classes which need some
 * <code>stop</code>/<code>start</code> logic (i.e. multiple initialization/
 * finalization during their lifetime)</p>
 */
public interface Startable {
    /**
     * This method is called when the service should start.
     * @throws Exception if the service cannot start
     */
    public void start()
            throws Exception;

    /**
     * This method is called when the service should stop.
     */
    public void stop()
            throws Exception;
}
