/*
 * Queue contract: size, add, remove, and direct access to the backing LinkedList.
 */
package com.midedor.maeintegration.privateapi.threadpool;

import java.util.LinkedList;

public interface MTQueueIF {
    public int size();

    public void add(Object object);

    public Object remove();

    public LinkedList getContents();
}
