package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.configuration.ConfigurationException;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;

/**
 * Entries are keyed by Context. Unlike the other containers here, this interface is neither
 * Serializable nor Serviceable, and it has a setter.
 */
public interface ModelDataContainerService {
    /**
     * Equals the interface's fully qualified name, so moving or renaming the interface changes
     * this value.
     */
    static final String ROLE = ModelDataContainerService.class.getName();

    /**
     * Set a model data element into the container
     */
    void setModelData(Context context, MAEModelDataContainerIF modelData) throws IllegalStateException;

    /**
     * Returns the model data element for the context
     */
    MAEModelDataContainerIF getModelData(Context context) throws ConfigurationException;

    /**
     * Returns an available models data
     */
    String[] getNames();

    /**
     * Determines if a model data element exists in the component
     */
    boolean isModelData(Context context) throws ContextException;

    /**
     * Removes a model data element from the component
     */
    void removeModelData(Context key) throws ContextException;

    /**
     * Sets the state of the component to read-only.
     */
    void makeReadOnly();

    /**
     * Check is the component is writeable.
     */
    void checkWriteable() throws IllegalStateException;
}
