package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * Interface Definitions for a String Scalar
 * @see MAERawVariableIF#MAE_STRING_SCALAR
 * @see MAEStringIF
 * @see MAERawVariable
 * @see MAERawVariableIF
 * @see MAEStringScalar
 * @see MAEStringScalarIF
 * @see MAEStringImpl
 */


public interface MAEStringIF extends MAERawVariableIF {
	/**
	 * Evaluate this Raw Variable by using a given mapping.
	 * @param param param to replace the value of the Raw Variable with
	 * @return the value in String format
	 * @throws MAEEvaluationException
	 */
	public String evaluate(double param) throws MAEEvaluationException;
	/**
	 * Evaluate this Raw Variable by using a given mapping.
	 * @param m a mapping between the ID of the raw variable and a replacement in string format
	 * @return the value in String format
	 * @throws MAEEvaluationException
	 */

	public String evaluate(HashMap m) throws MAEEvaluationException;


}
