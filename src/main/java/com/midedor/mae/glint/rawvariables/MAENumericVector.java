package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import java.util.HashMap;

/**
 * Basis implemetation for a Numeric Vektor
 * @see MAERawVariableIF#MAE_NUMERIC_VECTOR
 * @see MAENumericVectorIF
 * @see MAERawVariable
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see @see MAENumericVectorImpl
 *
 */

public abstract class MAENumericVector extends MAERawVariable implements MAENumericVectorIF {
/**
 * The Raw value of the object in numeric dens form
 */
	protected double[] _value = new double[0];
	
/**
 * The Raw value of the object in numeric sparse form
 */
	protected SparseDoubleMatrix1D _sparseValue =new SparseDoubleMatrix1D(0);
	
/**
 * Length of the vector
 */
	protected int m_length;

	@Override
	public String toString() {
		String val = new String(getID() + " = ");
		
		// Emptiness is judged by the form in use: _sparseValue in sparse mode, _value otherwise.
		if (GLINT_USE_SPARSE_VECTORS ? ((_sparseValue == null) || (_sparseValue.size() == 0))
				: ((_value == null) || (_value.length == 0)))
			val += "null";
		else {
			val += "[";
			if(GLINT_USE_SPARSE_VECTORS){
			for (int i = 0; i < _sparseValue.size() - 1; i++) {
				val = val + _sparseValue.getQuick(i);
				val = val +",";
			}
			// The last element is added outside the loop so no trailing comma appears. Example:
			// [1.0,2.0] prints as "v = [1.0,2.0]".
			val = val +  _sparseValue.getQuick(_sparseValue.size() - 1);
			}else{
				for (int i = 0; i < _value.length - 1; i++) {
					val = val + _value[i];
					val = val +",";
				}
				val = val +  _value[_value.length - 1];

			}
				
			val = val + "]";
		}
		return val;
	}

	@Override
	public double[] evaluate( double param) throws MAEEvaluationException {
		return null;
	}

	@Override
	public double[] evaluate( HashMap m) throws MAEEvaluationException {
		return null;
	}

	@Override
	public SparseDoubleMatrix1D sparseEvaluate(double param) throws MAEEvaluationException {
		return null;
	}

	@Override
	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {
		return null;
	}

	
	@Override
	public final int getRawVariableType() {
		// This method is final, so every numeric vector reports type 1.
		return MAERawVariableTypeConstants.MAENumericVector;
	}
	
	@Override
	public boolean isConstantLength(){
		return false;
	}


	/**
	 * Get the name of a element of the vector
	 * @param i index of the wanted element
	 * @return the name
	 */
	@Override
	public String getID(int i){
		// Element names are the vector ID, an underscore and the index, e.g. "v_3" for index 3 of
		// "v".
		return getID() + "_" + i;
	}
	
	@Override
	public int getLength(){
		return m_length;
	}
	
	@Override
	public void setLength(int length){
		// Only m_length changes here; _value and _sparseValue keep their size.
		m_length = length;
	}
}
