package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.context.Contextualizable;
import com.midedor.maeintegration.publicapi.context.Resolvable;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.modelspec.SpecificationException;

import java.io.Serializable;

/**
 * A service which allows components to expose a list of objects
 */
public interface ModelSpecContainerService extends Resolvable, Serializable, Contextualizable, Serviceable {
    /**
     * Equals the fully qualified interface name, so a rename or package move changes this key.
     * Extending Serviceable obliges every implementation to provide both service methods as well.
     * This interface declares no setter, so it offers no way to add a specification.
     */
    static final String ROLE = ModelSpecContainerService.class.getName();

    /**
     * This implements the functionality of the <code>Resolvable</code>
     *
     * @return <code>Specification</code> for this context; <tt>null</tt>
     *         indicates no <code>Specification</code>,
     */
    Specification getSpecification(Context context) throws SpecificationException;

    /**
     * Returns the available specifications
     *
     * @return the list of available specifications
     */
    String[] getNames();

    /**
     * Check if a specification exists for the context
     *
     * @return true on success
     */
    boolean isSpecification(Context context) throws ContextException;

    /**
     * Removes a specification from the component.
     * The container is not destroyed
     *
     * @throws ContextException If specification is not found
     */
    void removeSpecification(Context key) throws ContextException;

    /**
     * Sets the state of the component to read-only.
     */
    void makeReadOnly();

    /**
     * Check is the component is writeable.
     */
    void checkWriteable() throws IllegalStateException;
}
