package com.midedor.maeintegration.publicapi.parameters;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * Component which is parameterizable allowing for configuring of the component.
 */
public interface Parameterizable {

    /**
     * Pass the <code>Configuration</code> to the component.
     * Component should always have the same configuration within it!.
     *
     * @param parameters The parameters object
     * @throws ParameterException
     */

    void parameterize(Parameters parameters) throws ParameterException;

    /**
     * Pass the <code>Configuration</code> to the component. Component should always have the same configuration within
     * it!. As long as the context is the same the configuration will be the same. This is done using the context
     * object.
     *
     * @param context    - The context which identifies the configuration
     * @param parameters - The Parameters object
     * @throws ParameterException
     */
    void parameterize(Context context, Parameters parameters) throws ParameterException;

}
