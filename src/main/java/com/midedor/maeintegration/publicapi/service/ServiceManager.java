/*
 * Looks up objects by string key, tests whether a key exists, and releases looked-up objects.
 */
package com.midedor.maeintegration.publicapi.service;

public interface ServiceManager {
    Object lookup(String key) throws ServiceException;

    boolean hasService(String key);

    void release(Object object);
}
