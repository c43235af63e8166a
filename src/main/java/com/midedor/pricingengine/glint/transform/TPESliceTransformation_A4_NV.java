/*
 * Extracts a strided slice of a numeric vector, either as a dense double array or as a Colt sparse
 * vector: count elements starting at start, spaced jump apart, with all three read from scalar
 * arguments and cast to int. Unlike its siblings, the four-argument constructor derives the
 * dependency flags at once, and setArgument derives them again when arguments come from raw
 * variables. The dense and sparse results are cached separately, in _value under initialized and
 * in _sparseValue under sparseInitialized. reset clears both caches and those of every argument.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

public class TPESliceTransformation_A4_NV extends MPENumericVector {
	/**
	 * Source vector; arg2, arg3 and arg4 give the start index, element count and step.
	 */
	private MPENumericVector arg1;
	private MPENumericScalar arg2;
	private MPENumericScalar arg3;
	private MPENumericScalar arg4;
	/**
	 * Marks whether _sparseValue holds a reusable sparse result; it is tracked apart from
	 * initialized because the dense and sparse caches fill independently.
	 */
	private boolean sparseInitialized = false;

	public TPESliceTransformation_A4_NV() {
		super();
	}

	public TPESliceTransformation_A4_NV(MPENumericVector arg1,
			MPENumericScalar arg2, MPENumericScalar arg3, MPENumericScalar arg4) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
		// The flags are computed here so that a node built directly, without setArgument, still
		// bypasses its caches when any argument varies.
		if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent() || arg4.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent() || arg3.isIndexDependent() || arg4.isIndexDependent())
			isIndexDependent = true;
	}

	/**
	 * Both cache flags must be cleared; clearing only initialized would let sparseEvaluate(double)
	 * keep returning an old sparse result.
	 */
	public void reset() {
		initialized = false;
		sparseInitialized = false;
		arg1.reset();
		arg2.reset();
		arg3.reset();
		arg4.reset();
	}

	/**
	 * Empty until all four arguments exist; otherwise SLICE(...) built from the argument IDs.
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

	public double[] evaluate(double independentValue)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {

		// The dense cache is used only when no argument varies with the independent value or with
		// the index.
		if ((initialized == true) && (isDependent == false)
				&& (isIndexDependent == false)) {
			return _value;
		}
		begintrace();
		double[] tmp;
		// Non-varying arguments are evaluated at 0, since their value ignores the input.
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
		if ((arg4.isDependent() == false)
				&& (arg4.isIndexDependent() == false)) {
			jump = (int) arg4.evaluate(0);
		} else {
			jump = (int) arg4.evaluate(independentValue);
		}

		// Example: tmp = {5,6,7,8,9}, start 0, count 3, jump 2 gives {5,7,9}. The casts truncate,
		// so a start of 1.9 reads from index 1. A count of 0 gives an empty array; a negative
		// count or an index beyond tmp throws.
		_value = new double[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Always recomputes from the map and then sets initialized, so a constant node's next
	 * evaluate(double) returns this array.
	 */
	public double[] evaluate(java.util.HashMap m)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		begintrace();
		double[] tmp;
		tmp = arg1.evaluate(m);
		int start = 0;
		int count = 0;
		int jump = 0;
		start = (int) arg2.evaluate(m);
		count = (int) arg3.evaluate(m);
		jump = (int) arg4.evaluate(m);
		_value = new double[count];
		for (int i = 0; i < count; i++) {
			_value[i] = tmp[start + i * jump];
		}
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Sparse counterpart of evaluate(HashMap): it reads the source as a sparse vector and copies
	 * the strided entries into a new sparse vector of size count. Entries that are zero in the
	 * source stay zero in the slice.
	 */
	public cern.colt.matrix.impl.SparseDoubleMatrix1D sparseEvaluate(
			java.util.HashMap m)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		begintrace();
		cern.colt.matrix.impl.SparseDoubleMatrix1D tmp;
		tmp = arg1.sparseEvaluate(m);
		arg1.getLength();
		int start = 0;
		int count = 0;
		int jump = 0;
		start = (int) arg2.evaluate(m);
		count = (int) arg3.evaluate(m);
		jump = (int) arg4.evaluate(m);
		// A new sparse vector is created on each call, so a result returned earlier is not
		// modified by later evaluations.
		_sparseValue = new cern.colt.matrix.impl.SparseDoubleMatrix1D(count);
		for (int i = 0; i < count; i++) {
			_sparseValue.setQuick(i, tmp.getQuick(start + i * jump));
		}
		endtrace();
		sparseInitialized = true;
		return _sparseValue;
	}

	/**
	 * Cached through sparseInitialized. Unlike the dense path, it passes independentValue to every
	 * argument rather than evaluating constant ones at 0.
	 */
	public cern.colt.matrix.impl.SparseDoubleMatrix1D sparseEvaluate(
			double independentValue)
			throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		if ((sparseInitialized == true) && (isDependent == false)
				&& (isIndexDependent == false)) {
			return _sparseValue;
		}
		begintrace();
		cern.colt.matrix.impl.SparseDoubleMatrix1D tmp;
		tmp = arg1.sparseEvaluate(independentValue);
		arg1.getLength();
		int start = 0;
		int count = 0;
		int jump = 0;
		start = (int) arg2.evaluate(independentValue);
		count = (int) arg3.evaluate(independentValue);
		jump = (int) arg4.evaluate(independentValue);
		_sparseValue = new cern.colt.matrix.impl.SparseDoubleMatrix1D(count);
		for (int i = 0; i < count; i++) {
			_sparseValue.setQuick(i, tmp.getQuick(start + i * jump));
		}
		endtrace();
		sparseInitialized = true;
		return _sparseValue;

	}

	/**
	 * Reports the size of the last dense slice, or 0 before the first dense evaluation.
	 */
	public int getLength() {
		if (_value != null) {
			return _value.length;
		} else {
			return 0;
		}
	}

	/**
	 * Requires at least four raw variables and ignores extras; they are converted in order, and
	 * the first one that cannot be converted throws with its ID, the expected type and its actual
	 * raw type.
	 */
	public int setArgument(java.util.Vector args)
			throws com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException {
		if (args.size() < 4) {
			throw new TPEInvalidArgumentException("SLICE", "", "NumericVector",
					"");
		}
		arg1 = TPETransformation
				.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("SLICE",
					((MPERawVariable) args.elementAt(0)).getID(),
					"NumericVector",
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
		// The flags are raised if any argument varies and are not lowered here, so together with
		// the constructor they only accumulate.
		if ((arg1.isDependent()) || (arg2.isDependent())
				|| (arg3.isDependent()) || (arg4.isDependent())) {
			isDependent = true;
		}
		if ((arg1.isIndexDependent()) || (arg2.isIndexDependent())
				|| (arg3.isIndexDependent()) || (arg4.isIndexDependent())) {
			isIndexDependent = true;
		}

		// 0 means the arguments were accepted.
		return 0;
	}

}
