package com.midedor.maeintegration.publicapi.configuration;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * Component which takes a <code>Configuration</code>, on its own or for a context.
 */
public interface Configurable {

    void configure(Configuration configuration) throws ConfigurationException;

    void configure(Context context, Configuration configuration) throws ConfigurationException;

}
