package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * Interface Definitions for a Numeric Scalar
 * @see MAERawVariableIF#MAE_NUMERIC_SCALAR
 * @see MAENumericScalar
 * @see MAERawVariable
 * @see MAERawVariableIF
 */
public interface MAENumericScalarIF extends MAERawVariableIF{
	/**
	 * Evaluate this Raw Variable by using a double value
	 * @param param param to replace the value of the raw variable with
	 * @return the value in numeric format
	 * @throws MAEEvaluationException
	 */
	public double evaluate(double param) throws MAEEvaluationException;
	
	/**
	 * Evaluate this Raw Variable by using a given mapping.
	 * @param m a mapping between the ID of the raw variable and a replacement in string format
	 * @return the value in numeric format
	 * @throws MAEEvaluationException
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException;
	/**
	 * Should this Variable be converted to a MAEIndexable type.
	 * @return true if the variable is to be used as indexable
	 */
	public boolean isIndexable();
	

}
