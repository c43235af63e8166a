package com.midedor.maeintegration.publicapi.modelspec;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * Component which takes a model <code>Specification</code>, on its own or for a context.
 */
public interface Specifiable {

    void specify(Specification specification) throws SpecificationException;

    void specify(Context context, Specification specification) throws SpecificationException;

}
