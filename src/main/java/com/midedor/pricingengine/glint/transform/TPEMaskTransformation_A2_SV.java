/*
 * Keeps the strings of one string vector whose positions are true in a boolean mask vector,
 * preserving their order. setArgument converts two raw variables into the operands and raises this
 * node's dependency flags if either operand has them. evaluate(double) returns the cached _value
 * when neither flag is set, evaluate(HashMap) recomputes every time, and reset invalidates the
 * cache and resets both operands.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMaskTransformation_A2_SV extends MPEStringVector {

	/**
	 * Strings to filter, read at the true positions of arg2.
	 */
	private MPEStringVector arg1;

	/**
	 * Mask; its length is the scan range and its true count is the result length.
	 */
	private MPEBooleanVector arg2;

	public TPEMaskTransformation_A2_SV() {
		super();
	}

	public TPEMaskTransformation_A2_SV(MPEStringVector arg1, MPEBooleanVector arg2) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	public String getID() {
		if ((arg1 == null) || (arg2 == null))
			return (new String());

		return (new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")"));
	}

	public String getDescription() {
		if ((arg1 == null) || (arg2 == null))
			return (new String());

		return (new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")"));
	}

	public String[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return (_value);

		begintrace();

		String[] tmp;
		boolean[] tmp2;

		// An operand with neither dependency flag is evaluated with 0.0 in place of
		// independentValue.
		if ((arg1.isDependent() == false) && (arg1.isIndexDependent() == false)) {
			tmp = arg1.evaluate(0.0);
		}
		else {
			tmp = arg1.evaluate(independentValue);
		}

		if ((arg2.isDependent() == false) && (arg2.isIndexDependent() == false)) {
			tmp2 = arg2.evaluate(0.0);
		}
		else {
			tmp2 = arg2.evaluate(independentValue);
		}

		// The array is sized by counting first; e.g. strings ["a","b","c"] with mask [F,T,T] give
		// count 2 and result ["b","c"].
		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new String[count];
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				// Each true mask index must also be a valid index into tmp.
				_value[count++] = tmp[i];
			}
		}

		endtrace();

		initialized = true;
		return (_value);
	}

	/**
	 * Rebuilds from the map on every call and marks the cache filled for later evaluate(double)
	 * calls.
	 */
	public String[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();

		String[] tmp = arg1.evaluate(m);
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new String[count];
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				_value[count++] = tmp[i];
			}
		}

		endtrace();
		initialized = true;
		return (_value);
	}

	/**
	 * Size of the most recent result, 0 if none has been built.
	 */
	public int getLength() {
		if (_value != null)
			return (_value.length);
		return (0);
	}

	/**
	 * Fails with an argument exception for fewer than two raw variables or a failed conversion;
	 * otherwise it returns 0.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 2) {
			throw new TPEInvalidArgumentException("MASK", "", "StringVector", "");
		}

		arg1 = TPETransformation.convertRawToStringVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(0)).getID(), "StringVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		arg2 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(1));
		if (arg2 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(1)).getID(), "BooleanVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
		}

		// The flags are only raised here, never lowered.
		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}

		return (0);
	}

}
