/*
 * Mirrors Configurable's two configure methods, with and without a context, as reconfigure,
 * throwing the same ConfigurationException.
 */
package com.midedor.maeintegration.publicapi.configuration;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * Interface used to permit reconfiguration.
 */
public interface Reconfigurable {

    void reconfigure(Configuration configuration) throws ConfigurationException;

    void reconfigure(Context context, Configuration configuration) throws ConfigurationException;

}
