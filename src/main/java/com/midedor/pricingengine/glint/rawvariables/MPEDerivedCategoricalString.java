package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
 * Gives an existing categorical string variable a second ID. Values, category indexes and
 * categories all come from the wrapped instance.
 */
public class MPEDerivedCategoricalString extends MPECategoricalString {

	private MPECategoricalString _rv;
	private String _name;

	public MPEDerivedCategoricalString(
		MPECategoricalString value,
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

	public String evaluate(double aIndependentValue)
		throws MPEEvaluationException {

		return _rv.evaluate(aIndependentValue);
	}

	public String evaluate(HashMap m) throws MPEEvaluationException {
		return _rv.evaluate(m);
	}

	public int indexEvaluate(double independentValue)
		throws MPEEvaluationException {

		return _rv.indexEvaluate(independentValue);
	}

	public String[] getCategories() {
		// Passes on the wrapped variable's array without copying it.
		return _rv.getCategories();
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}


}
