package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * Interface for a String Vektor 
 * @see MAERawVariableIF#MAE_STRING_VECTOR
 * @see MAERawVariable
 * @see MAEStringVectorIF
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see MAEStringVectorImpl
 *
 */

public interface MAEStringVectorIF extends MAERawVariableIF,MAERVVecTypeIF {
	/**
	 * Evaluate tis Raw Variable by using a double value
	 * @param param double value to replace the value of the Raw Variable
	 * @return the value in an array in String Format
	 * @throws MAEEvaluationException
	 */
	public String[] evaluate(double param) throws MAEEvaluationException;
	/**
	 * Evaluate tis Raw Variable by using a given mapping
	 * @param m a mapping between the ID of the elements in the Vektor an a replacement in String format
	 * @return the values in an array in String Format
	 * @throws MAEEvaluationException
	 */
	public String[] evaluate(HashMap m) throws MAEEvaluationException;

}
