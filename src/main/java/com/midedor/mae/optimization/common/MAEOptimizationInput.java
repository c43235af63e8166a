package com.midedor.mae.optimization.common;

/**
 * This interface defines the function that need to be implemented by 
 * the classes that represent the inputs for the optimization methods
 *
 */
public interface MAEOptimizationInput {

    /**
     * @return the bl
     */
    public double[] getBl();
    
    /**
     * @param bl the bl to set
     */
    public void setBl(double[] bl);
    
    /**
     * @return the bu
     */
    public double[] getBu();
    
    /**
     * @param bu the bu to set
     */
    public void setBu(double[] bu);
    
    /**
     * @return the x0
     */
    public double[] getX0();
    
    /**
     * @param x0 the x0 to set
     */
    public void setX0(double[] x0);
    
    /**
     * @return the maxNumObjEval
     */
    public int getMaxNumObjEval();
    
    /**
     * @param maxNumObjEval the maxNumObjEval to set
     */
    public void setMaxNumObjEval(int maxNumObjEval);
    
    /**
     * @return the maxNumIter
     */
    public int getMaxNumIter();
    
    /**
     * @param maxNumIter the maxNumIter to set
     */
    public void setMaxNumIter(int maxNumIter);
    
    /**
     * @return the tol
     */
    public double getTol();
    
    /**
     * @param tol the tol to set
     */
    public void setTol(double tol);

    /**
     * @return the n_dim
     */
    public int getN_dim();
    
    /**
     * @param n_dim the n_dim to set
     */
    public void setN_dim(int n_dim);
}
