package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * Wraps a categorical string vector under another ID. Evaluation by independent value, index
 * evaluation, categories, length and dependency come from the wrapped instance.
 */
public class MPEDerivedCategoricalStringVector extends MPECategoricalStringVector {

	private MPECategoricalStringVector _rv;
	private String _name;

	public MPEDerivedCategoricalStringVector(
		MPECategoricalStringVector value,
		String name) {
		super();
		_rv = value;
		// A null name throws NullPointerException here.
		_name = new String(name);
	}

	public String getID() {
		return _name;
	}

	/** Resets internal state of raw value and all of its dependant raw values.
	 */
	public void reset() {
		// Resets the wrapped instance itself, which is held by reference and not copied.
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

	public int[] indexEvaluate(double aIndependentValue)
		throws MPEEvaluationException {

		return _rv.indexEvaluate(aIndependentValue);
	}

	public String[] evaluate(HashMap m) throws MPEEvaluationException {
		return null;
	}

	public String[] getCategories() {
		return _rv.getCategories();
	}

	public int getLength() {
		return _rv.getLength();
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}


}
