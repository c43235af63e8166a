package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

/**
 * Implementation for a Numeric Vektor
 * @see MAERawVariableIF#MAE_NUMERIC_VECTOR
 * @see MAENumericVector
 * @see MAERawVariable
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see @see MAENumericVectorIF
 * @see @see MAENumericVectorImpl
 *
 */
public class MAENumericVectorImpl extends MAENumericVector {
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
 * @param desc description of the Raw Variable
 */
	public MAENumericVectorImpl(String id, String desc){
		m_id = id;
		m_discription = desc;
	}


	@Override
	public String getID() {
		
		return m_id;
	}

	@Override
	public String getDescription() {
		return m_discription;
	}
	
	@Override
	public double[] evaluate(HashMap m) throws MAEEvaluationException {
		try {
			// The array in the map is returned as is, so the caller and the map share it. A
			// missing key yields null. A value of another type throws ClassCastException, which is
			// rethrown with the ID.
			return (double[]) m.get(getID());
		} catch (Exception e) {
			throw new MAEEvaluationException(getID() + ": " + e.getMessage());
		}
	}

	

	
	
}
