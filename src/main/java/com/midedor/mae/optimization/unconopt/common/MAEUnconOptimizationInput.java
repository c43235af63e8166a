package com.midedor.mae.optimization.unconopt.common;

import com.midedor.mae.optimization.common.MAEMultivariateObjectiveFunctionIF;
import com.midedor.mae.optimization.common.MAEOptimizationInput;

import java.io.Serializable;

/**
 * Object to recored input information for MAE unconstraint optimization class.
 * By default, 
 * 		the tol (convergence tolerance) is 1.05e-08,
 * 		the maximum number of iteration is 1000,
 * 		the maximum number of objective function evaluation is 10000,
 */

public class MAEUnconOptimizationInput implements Serializable, MAEOptimizationInput {
	
	/**
	 * The no-argument constructor leaves objfun and the arrays null and the dimension 0; set them
	 * before use.
	 */
	private MAEMultivariateObjectiveFunctionIF _objfun = null;
	private int _maxNumObjEval = 10000;
	private int _maxNumIter = 1000;
	private int _n_dim = 0;
	private double _tol = 1.05e-08;		// Convergence tolerance
	private double[] _bl, _bu, _x0;  	// Lower bounds, upper bounds, and initial point
	
	/**
	 * Constructor, if arguments are not given, then default values are used
	 */
	public MAEUnconOptimizationInput(){
		
	}
	
	/**
	 * User code called to specify input information
	 */
	public MAEUnconOptimizationInput(MAEMultivariateObjectiveFunctionIF objfun, int n_dim, double[] x0,
			double[] lb, double[] ub, double tol, int maxNumIter, int maxNumObjEval){
		_objfun = objfun;
		_n_dim = n_dim;
		if (_n_dim < 1){
			// Checked before any array is built. lb, ub and x0 need at least n_dim entries, and
			// entries past n_dim are ignored.
			throw new IllegalArgumentException("The dimension is less than 1.");  //dimension less than 1
		}
		// Fresh arrays, so later changes to the caller's arrays do not reach this input.
		_x0 = new double[_n_dim];
		_bl = new double[_n_dim];
		_bu = new double[_n_dim];
		for(int i = 0; i < _n_dim; i++){
			// A NaN bound means unbounded and becomes -Integer.MAX_VALUE or Integer.MAX_VALUE
			// (2147483647).
			_bl[i] = !Double.isNaN(lb[i])? lb[i] : -Integer.MAX_VALUE;
			_bu[i] = !Double.isNaN(ub[i])? ub[i] : Integer.MAX_VALUE;
			// A NaN start component becomes the midpoint of its bounds, e.g. bounds 0 and 10 give
			// 5; with both bounds open it gives 0.
			_x0[i] = !Double.isNaN(x0[i])? x0[i] : (_bl[i] + _bu[i])/2;
		}
		// Clamps tol to [1.05e-08, 1.0e-02], e.g. 1e-12 becomes 1.05e-08 and 0.5 becomes 0.01.
		_tol = Math.min( Math.max(1.05e-08, tol), 1.0e-02);
    	// Both limits are stored as given, without range checks.
    	_maxNumObjEval = maxNumObjEval;
    	_maxNumIter = maxNumIter;
	}
	/**
	 * User code called to specify default maximum iteration and objective function evaluation
	 */
	public MAEUnconOptimizationInput(MAEMultivariateObjectiveFunctionIF objfun, int n_dim, double[] x0,
			double[] lb, double[] ub){
		_objfun = objfun;
		_n_dim = n_dim;
		if (_n_dim < 1){
			throw new IllegalArgumentException("The dimension is less than 1.");  //dimension less than 1
		}
		_x0 = new double[_n_dim];
		_bl = new double[_n_dim];
		_bu = new double[_n_dim];
		for(int i = 0; i < _n_dim; i++){
			_bl[i] = !Double.isNaN(lb[i])? lb[i] : -Integer.MAX_VALUE;
			_bu[i] = !Double.isNaN(ub[i])? ub[i] : Integer.MAX_VALUE;
			_x0[i] = !Double.isNaN(x0[i])? x0[i] : (_bl[i] + _bu[i])/2;
		}
		_tol = 1.05e-08;
    	_maxNumObjEval = 10000;
    	_maxNumIter = 1000;
	}	

	/**
	 * User code called to specify input information without bounds
	 */
	public MAEUnconOptimizationInput(MAEMultivariateObjectiveFunctionIF objfun, int n_dim, double[] x0){
		_objfun = objfun;
		_n_dim = n_dim;
		if (_n_dim < 1){
			throw new IllegalArgumentException("The dimension is less than 1.");  //dimension less than 1
		}
		_x0 = new double[_n_dim];
		_bl = new double[_n_dim];
		_bu = new double[_n_dim];
		for(int i = 0; i < _n_dim; i++){
			// No bounds are taken here, so every start component given as NaN becomes 0.
			_bl[i] = -Integer.MAX_VALUE;
			_bu[i] = Integer.MAX_VALUE; 
			_x0[i] = !Double.isNaN(x0[i])? x0[i] : (_bl[i] + _bu[i])/2;
		}
		_tol = 1.05e-08;
    	_maxNumObjEval = 10000;
    	_maxNumIter = 1000;
	}	
	
	//assessors and methods
	
	/**
	 * User code called to set objective function
	 */
	public void setObjfun(MAEMultivariateObjectiveFunctionIF objfun){
		_objfun = objfun;
	}
	
	/**
	 * User code called to get objective function
	 */
	public MAEMultivariateObjectiveFunctionIF getObjfun(){
		return _objfun;
	}
	
	/**
	 * User code called to get lower bounds
	 */
	public double[] getBl(){
		return _bl;
	}
	
	/**
	 * User code called to set lower bounds
	 */
	public void setBl(double[] bl){
		// setBl, setBu and setX0 keep the caller's array itself and check neither length nor NaN,
		// unlike the constructors.
		_bl = bl;
	}
	
	/**
	 * User code called to get upper bounds
	 */
	public double[] getBu(){
		return _bu;
	}
	
	/**
	 * User code called to set upper bounds
	 */
	public void setBu(double[] bu){
	    _bu = bu;
    }
	
	/**
	 * User code called to get initial point to start lookup
	 */
    public double[] getX0(){
    	return _x0;
    }
    
    /**
     * User code called to set initial point to start lookup
     */
    public void setX0(double[] x0){
    	_x0 = x0;
    }
    
    /**
     * User code called to get maximum number of objective function evaluation
     */
    public int getMaxNumObjEval(){
    	return _maxNumObjEval;
    }
    
    /**
     * User code called to set maximum number of objective function evaluation
     */
	public void setMaxNumObjEval(int maxNumObjEval){
		_maxNumObjEval = maxNumObjEval;
	}
	
	/**
	 * User code called to get maximum number of iteration
	 */
    public int getMaxNumIter(){
    	return _maxNumIter;
    }
    
    /**
     * User code called to set maximum number of iteration
     */
	public void setMaxNumIter(int MaxNumIter){
		_maxNumIter = MaxNumIter;
	}
    
	/**
	 * User code called to get convergence tolerance
	 */
    public double getTol(){
    	return _tol;
    }
    
    /**
     * User code called to set convergence tolerance
     */
	public void setTol(double tol){
		// Stored as given; the clamping done by the full constructor is not applied.
		_tol = tol;
	}
	
	/**
	 * User code called to get number of dimension of objective function
	 */
    public int getN_dim(){
    	return _n_dim;
    }
    
    /**
     * User code called to set number of dimension of objective function
     */
	public void setN_dim(int n_dim){
		// Does not resize the bound or start arrays.
		_n_dim = n_dim;
	}
 
}
