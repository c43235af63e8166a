package com.midedor.maeintegration.publicapi.batching;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.parameters.Parameters;

/**
 * Batching is intended for merging several similar requests in one master
 * task. The methods in this interface are implemented from the entities which
 * want to enable batching. These methods allow them to define some of their
 * tasks as compatible with the other tasks in the queue.
 */
public interface Batchable {

    /**
     * setBatchingParameters() should set the flag which defines if an object
     * is compatible with the one in the barrel.
     * @param targetJob the job, to which batching is considered.
     * @param params the parameters stored on the barrel.
     */
    public void setBatchingParameters(Context targetJob, Parameters params);

    /**
     * isBatchable() should signal if it is possible to do batching of this
     * station with the one seen in the previous call of setBatchingParameters().
     */
    public boolean isBatchable(Context barrelJob);

    /**
     * doBatching() is called after the previous two methods and tells the
     * component to do the real batching.
     */
    public void doBatching(Context targetJob);

    /**
     * Sets the batching parameters without a target job.
     * @param params the parameters stored on the barrel.
     */
    public void setBatchingParameters(Parameters params);

    /**
     * Signals if batching is possible without a barrel job.
     */
    public boolean isBatchable();

    /**
     * Does the batching without a target job.
     */
    public void doBatching();

}
