package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import java.io.IOException;
import java.util.HashMap;

/**
 * The base class for numeric, vector raw values.
 */
public abstract class MPENumericVector
	extends MPERawVariable
	implements MPENumericVectorInt {

	/**   cached value of the variable */
	protected double[] _value = new double[0];
	
	/**
	 * Starts as an empty sparse vector. toString reads it instead of the dense array when
	 * GLINT_USE_SPARSE_VECTORS is true.
	 */
	protected SparseDoubleMatrix1D _sparseValue = new SparseDoubleMatrix1D(0);

	/**
	 * Returns the string representation of the variable
	 * @return      The string representation
	 */
	public String toString() {
		try
		{
			// Indents by TRACELEVEL tabs on the shared trace writer. An IOException is swallowed,
			// so toString still returns a string.
			for (int i=0; i<TRACELEVEL; i++)
				GLINTTRACE.write("\t");
		}
		catch (IOException e) {};
		String val = new String(getID() + " = ");
		// A null or empty cache prints as "ID = null". The early return is needed because the
		// closing append reads index length - 1.
		if ((GLINT_USE_SPARSE_VECTORS==true)
				? ((_sparseValue == null) || (_sparseValue.size() == 0))
				: ((_value == null) || (_value.length == 0))) {
			val = val + "null";
			return val;
		}
		val = val + "[";
		
		if (GLINT_USE_SPARSE_VECTORS==true)
		{
			for (int i = 0; i < _sparseValue.size() - 1; i++) {
				val = val + _sparseValue.getQuick(i);
				val = val + ",";
			}
			val = val + _sparseValue.getQuick(_sparseValue.size()-1);
		}
		else
		{
			// The last element is appended after the loop so no trailing comma appears. For
			// example, {1.0, 2.5} gives "ID = [1.0,2.5]".
			for (int i = 0; i < _value.length - 1; i++) {
				val = val + _value[i];
				val = val + ",";
			}
			val = val + _value[_value.length - 1];	
		}
		
		val = val + "]";
		return val;
	}

	/**
	 * Determines the value of the variable for the specified independent value
	 * @param nIndependentValue	The independent value
	 * @return				The value of the variable
	 * @exception MPEEvaluationException	Thrown if any error occurs evaluating the expression
	 */
	public abstract double[] evaluate(double nIndependentValue)
		throws MPEEvaluationException;

		public double[] evaluate(HashMap m)
		throws MPEEvaluationException{
		
			// Map and sparse evaluation return null by default. Subclasses that support them
			// override these methods.
			return null;
	}

	public SparseDoubleMatrix1D sparseEvaluate(double d)
	throws MPEEvaluationException{ return null; }
	
	public SparseDoubleMatrix1D sparseEvaluate(HashMap m)
	throws MPEEvaluationException{	return null; }


	/**
	 * Determines the raw variable type of this object.
	 * @return 			The raw variable type
	 */
	public final int getRawVariableType() {
		// Numeric vector type code, final for all subclasses.
		return 1;
	}

	
	/**
	 * Returns whether the byte value of the variable is constant from period to period
	 * @return
	 * <code>true</code> If the byte value of the variable is constant from period to period
	 * <code>false</code> Otherwise
	 */
	public boolean isConstantLength() {
		return false;
	}

	/**
	 * Returns the length of the vector
	 * @return the length of the vector
	 */
	public abstract int getLength();
	
	public String getID(int i){
		// Builds a per-element ID. For example, "rate" with i = 3 gives "rate_3".
		return getID()+"_"+i;
	}
}
