/*
 * Builds a strided slice of a date vector: count dates taken from the source, starting at index
 * start and advancing by jump, where the three numbers are scalar arguments cast to int.
 * setArgument or the four-argument constructor wires the arguments, and setArgument also decides
 * whether the node varies with the independent value or with the index. evaluate(double) stores
 * the slice in the inherited _value and returns it again while nothing varies. evaluate(HashMap)
 * recomputes every time, and reset clears this cache and the caches of all arguments.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

public class TPESliceTransformation_A4_DV extends MPEDateVector {
	/**
	 * Source vector; arg2 is the first index read, arg3 the number of dates to take, and arg4 the
	 * distance between them.
	 */
	private MPEDateVector arg1;
	private MPENumericScalar arg2;
	private MPENumericScalar arg3;
	private MPENumericScalar arg4;

	public TPESliceTransformation_A4_DV() {
		super();
	}

	public TPESliceTransformation_A4_DV(MPEDateVector arg1,
			MPENumericScalar arg2, MPENumericScalar arg3, MPENumericScalar arg4) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
	}

	/**
	 * Propagates the reset to every argument so nothing below this node keeps a stale value; it
	 * requires all four arguments to be non-null.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
		arg3.reset();
		arg4.reset();
	}

	public String getID() {
		if ((arg1 == null) || (arg2 == null) || (arg3 == null)
				|| (arg4 == null)) {
			return new String();
		} else {
			return new String("SLICE(" + arg1.getID() + "," + arg2.getID()
					+ "," + arg3.getID() + "," + arg4.getID() + ")");
		}
	}

	/**
	 * Returns the same text as getID: empty while any argument is missing, otherwise SLICE(...)
	 * over the argument IDs.
	 */
	public String getDescription() {
		if ((arg1 == null) || (arg2 == null) || (arg3 == null)
				|| (arg4 == null)) {
			return new String();
		} else {
			return new String("SLICE(" + arg1.getID() + "," + arg2.getID()
					+ "," + arg3.getID() + "," + arg4.getID() + ")");
		}
	}

	public java.util.Date[] evaluate(double independentValue)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {

		// The cached slice is only returned when neither this node nor any of its inputs depends
		// on the independent value or the index.
		if ((initialized == true) && (isDependent == false)
				&& (isIndexDependent == false)) {
			return _value;
		}
		begintrace();
		java.util.Date[] tmp;
		// Constant inputs are evaluated at 0 because their value does not change with the
		// independent value.
		if ((arg1.isDependent() == false) && (arg1.isIndexDependent() == false)) {
			tmp = arg1.evaluate(0);
		} else {
			tmp = arg1.evaluate(independentValue);
		}
		int start = 0;
		int count = 0;
		int jump = 0;
		if ((arg2.isDependent() == false)
				&& (arg2.isIndexDependent() == false)) {
			start = (int) arg2.evaluate(0);
		} else {
			start = (int) arg2.evaluate(independentValue);
		}
		// The count is truncated, so a scalar of 3.7 yields 3 dates.
		if ((arg3.isDependent() == false)
				&& (arg3.isIndexDependent() == false)) {
			count = (int) arg3.evaluate(0);
		} else {
			count = (int) arg3.evaluate(independentValue);
		}
		if ((arg4.isDependent() == false)
				&& (arg4.isIndexDependent() == false)) {
			jump = (int) arg4.evaluate(0);
		} else {
			jump = (int) arg4.evaluate(independentValue);
		}
		// Only references are copied, so the slice shares its Date objects with the source array.
		// Example: start 4, count 2, jump 3 reads tmp[4] and tmp[7]. A negative count or an
		// out-of-range index throws, and a count of 0 yields an empty array.
		_value = new java.util.Date[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Computes from the map on each call, with no cache lookup, and marks the node initialized
	 * afterwards.
	 */
	public java.util.Date[] evaluate(java.util.HashMap m)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		begintrace();
		java.util.Date[] tmp;
		tmp = arg1.evaluate(m);
		int start = 0;
		int count = 0;
		int jump = 0;
		start = (int) arg2.evaluate(m);
		count = (int) arg3.evaluate(m);
		jump = (int) arg4.evaluate(m);
		_value = new java.util.Date[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}
		endtrace();
		initialized = true;
		return _value;

	}

	/**
	 * Reports the size of the most recent slice, or 0 if none has been built.
	 */
	public int getLength() {
		if (_value != null) {
			return _value.length;
		} else {
			return 0;
		}
	}

	/**
	 * At least four arguments are required, and elements past the fourth are ignored. Each element
	 * is converted to the expected kind, and a failed conversion throws with the argument's ID,
	 * the expected type and its actual raw type. Fields converted before the failure stay
	 * assigned.
	 */
	public int setArgument(java.util.Vector args)
			throws com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException {
		if (args.size() < 4) {
			throw new TPEInvalidArgumentException("SLICE", "", "DateVector", "");
		}
		arg1 = TPETransformation
				.convertRawToDateVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(0)).getID(),
					"DateVector",
					((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}
		arg2 = TPETransformation
				.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
		if (arg2 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(1)).getID(),
					"NumericScalar",
					((MPERawVariable) args.elementAt(1)).getRawVariableType());
		}
		arg3 = TPETransformation
				.convertRawToNumericScalar((MPERawVariable) args.elementAt(2));
		if (arg3 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(2)).getID(),
					"NumericScalar",
					((MPERawVariable) args.elementAt(2)).getRawVariableType());
		}
		arg4 = TPETransformation
				.convertRawToNumericScalar((MPERawVariable) args.elementAt(3));
		if (arg4 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(3)).getID(),
					"NumericScalar",
					((MPERawVariable) args.elementAt(3)).getRawVariableType());
		}
		// The flags are set to true if any argument varies and are never cleared here;
		// evaluate(double) reads them to decide whether caching is allowed.
		if ((arg1.isDependent()) || (arg2.isDependent())
				|| (arg3.isDependent()) || (arg4.isDependent())) {
			isDependent = true;
		}
		if ((arg1.isIndexDependent()) || (arg2.isIndexDependent())
				|| (arg3.isIndexDependent()) || (arg4.isIndexDependent())) {
			isIndexDependent = true;
		}

		// Success is signalled by 0; every failure throws instead.
		return 0;
	}

}
