package com.midedor.maeintegration.publicapi.activity;

/**
 * Interface that should be implemented by all the classes that need one-time
 * initialization by the parent. The initialize() method should be called
 * exactly once per instance and only by its immediate parent.
 */
public interface Initializable {
    /**
     * Initialization method for one time object initialization.
     * @throws Exception if the initialization fails
     */
    public void initialize()
            throws Exception;
}
