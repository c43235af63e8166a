package com.midedor.mae.optimization.unconopt.common;

import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;
import com.midedor.mae.optimization.common.MAEMultivariateObjectiveFunctionIF;
import com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF;

/**
 * Utility class to compute the function value at a given position along a
 * search direction. It is used by line search methods to find a suitable
 * step length.
 */

public class MAELineSearchFunc implements MAEUnivariateObjectiveFunctionIF {

	/**
	 * Base point and search direction, both held by reference, so changes the caller makes after
	 * set_direction show up in later evaluations.
	 */
	private double _x0[];
	private double _x1[];
	private int _num_func1;
	private MAEMultivariateObjectiveFunctionIF _objfun = null;
		
	/**
	 * Constructor
	 */
	public MAELineSearchFunc(){
		
	}
	
	/**
	 * Constructor
	 */
	public MAELineSearchFunc(MAEMultivariateObjectiveFunctionIF objfun){
		_objfun = objfun;
	}

	/**
	 * Called by Line search method to set the search direction
	 */
    public void set_direction(double[] x0, double[] x1){
    	_x0 = x0;
    	_x1 = x1;
    }

    /**
     * Compute function value of the search direction
     */
    public double getFuncVal(double beta) throws MAEFunctionValueNotDefinedException{  
    	/**
    	 * @param beta  the step length along the search direction
    	 */
    	double[] x = new double[_x0.length];
    	// Point at step beta is x0 + beta * x1, e.g. x0 = {1, 2}, x1 = {1, -1}, beta = 0.5 gives
    	// {1.5, 1.5}. _x1 must be at least as long as _x0.
    	for (int i = 0; i < _x0.length; i++){
    		x[i] = _x0[i] + _x1[i]*beta;
    	}
    	// Counted before the call, so an evaluation that throws is still counted.
    	_num_func1++;
    	return _objfun.getFuncVal(x);
    }

    /**
     * Get number of function evaluations
     */
    public int get_num_func(){
    	return _num_func1;
    }
}
