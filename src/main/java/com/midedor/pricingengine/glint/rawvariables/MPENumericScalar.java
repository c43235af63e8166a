package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * The base class for numeric, scalar raw values.
 */
public abstract class MPENumericScalar
	extends MPERawVariable
	implements MPENumericScalarInt {

	/**  cached value of the variable */
	protected double _value;
	/**
	 * False unless a subclass sets it. isIndexable only reports this field.
	 */
	protected boolean _isIndexable = false;

	/**
	 * Returns the string representation of the variable
	 * @return      The string representation
	 */
	public String toString() {
		// Shows the cached value, not a fresh evaluation. The value is 0.0 until a subclass
		// assigns it.
		return new String(getID() + " = " + _value);
	}

	/**
	 * Determines the value of the variable for the specified independent value
	 * @param nIndependentValue	The independent value
	 * @return				The value of the variable
	 * @exception MPEEvaluationException	Thrown if any error occurs evaluating the expression
	 */
    public abstract double evaluate(double nIndependentValue) throws MPEEvaluationException;

    /**
     * Default for subclasses that do not evaluate from a map. It always returns 0.0, whatever the
     * map contains.
     */
    public double evaluate(HashMap m) throws MPEEvaluationException{
		return 0.0;
	}

	/**
	 * Determines the raw variable type of this object.
	 * @return 			The raw variable type
	 */
	public final int getRawVariableType() {
		// Numeric scalar type code. The method is final, so every subclass, wrappers included,
		// reports 0.
		return 0;
	}

	/**
	 * Indicates whether the variable supports indexing semantics
	 * @return	<code>true</code> If the variable supports indexing semantics
	 *			<code>false</code> Otherwise
	 */

	 public boolean isIndexable() {
		 return _isIndexable;
	 }
}
