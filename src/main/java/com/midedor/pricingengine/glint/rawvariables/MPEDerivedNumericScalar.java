package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * Gives a numeric scalar a second ID. getRawVariableType is final in the base class, so the
 * wrapper still reports type 0.
 */
public class MPEDerivedNumericScalar extends MPENumericScalar {

	private MPENumericScalar _rv;
	private String _name;

	public MPEDerivedNumericScalar(MPENumericScalar value, String name) {
		super();
		_rv = value;
		_name = new String(name);

	}

	public String getID() {
		return _name;
	}

	/** Resets internal state of raw value and all of its dependant raw values.
	 */
	public void reset() {
		_rv.reset();
	}

	/**
	 * Description of Value.
	 * 
	 * @return description of value to be used for error and/or informational messages
	 */
	public String getDescription() {
		return "";
	}

	public double evaluate(double aIndependentValue)
		throws MPEEvaluationException {

		// Returns whatever the wrapped variable computes for the same independent value.
		return _rv.evaluate(aIndependentValue);
	}

	public double evaluate(HashMap m) throws MPEEvaluationException {
		return _rv.evaluate(m);
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}

}
