package com.midedor.maeintegration.publicapi.configuration;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * Thrown when a configuration cannot be stored or found.
 */
public class ConfigurationException extends CascadingException {

    public ConfigurationException(String message) {
        this(message, null);
    }

    public ConfigurationException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
