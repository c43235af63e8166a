package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

/**
 * Basis implementation for a String Scalar
 * @see MAERawVariableIF#MAE_STRING_SCALAR
 * @see MAEStringIF
 * @see MAERawVariable
 * @see MAERawVariableIF
 * @see MAEStringScalar
 * @see MAEStringScalarIF
 * @see MAEStringImpl
 */

public abstract class MAEString extends MAERawVariable implements MAEStringIF{
	
/**
 * The Raw value of the object in String form
 */
	protected String _value = new String();


	@Override
	public String toString() {
		// Output has the form "id = value", with the value concatenated as it stands.
		return new String(getID() + " = " + _value);
	}

	@Override
	public String evaluate(HashMap m) throws MAEEvaluationException {
		return null;
		
	}
	@Override
	public String evaluate(double param) throws MAEEvaluationException {
		return null;
	}
	
	@Override
	public final int getRawVariableType() {
		// This method is final, so every string scalar reports type 4.
		return MAERawVariableTypeConstants.MAEString;
	}
	
	

}
