package com.midedor.mae.optimization.common;

/**
 * This interface lays out the functions that need to be provided by the 
 * class that encompasses the Output of Optimization inference.
 * 
 */
public interface MAEOptimizationOutput {
    /**
     * The solution point; getOptValue returns the objective value reported for it.
     */
    public double[] getOptSoln();
    public double getOptValue();
    public int getNumIter();
    public int getNumObjEval();
    public int getOptStatus();
    public int getErrorCode();
}
