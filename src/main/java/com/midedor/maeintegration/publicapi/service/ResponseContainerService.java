package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.response.ResponseException;

import java.io.Serializable;

/**
 * Unlike the specification and parameter containers, this one is not Resolvable or
 * Contextualizable. It adds a setter that is refused once the container is read-only.
 */
public interface ResponseContainerService extends Serializable, Serviceable {
    /**
     * Equals the fully qualified interface name, so renaming or moving the interface changes this
     * value.
     */
    static final String ROLE = ResponseContainerService.class.getName();

    /**
     * Stores a response into the container
     *
     * @param context  The context for the response
     * @param response The response to store
     * @throws IllegalStateException Container is read-only
     */
    void setResponse(Context context, Response response) throws IllegalStateException, ContextException;

    /**
     * Returns the response for the context
     *
     * @return <code>Response</code> for this context; <tt>null</tt>
     *         indicates no <code>Response</code>,
     */
    Response getResponse(Context context) throws ResponseException;

    /**
     * Returns the available responses
     *
     * @return the list of available responses
     */
    String[] getNames();

    /**
     * Check if a response exists for the context
     *
     * @return true on success
     */
    boolean isResponse(Context key) throws ContextException;

    /**
     * Removes a response from the component.
     * The container is not destroyed
     *
     * @throws ContextException If response is not found
     */
    void removeResponse(Context key) throws ContextException;

    /**
     * Sets the state of the component to read-only.
     */
    void makeReadOnly();

    /**
     * Check is the component is writeable.
     */
    void checkWriteable() throws IllegalStateException;

    /**
     * Declared directly because Resolvable is not extended. It declares no checked exception,
     * unlike getResponse, so any failure must surface unchecked.
     */
    Response resolve(Context context);
}
