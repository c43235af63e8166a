package com.midedor.pricingengine.glint.rawvariables;

import java.util.Date;
import java.util.HashMap;

/**
 * Gives an existing date variable another ID. Both evaluate forms and the dependency flag come
 * from the wrapped instance.
 */
public class MPEDerivedDate extends MPEDate {

	private MPEDate _rv;
	private String _name;

	public MPEDerivedDate(MPEDate value, String name) {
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
		// The wrapper's description is always empty.
		return new String();
	}

	public Date evaluate(double independentValue)
		throws MPEEvaluationException {

		return _rv.evaluate(independentValue);
	}

	public Date evaluate(HashMap m) throws MPEEvaluationException {
		return _rv.evaluate(m);
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}

}
