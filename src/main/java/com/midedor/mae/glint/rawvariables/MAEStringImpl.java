package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

/**
 * Implementation for a String Scalar
 * @see MAERawVariableIF#MAE_STRING_SCALAR
 * @see MAERawVariable
 * @see MAEStringScalar
 * @see MAEStringIF
 * @see MAERawVariableIF
 * @see MAEStringScalarIF
 * @see MAEStringImpl
 */

public class MAEStringImpl extends MAEString {
	/**
	 * Name of the Raw Variable
	 */
	private String m_id;
	/**
	 * Description of the Raw Variable
	 */
	private String m_discription;

	/**
	 * Constructor 
	 * @param id name of the Raw Variable
	 * @param discription description of the Raw Variable
	 */
	public MAEStringImpl(String id, String discription){
		m_id = id;
		this.m_discription = discription;
	}


	
	@Override
	public String getID() {
		
		return m_id;
	}

	@Override
	public String getDescription() {
		return m_discription;
	}
	
	
	public String evaluate(HashMap m) throws MAEEvaluationException {
		try {
			// A missing key yields null, not an exception. A value that is not a String throws
			// ClassCastException.
			return (String) m.get(getID());
		} catch (Exception e) {
			// The cause is wrapped with the ID as prefix, so callers see which variable failed.
			throw new MAEEvaluationException(getID() + ": " + e.getMessage());
		}
	} 

	
}
