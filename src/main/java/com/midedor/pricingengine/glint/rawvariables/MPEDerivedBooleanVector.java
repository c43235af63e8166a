package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * Exposes an existing boolean vector under a different ID. Evaluation, length, the constant-length
 * flag and dependency all come from the wrapped instance.
 */
public class MPEDerivedBooleanVector extends MPEBooleanVector {

	private MPEBooleanVector _rv;
	private String _name;

	public MPEDerivedBooleanVector(MPEBooleanVector value, String name) {
		super();
		_rv = value;
		// A null name throws NullPointerException here, so the wrapper never has a null ID.
		_name = new String(name);
	}


	public String getID() {
		return _name;
	}

	/** Resets internal state of raw value and all of its dependant raw values.
	 */
	public void reset() {
		// The wrapped variable is held by reference, so this reset also reaches anything else that
		// uses it.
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

	public boolean[] evaluate(double aIndependentValue)
		throws MPEEvaluationException {

		return _rv.evaluate(aIndependentValue);
	}

	public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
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
