package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * Gives a string vector another ID. Both evaluate forms, length, the constant-length flag and
 * dependency are forwarded. The final base method keeps the type code at 5.
 */
public class MPEDerivedStringVector extends MPEStringVector {

	private MPEStringVector _rv;
	private String _name;


	public MPEDerivedStringVector(MPEStringVector value, String name) {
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
		// Resets the wrapped instance, which is held by reference and not copied.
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

	public String[] evaluate(double aIndependentValue)
		throws MPEEvaluationException {

		return _rv.evaluate(aIndependentValue);
	}

	public String[] evaluate(HashMap m) throws MPEEvaluationException {
		return _rv.evaluate(m);
	}

	public boolean isConstantLength() {
		return _rv.isConstantLength();
	}

	public int getLength() {
		return _rv.getLength();
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}

}
