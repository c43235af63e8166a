package com.midedor.maeintegration.publicapi.configuration;

/**
 * The attributes of a model configuration, supplied by the caller. Each getter returns the
 * given default when the attribute is absent.
 */
public interface Configuration {

    boolean getAttributeAsBoolean(String name, boolean defaultValue);

    int getAttributeAsInteger(String name, int defaultValue);

    float getAttributeAsFloat(String name, float defaultValue);

}
