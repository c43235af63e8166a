package com.midedor.maeintegration.publicapi.context;

/**
 * A component that keeps objects per context.
 */
public interface Contextualizable {

    void contextualize(Context context) throws ContextException;

    /**
     * Stores the object under the context.
     */
    void contextualize(Context context, Object object) throws ContextException;

}
