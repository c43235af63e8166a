package com.midedor.maeintegration.publicapi.modeldatacontainer;

/**
 * The data of an Unconstraining run: the demand history, its status per period (1 open,
 * 0 closed) and the weights, all of the same length.
 */
public interface UnconstrainingDataContainerIF extends MAEModelDataContainerIF {

    double[] getHist();

    int[] getStatus();

    double[] getWeights();

}
