/*
 * Returns a strided selection from a string vector: count entries beginning at index start, each
 * jump positions after the previous one, where the three numbers come from scalar arguments
 * truncated to int. The arguments are supplied by the four-argument constructor or by setArgument;
 * only setArgument computes whether the node varies with the independent value or the index.
 * evaluate(double) keeps its result in the inherited _value while nothing varies,
 * evaluate(HashMap) recomputes on each call, and reset clears the cached values through the
 * argument tree.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

public class TPESliceTransformation_A4_SV extends MPEStringVector {
	/**
	 * Source vector; arg2 holds the start index, arg3 the entry count and arg4 the step.
	 */
	private MPEStringVector arg1;
	private MPENumericScalar arg2;
	private MPENumericScalar arg3;
	private MPENumericScalar arg4;

	public TPESliceTransformation_A4_SV() {
		super();
	}

	public TPESliceTransformation_A4_SV(MPEStringVector arg1,
			MPENumericScalar arg2, MPENumericScalar arg3, MPENumericScalar arg4) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
	}

	/**
	 * Resets this node and every argument so that the next evaluation recomputes from scratch; all
	 * four arguments must be non-null.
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
	 * Produces the same text as getID.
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

	public String[] evaluate(double independentValue)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {

		// Reuses the stored strings only if neither this node nor its inputs vary with the
		// independent value or the index.
		if ((initialized == true) && (isDependent == false)
				&& (isIndexDependent == false)) {
			return _value;
		}
		begintrace();
		String[] tmp;
		// An input with no dependency is evaluated at 0, because the argument passed cannot change
		// its result.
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
		if ((arg3.isDependent() == false)
				&& (arg3.isIndexDependent() == false)) {
			count = (int) arg3.evaluate(0);
		} else {
			count = (int) arg3.evaluate(independentValue);
		}
		// The step is cast to int, so 1.5 becomes 1 and every consecutive entry is taken.
		if ((arg4.isDependent() == false)
				&& (arg4.isIndexDependent() == false)) {
			jump = (int) arg4.evaluate(0);
		} else {
			jump = (int) arg4.evaluate(independentValue);
		}
		// The result holds the same String references as the source. Example: tmp =
		// {"a","b","c","d"}, start 3, count 2, jump -1 gives {"d","c"}. A count of 0 gives an
		// empty array, and a negative count or an index outside tmp throws.
		_value = new String[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}

		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Recomputes from the map with no cache check and leaves initialized set, so a constant node's
	 * evaluate(double) then returns this array.
	 */
	public String[] evaluate(java.util.HashMap m)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		begintrace();
		String[] tmp;
		tmp = arg1.evaluate(m);
		int start = 0;
		int count = 0;
		int jump = 0;
		start = (int) arg2.evaluate(m);
		count = (int) arg3.evaluate(m);
		jump = (int) arg4.evaluate(m);
		_value = new String[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Size of the last slice built, or 0 if evaluate has not run.
	 */
	public int getLength() {
		if (_value != null) {
			return _value.length;
		} else {
			return 0;
		}
	}

	/**
	 * Needs four or more elements and ignores any beyond the fourth. Each element is converted in
	 * order, and the first failure throws with the expected type and the raw type found; fields
	 * converted before it stay assigned.
	 */
	public int setArgument(java.util.Vector args)
			throws com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException {
		if (args.size() < 4) {
			throw new TPEInvalidArgumentException("SLICE", "", "StringVector",
					"");
		}
		arg1 = TPETransformation
				.convertRawToStringVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(0)).getID(),
					"StringVector",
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
		// The flags are only switched on here, and evaluate(double) consults them before serving
		// its cache.
		if ((arg1.isDependent()) || (arg2.isDependent())
				|| (arg3.isDependent()) || (arg4.isDependent())) {
			isDependent = true;
		}
		if ((arg1.isIndexDependent()) || (arg2.isIndexDependent())
				|| (arg3.isIndexDependent()) || (arg4.isIndexDependent())) {
			isIndexDependent = true;
		}

		// Returns 0 when all four arguments are accepted.
		return 0;
	}

}
