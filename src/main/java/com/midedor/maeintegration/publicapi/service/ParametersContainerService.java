package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.context.Contextualizable;
import com.midedor.maeintegration.publicapi.context.Resolvable;
import com.midedor.maeintegration.publicapi.parameters.ParameterException;
import com.midedor.maeintegration.publicapi.parameters.Parameters;

import java.io.Serializable;

/**
 * Mirrors the specification container: lookup, listing, removal and a read-only switch, all keyed
 * by Context. No setter is declared.
 */
public interface ParametersContainerService extends Resolvable, Serializable, Contextualizable, Serviceable {
    /**
     * Equals the fully qualified interface name, so renaming or moving the interface changes this
     * value.
     */
    static final String ROLE = ParametersContainerService.class.getName();

    /**
     * This implements the functionality of the <code>Resolvable</code>
     *
     * @return <code>Parameters</code> for this context; <tt>null</tt>
     *         indicates no <code>Parameters</code>,
     */
    Parameters getParameter(Context context) throws ParameterException;

    /**
     * Returns an available parameters
     *
     * @return the list of available parameters
     */
    String[] getNames();

    /**
     * Check if parameters exist for the context
     *
     * @return true on success
     */
    boolean isParameter(Context context) throws ContextException;

    /**
     * Removes parameters from the component.
     * The container is not destroyed
     *
     * @throws ContextException If parameter is not found
     */
    void removeParameters(Context key) throws ContextException;

    /**
     * Sets the state of the component to read-only.
     */
    void makeReadOnly();

    /**
     * Check is the component is writeable.
     */
    void checkWriteable() throws IllegalStateException;
}
