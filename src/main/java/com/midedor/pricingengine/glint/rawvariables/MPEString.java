package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * The base class for string raw values.
 */
public abstract class MPEString extends MPERawVariable implements MPEStringInt {

	/**  cached value of the variable */
	protected String _value = new String();

	/**
	 * Returns the string representation of the variable
	 * @return      The string representation
	 */
	public String toString() {
		// Shows the cached value, not a fresh evaluation.
		return new String(getID() + " = " + _value);
	}

	/**
	 * Determines the value of the variable for the specified independent value
	 * @param nIndependentValue	The independent value
	 * @return				The value of the variable
	 * @exception MPEEvaluationException	Thrown if any error occurs evaluating the expression
	 */
	public abstract String evaluate(double nIndependentValue)
		throws MPEEvaluationException;

	public String evaluate(HashMap m) throws MPEEvaluationException {
		// Default for subclasses without map evaluation. It always returns null.
		return null;
	}

	/**
	 * Determines the raw variable type of this object.
	 * @return 			The raw variable type
	 */
	public final int getRawVariableType() {
		// String type code. The method is final, so every subclass, wrappers included, reports 4.
		return 4;
	}
}
