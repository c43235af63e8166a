/*
 * Produces a shorter date vector holding the dates of one date vector at the positions where a
 * boolean mask vector is true, in their original order. setArgument converts two raw variables
 * into these operands and carries their dependency flags over to this node. The result in _value
 * is cached for evaluate(double) when neither flag is set, evaluate(HashMap) always rebuilds it,
 * and reset clears the cache and resets both operands.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class TPEMaskTransformation_A2_DV extends MPEDateVector {

	/**
	 * Dates to select from, indexed by the true positions of arg2.
	 */
	private MPEDateVector arg1;

	/**
	 * Mask whose true count fixes the result length.
	 */
	private MPEBooleanVector arg2;

	public TPEMaskTransformation_A2_DV() {
		super();
	}

	public TPEMaskTransformation_A2_DV(MPEDateVector arg1, MPEBooleanVector arg2) {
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

	public Date[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return (_value);

		begintrace();

		Date[] tmp;
		boolean[] tmp2;

		// Operands with neither dependency flag are evaluated at 0.0 rather than at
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

		// Counting before copying sizes the array exactly; e.g. a mask [T,F,T] over dates
		// [d0,d1,d2] yields count 2 and result [d0,d2].
		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new Date[count];
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				// Copies the Date reference, so the result shares Date objects with the operand's
				// array.
				_value[count++] = tmp[i];
			}
		}

		endtrace();

		initialized = true;
		return (_value);
	}

	/**
	 * Recomputes on every call and sets initialized, so this result can be served by a later
	 * non-dependent evaluate(double).
	 */
	public Date[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();

		Date[] tmp = arg1.evaluate(m);
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new Date[count];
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
	 * Reflects only the last result built, and is 0 before the first evaluation.
	 */
	public int getLength() {
		if (_value != null)
			return (_value.length);
		return (0);
	}

	/**
	 * The first element must convert to a date vector and the second to a boolean vector; extra
	 * elements are ignored and 0 is returned on success.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 2) {
			throw new TPEInvalidArgumentException("MASK", "", "DateVector", "");
		}

		arg1 = TPETransformation.convertRawToDateVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(0)).getID(), "DateVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		arg2 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(1));
		if (arg2 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(1)).getID(), "BooleanVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
		}

		// This method only sets the flags, never clears them.
		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}

		return (0);
	}

}
