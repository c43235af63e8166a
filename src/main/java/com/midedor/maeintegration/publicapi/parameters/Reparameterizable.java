package com.midedor.maeintegration.publicapi.parameters;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * Interface used to permit reparameterization
 */
public interface Reparameterizable {
    /**
     * @param parameters the parameters
     * @throws ParameterException on configuration failures
     */

    void reparameterize(Parameters parameters) throws ParameterException;

    /**
     * Reparametize a context, using an object.
     *
     * @param context    - Parameter Object's context
     * @param parameters - parameters object for the context
     * @throws ParameterException an initialize failed
     */
    void reparameterize(Context context, Parameters parameters) throws ParameterException;
}
