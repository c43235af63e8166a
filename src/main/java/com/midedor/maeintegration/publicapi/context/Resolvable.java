package com.midedor.maeintegration.publicapi.context;

/**
 * A component that can give back what it holds for a context.
 */
public interface Resolvable {

    Object resolve(Context context) throws ContextException;

}
