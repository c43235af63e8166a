/*
 * Selects a strided sub-range of a boolean vector: it takes count elements from the source vector,
 * beginning at index start and stepping by jump. The three numbers come from scalar arguments and
 * are truncated to int. Arguments arrive either through the four-argument constructor or through
 * setArgument, which converts raw variables and derives the dependency flags. evaluate(double)
 * caches its result in the inherited _value and reuses it while nothing varies; evaluate(HashMap)
 * always recomputes, and reset clears the cache down through the argument tree.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

public class TPESliceTransformation_A4_BV extends MPEBooleanVector {
	/**
	 * Source vector; arg2, arg3 and arg4 supply the start index, element count and step in that
	 * order.
	 */
	private MPEBooleanVector arg1;
	private MPENumericScalar arg2;
	private MPENumericScalar arg3;
	private MPENumericScalar arg4;

	public TPESliceTransformation_A4_BV() {
		super();
	}

	public TPESliceTransformation_A4_BV(MPEBooleanVector arg1,
			MPENumericScalar arg2, MPENumericScalar arg3, MPENumericScalar arg4) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
	}

	/**
	 * Clears this node's cache and then each argument's, so the next evaluate recomputes the whole
	 * subtree; all four arguments must be set or this throws NullPointerException.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
		arg3.reset();
		arg4.reset();
	}

	/**
	 * Empty until all four arguments are set; otherwise the argument IDs wrapped in SLICE(...),
	 * for example SLICE(flags,1,3,2).
	 */
	public String getID() {
		if ((arg1 == null) || (arg2 == null) || (arg3 == null)
				|| (arg4 == null)) {
			return new String();
		} else {
			return new String("SLICE(" + arg1.getID() + "," + arg2.getID()
					+ "," + arg3.getID() + "," + arg4.getID() + ")");
		}
	}

	public String getDescription() {
		if ((arg1 == null) || (arg2 == null) || (arg3 == null)
				|| (arg4 == null)) {
			return new String();
		} else {
			return new String("SLICE(" + arg1.getID() + "," + arg2.getID()
					+ "," + arg3.getID() + "," + arg4.getID() + ")");
		}
	}

	public boolean[] evaluate(double independentValue)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {

		// A stored result is reused only when no argument varies with the independent value or
		// with the index; otherwise every call rebuilds the slice.
		if ((initialized == true) && (isDependent == false)
				&& (isIndexDependent == false)) {
			return _value;
		}
		begintrace();

		boolean[] tmp;
		// An argument that varies with neither the independent value nor the index is evaluated at
		// 0.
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
			// The (int) cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
			start = (int) arg2.evaluate(0);
		} else {
			start = (int) arg2.evaluate(independentValue);
		}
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

		// Example: with tmp of length 10, start 1, count 3 and jump 2, the slice reads tmp[1],
		// tmp[3] and tmp[5]. A jump of 0 repeats tmp[start] count times, and a count of 0 gives an
		// empty array. A negative count, or an index past the end of tmp, throws.
		_value = new boolean[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}

		endtrace();
		// Set after endtrace so that a later evaluate(double) on a constant node returns this same
		// array.
		initialized = true;
		return _value;
	}

	/**
	 * Recomputes on every call with no cache check, but still marks the node initialized, so a
	 * constant node's next evaluate(double) returns the array built here.
	 */
	public boolean[] evaluate(java.util.HashMap m)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		begintrace();
		boolean[] tmp;
		tmp = arg1.evaluate(m);
		int start = 0;
		int count = 0;
		int jump = 0;
		start = (int) arg2.evaluate(m);
		count = (int) arg3.evaluate(m);
		jump = (int) arg4.evaluate(m);
		_value = new boolean[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}
		endtrace();
		initialized = true;
		return _value;

	}

	/**
	 * Length of the last computed slice, or 0 before any evaluation.
	 */
	public int getLength() {
		if (_value != null) {
			return _value.length;
		} else {
			return 0;
		}
	}

	/**
	 * Needs at least four elements and ignores any extra ones; each element must be an
	 * MPERawVariable. Elements are converted in order, and the first failed conversion throws with
	 * the expected type and the actual raw type, leaving earlier fields already assigned.
	 */
	public int setArgument(java.util.Vector args)
			throws com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException {
		if (args.size() < 4) {
			throw new TPEInvalidArgumentException("SLICE", "", "BooleanVector",
					"");
		}
		arg1 = TPETransformation
				.convertRawToBooleanVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(0)).getID(),
					"BooleanVector",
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
		// The dependency flags are only raised here, never cleared, and they decide whether
		// evaluate(double) may serve its cache.
		if ((arg1.isDependent()) || (arg2.isDependent())
				|| (arg3.isDependent()) || (arg4.isDependent())) {
			isDependent = true;
		}
		if ((arg1.isIndexDependent()) || (arg2.isIndexDependent())
				|| (arg3.isIndexDependent()) || (arg4.isIndexDependent())) {
			isIndexDependent = true;
		}

		// Returns 0 on success; failures are reported only by exception.
		return 0;
	}

}
