package com.midedor.maeintegration.publicapi.response;

/**
 * Interface which is using by the consumer of MAE model.  All the response of
 * the MAE model will refer to the interface and pass the value to the consumer.
 */
public interface OptimizationResponse extends Response {

    /**
     * @return a int return status of OptimizationResponse
     */
    int getOptimizationStatus();

    /**
     * Read the optimal value, x values and slacks together with getOptimizationStatus.
     */
    double getOptimalSolution();

    double[] getXValues();

    double[] getSlackValues();

    int[] getInfeasibleConstraintsIndex();
}
