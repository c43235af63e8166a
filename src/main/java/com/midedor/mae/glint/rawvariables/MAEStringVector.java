package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

/**
 * Basis implementation for a String Vektor
 * @see MAERawVariableIF#MAE_STRING_VECTOR
 * @see MAERawVariable
 * @see MAEStringVectorIF
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see MAEStringVectorImpl
 *
 */
public abstract class MAEStringVector extends MAERawVariable implements MAEStringVectorIF {
	
/**
 * The value of the Vektor in String Array form
 */
	protected String[] _value = new String[0];
	
/**
 * length of the String Vektor 
 */
	protected int m_length;

	@Override
	public String toString() {
		String val = new String(getID() + " = ");

		if ((_value == null) || (_value.length == 0))
			val += "null";
		else {
			val += "[";

			for (int i = 0; i < _value.length - 1; i++) {
				// A null element prints as "null". Elements are joined with commas and no spaces,
				// e.g. "s = [a,b]".
				val += _value[i];
				val = val + ",";
			}
			val += _value[_value.length - 1];

			val = val + "]";
		}
		return val;
	}


	@Override
	public String[] evaluate(double param) throws MAEEvaluationException {
		return null;
	}

	
	@Override
	public String[] evaluate(HashMap m) throws MAEEvaluationException {
		return null;
	}

	
	@Override
	public final int getRawVariableType() {
		// This method is final, so every string vector reports type 5.
		return MAERawVariableTypeConstants.MAEStringVector;
	}

	@Override
	public boolean isConstantLength() {
		return false;
	}

	@Override
	public String getID(int i){
		// Element names are the vector ID, an underscore and the index, e.g. "s_0".
		return getID() + "_" + i;
	}

	@Override
	public int getLength() {
		return m_length;
	}
	
	@Override
	public void setLength(int length){
		// Only m_length changes; _value keeps its size.
		m_length = length;
	}
}
