package com.midedor.mae.glint.rawvariables;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * Interface Definition for a Numeric Vektor
 * @see MAERawVariableIF#MAE_NUMERIC_VECTOR
 * @see MAENumericVector
 * @see MAERawVariable
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see @see MAENumericVectorImpl
 *
 */


public interface MAENumericVectorIF extends MAERawVariableIF, MAERVVecTypeIF{
	/**
	 * Evaluate this Raw Variable by using a double value in dense for to get
	 * @param param  double value to replace the value of the raw variable with
	 * @return the value in numeric format
	 * @throws MAEEvaluationException
	 */
	public double[] evaluate(double param) throws MAEEvaluationException;
	/**
	 * Evaluate this Raw Variable by using a given mapping.
	 * @param m the mapping between every element in this vector and their ID
	 * @return the value in numeric format
	 * @throws MAEEvaluationException
	 */
	public double[] evaluate(HashMap m) throws MAEEvaluationException;
	
	/**
	 * Evaluate this Raw Variable by using a double value in sparce format to get.
	 * @param param double value to replace the value of the raw variable with
	 * @return teh value in sparce matrix format.
	 * @throws MAEEvaluationException
	 */
	public SparseDoubleMatrix1D sparseEvaluate(double param) throws MAEEvaluationException;
	/**
	 * Evaluate this Raw Variable by using a double value in sparce format to get.
	 * @param m the mapping between every element in this vector and their ID
	 * @return the value in sparce matrix format.
	 * @throws MAEEvaluationException
	 */
	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException;
	
	
}
