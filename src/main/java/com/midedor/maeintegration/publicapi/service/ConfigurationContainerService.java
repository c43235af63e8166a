package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.configuration.Configuration;
import com.midedor.maeintegration.publicapi.configuration.ConfigurationException;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.context.Contextualizable;
import com.midedor.maeintegration.publicapi.context.Resolvable;

import java.io.Serializable;

/**
 * This container will collect all the configuration element for all the the service(model) instances. A service can have
 * more than one configuration, this container will be re-parameterized to collect the desired configuration for a
 * specific configuration&lt;id,version&gt; pair <br>
 */
public interface ConfigurationContainerService extends Resolvable, Serializable, Contextualizable, Serviceable {

    /**
     * Lookup key: the fully qualified interface name. MAEModelManager.initialize registers
     * ConfigurationContainerServiceImpl under it.
     */
    String ROLE = ConfigurationContainerService.class.getName();

    void removeConfiguration(Context context) throws ContextException;

    String[] getNames();

    /**
     * Configurations are keyed by Context. Check with isConfiguration before calling
     * getConfiguration.
     */
    boolean isConfiguration(Context context) throws ContextException;

    Configuration getConfiguration(Context context) throws ConfigurationException;

    /**
     * After makeReadOnly, checkWriteable is the guard that reports a change attempt with
     * IllegalStateException.
     */
    void makeReadOnly();

    void checkWriteable() throws IllegalStateException;

}
