package com.midedor.maeintegration.publicapi.context;

/**
 * The caller's handle for one model run. Every container keeps its entry under the context
 * (as a Hashtable key), so an implementation must keep equals and hashCode consistent; its
 * toString is the name the containers list.
 */
public interface Context {
}
