package com.midedor.pricingengine.glint.rawvariables;

import java.io.IOException;
import java.util.HashMap;

/**
 * The base class for string raw value.
 */
public abstract class MPEStringVector
	extends MPERawVariable
	implements MPEStringVectorInt {

	/**  cached value of the variable */
	protected String[] _value = new String[0];

	/**
	 * Returns the string representation of the variable
	 * @return      The string representation
	 */
	public String toString() {
		try
  			{
  				// Indents by TRACELEVEL tabs on the shared trace writer. An IOException is
  				// swallowed so that toString still returns a string.
  				for (int i=0; i<TRACELEVEL; i++)
  					GLINTTRACE.write("\t");
  			}
  			catch (IOException e) {};
		String val = new String(getID() + " = ");
		// A null or empty cache prints as "ID = null". The early return is needed because the
		// closing append reads index length - 1.
		if ((_value == null) || (_value.length == 0)) {
			val = val + "null";
			return val;
		}
		val = val + "[";
		// The last element is appended after the loop so no trailing comma appears. For example,
		// {"a","b"} gives "ID = [a,b]", and null elements print as "null".
		for (int i = 0; i < _value.length - 1; i++) {
			val = val + _value[i];
			val = val + ",";
		}
		val = val + _value[_value.length - 1];
		val = val + "]";
		return val;
	}

	/**
	 * Determines the value of the variable for the specified independent value
	 * @param nIndependentValue	The independent value
	 * @return				The value of the variable
	 * @exception MPEEvaluationException	Thrown if any error occurs evaluating the expression
	 */
	public abstract String[] evaluate(double nIndependentValue)
		throws MPEEvaluationException;

	public String[] evaluate(HashMap m) throws MPEEvaluationException {
		// Default for subclasses without map evaluation. It always returns null.
		return null;
	}

	/**
	 * Determine the raw variable type of this object.
	 * @return 			the raw variable type
	 */
	public final int getRawVariableType() {
		// String vector type code, final for all subclasses.
		return 5;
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
		// Builds a per-element ID. For example, "zone" with i = 0 gives "zone_0".
		return getID()+"_"+i;
	}

}
