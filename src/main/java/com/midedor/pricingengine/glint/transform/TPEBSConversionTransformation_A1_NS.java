/*
 * Turns a boolean scalar into a numeric scalar: 1.0 for true and 0.0 for false. The argument comes
 * from the constructor or from setArgument, and setArgument also copies the argument's dependence
 * flags. evaluate(double) uses those flags to decide whether it can return a cached result, while
 * evaluate(HashMap) always recomputes. reset clears the cache and resets the argument in turn.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEBSConversionTransformation_A1_NS extends MPENumericScalar {
	/**
	 * Must be set before reset or either evaluate is called, since they use it without a null
	 * check.
	 */
	private MPEBooleanScalar arg;

	public TPEBSConversionTransformation_A1_NS() {
	}

	public TPEBSConversionTransformation_A1_NS(MPEBooleanScalar arg) {
		this.arg = arg;
	}

	public void reset() {
		initialized = false;
		arg.reset();
	}

	public String getID() {
		if (arg == null)
			return new String();

		return new String("BtoNS(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null)
			return new String();

		return new String("BtoNS(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue) throws MPEEvaluationException {
		// The cached value is reused only when this node does not vary with the independent value
		// or its index.
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}

		begintrace();

		boolean argValue;

		// An argument that depends on nothing is always evaluated at 0.0, so its result does not
		// change with the value passed in.
		if ((arg.isDependent() == false && arg.isIndexDependent() == false)) {
			// Non indexed variable to a dependent variable. Evaluate with
			// independent value 0 to store value
			argValue = arg.evaluate(0.0);
		} else {
			argValue = arg.evaluate(independentValue);
		}

		_value = argValue == true ? 1.0 : 0.0;

		endtrace();
		initialized = true;

		return _value;
	}

	/**
	 * There is no cache check here. The argument is evaluated against the map on every call, and
	 * the result also refreshes the cache that evaluate(double) reads.
	 */
	public double evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();
		boolean argValue = arg.evaluate(m);
		_value = argValue == true ? 1.0 : 0.0;
		endtrace();
		initialized = true;

		return _value;
	}

	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 1)
			throw new TPEInvalidArgumentException("BtoNS", "", "BooleanScalar", "");

		arg = TPETransformation.convertRawToBooleanScalar((MPERawVariable) args.elementAt(0));
		if (arg == null) {
			throw new TPEInvalidArgumentException("BtoNS", ((MPERawVariable) args.elementAt(0)).getID(),
					"BooleanScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		// These flags are only raised here, never cleared, so a later call with an independent
		// argument keeps an earlier dependent status.
		if (arg.isDependent())
			isDependent = true;

		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;
	}
}
