package com.midedor.maeintegration.publicapi.response;

import com.midedor.maeintegration.privateapi.threadpool.MTQueueIF;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface which is using by the consumer of MAE model. All the response for
 * the MAE model will refer to the interface and pass the value to the consumer. 
 */
public interface EvaluationResponse extends Response {

    public ArrayList getEvaluationResults();

    public HashMap getEvaluationResponse();

    /**
     * Both setters take the queue of completed tasks, not results that have already been gathered.
     */
    public void setResults(MTQueueIF completedTasks);

    public void setResponse(MTQueueIF completedTasks);
}
