/*
 * Wraps another MPEString under its own name: getID returns the given name, while reset, evaluate
 * and isDependent pass straight to the wrapped variable.
 */
package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

public class MPEDerivedString extends MPEString {

	private MPEString _rv;
	private String _name;

	public MPEDerivedString(MPEString value, String name) {
		super();
		_rv = value;
		_name = new String(name);
	}

	public String getID() {
		return _name;
	}

	public void reset() {
		_rv.reset();
	}

	/**
	 * Returns an empty description instead of the wrapped variable's description.
	 */
	public String getDescription() {
		return new String();
	}

	public String evaluate(double nIndependentValue) throws MPEEvaluationException {
		return _rv.evaluate(nIndependentValue);
	}

	public String evaluate(HashMap m) throws MPEEvaluationException {
		return _rv.evaluate(m);
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}


}
