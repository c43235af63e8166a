/*
 * Picks an object for a given selector object, tests selectability, and releases what was picked.
 */
package com.midedor.maeintegration.publicapi.service;

public interface ServiceSelector {

    Object select(Object object) throws ServiceException;

    boolean isSelectable(Object object);

    void release(final Object object);

}
