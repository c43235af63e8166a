package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

/**
 * Implementation for a Numeric Scalar
 * @see MAERawVariableIF#MAE_NUMERIC_SCALAR
 * @see MAENumericScalar
 * @see MAERawVariableIF
 * @see MAERawVariable
 * @see MAENumericScalarIF
 * @see MAENumericScalarImpl
 */
public class MAENumericScalarImpl extends MAENumericScalar{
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
	 * @param id  name of the Raw Variable
	 * @param desc desription
	 * 
	 */
	public MAENumericScalarImpl(String id, String desc){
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
	public double evaluate(HashMap m) throws MAEEvaluationException {
		try {
			// A missing key unboxes null and throws NullPointerException. A value that is not a
			// Double throws ClassCastException. Both become MAEEvaluationException.
			return (Double) m.get(getID());
		} catch (Exception e) {
			// The message is prefixed with the ID, e.g. "x: null" when the cause has no message.
			throw new MAEEvaluationException(getID() + ": " + e.getMessage());
		}
	} 
	

}
