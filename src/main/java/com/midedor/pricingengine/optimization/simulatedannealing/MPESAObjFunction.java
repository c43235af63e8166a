package com.midedor.pricingengine.optimization.simulatedannealing;

/**
 * Objective function to be filled out
 *
 */
public interface MPESAObjFunction {
	/* Returns the value of the function at point x, might return in the store value too, if this is 
	 * evaluated before or in a certain region of x
	 * Probably needed to implement a value from storage method, if looks up table of function values before. 
	 */
	public double getFuncVal(double[] x) throws MPESAFunctionNotDefinedException;
	
	/* Returns the total dimension of the function */
	public int getDimension();
	
	/* Returns the number of continuous variables in the function */
	public int getContinuVarDim();
	
	/* Returns the number of discrete variables in the function */
	public int getDicreteVarDim();
	
	/* Returns the number of integer variables in the function */
	public int getIntegerVarDim();
	
	/* Returns the number of boolean variables in the function */
	public int getBooleanVarDim();
	
	/* Returns the continuous variables' lower bounds */
	public double[] getLowerBounds();
	
	/* Returns the continous variables' upper bounds */
	public double[] getUpperBounds();
	
	/* Returns the integer variables' lower bounds */
	public int[] getLowerIntBounds();
	
	/* Returns the integer variables' upper bounds */
	public int[] getUpperIntBounds();
	
	/* Iterator to get available constraints for discrete variables as array of objects */
	public Object[] getDiscreteVarConstraints();
}
