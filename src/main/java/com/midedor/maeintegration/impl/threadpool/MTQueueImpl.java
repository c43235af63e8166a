/*
 * A first-in, first-out queue backed by a LinkedList: add appends at the tail and remove takes
 * from the head, and both are synchronized on the queue instance.
 */
package com.midedor.maeintegration.impl.threadpool;

import com.midedor.maeintegration.privateapi.threadpool.MTQueueIF;

import java.util.LinkedList;

/**
 * <p/>
 * Description:  Multithreaded queue implementation.
 */
public class MTQueueImpl implements MTQueueIF {
    private LinkedList list;

    public MTQueueImpl() {
        list = new LinkedList();
    }

    // Interface implementation --------------------------------------------------------------------

    public int size() {
        return list.size();
    }

    public synchronized void add(Object object) {
        list.add(object);
    }

    public synchronized Object remove() {
        if (!list.isEmpty()) {
            return list.removeFirst();
        }
        // Returns null on an empty queue instead of waiting, so callers must treat null as meaning
        // empty.
        return null;
    }

    public LinkedList getContents() {
        return list;
    }
}
