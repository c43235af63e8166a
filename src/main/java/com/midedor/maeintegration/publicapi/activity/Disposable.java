package com.midedor.maeintegration.publicapi.activity;

import com.midedor.maeintegration.publicapi.context.Context;

/**
 * Disposable
 * <p/>
 * <p>Interface which should be implemented by all the classes which need an
 * explicit disposal.</p>
 */
public interface Disposable {
    /**
     * This method is called when an object is no longer required, and therefore
     * needs to release its resources.
     */
    public void dispose(Context context);

    /**
     * This method is called when an object is no longer required, and therefore
     * needs to release its resources.
     */
    public void dispose();
}
