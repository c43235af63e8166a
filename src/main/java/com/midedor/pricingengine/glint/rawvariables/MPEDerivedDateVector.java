package com.midedor.pricingengine.glint.rawvariables;

import java.util.Date;

/**
 * Gives a date vector another ID. Evaluation by independent value, length and the constant-length
 * flag come from the wrapped instance.
 */
public class MPEDerivedDateVector extends MPEDateVector {

	private MPEDateVector _rv;
	private String _name;

	public MPEDerivedDateVector(MPEDateVector value, String name) {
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


	public Date[] evaluate(double aIndependentValue)
		throws MPEEvaluationException {

		return _rv.evaluate(aIndependentValue);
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
