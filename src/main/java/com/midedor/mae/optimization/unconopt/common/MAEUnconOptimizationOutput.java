package com.midedor.mae.optimization.unconopt.common;

import com.midedor.mae.optimization.common.MAEOptimizationOutput;

import java.io.Serializable;

/**
 * Object to record output information for MAE unconstraint optimization class.
 */
 
public class MAEUnconOptimizationOutput implements Serializable, MAEOptimizationOutput {
	
	private double[] _optSoln;		//Optimal solution
	private double _optValue;		//Objective value
	private int _numIter;			//Number of iterations used;
	private int _numObjEval;		//Number of objective evaluations used 
	/**
	 * Both stay 0 when the no-argument constructor is used.
	 */
	private int _optStatus = 0;		//Optimization status
	private int _errorCode = 0;		//Error code
	
	/**
	 * Constructor, set all default values to 0 or null
	 */
	public MAEUnconOptimizationOutput(){
		
	}
	
	/**
	 * Constructor, get other output object
	 */
	public MAEUnconOptimizationOutput(MAEUnconOptimizationOutput output){
		// Copies the solution array so the two outputs do not share it. The source must have a
		// non-null solution, which the no-argument constructor does not provide.
		int n_dim = output._optSoln.length;
		_optSoln = new double[n_dim];
		for (int i = 0; i < n_dim; i++){
			_optSoln[i] = output._optSoln[i];
		}
		_optValue = output._optValue;
		_numIter = output._numIter;
		_numObjEval = output._numObjEval;
		_optStatus = output._optStatus;
		_errorCode = output._errorCode;
	}
	
	/**
	 * Constructor, get input arguments
	 */
	public MAEUnconOptimizationOutput(double[] optSoln, double optValue, int numIter, int numObjEval, 
			int optStatus, int errorCode){
		// Copied, so later changes to optSoln do not alter this output.
		int n_dim = optSoln.length;
		_optSoln = new double[n_dim];
		for (int i = 0; i < n_dim; i++){
			_optSoln[i] = optSoln[i];
		}
		_optValue = optValue;
		_numIter = numIter;
		_numObjEval = numObjEval;
		_optStatus = optStatus;
		_errorCode = errorCode;
	}


	/* Assessors, returning output information
	 */
	public double[] getOptSoln(){
		// Returns the internal array; changes made through it alter this output.
		return _optSoln;
	}
	
	/* Assessors, returning objective function value
	 */
	public double getOptValue(){
		return _optValue;
	}
	
	/* Assessors, returning number of iterations used
	 */
	public int getNumIter(){
		return _numIter;
	}
	
	/* Assessors, returning number of objective evalution used
	 */
	public int getNumObjEval(){
		return _numObjEval;
	}
	
	/* Assessors, returning optimization status
	 */
	public int getOptStatus(){
		return _optStatus;
	}
	
	/* Assessors, returning error code
	 */
	public int getErrorCode(){
		return _errorCode;
	}

}
