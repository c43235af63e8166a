/*
 * Compares two numeric vectors element by element and produces a boolean vector whose entry i is
 * true exactly when the two values at index i are equal. The operands are set through the
 * constructor or through setArgument, which also copies their dependence flags. Both evaluate
 * overloads use the GLINT_USE_SPARSE_VECTORS flag to choose between reading the operands as sparse
 * Colt matrices and reading them as dense arrays. Either way, the result is written into the
 * reused _value array. evaluate(double) returns that cache when neither operand is dependent,
 * while evaluate(HashMap) always recomputes.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class implements the vector dot Equals
 *
 */
public class MAEDotEqualsTransformation_A2_BV extends MAEBooleanVector {

	private MAENumericVector arg1;

	private MAENumericVector arg2;

	/**
	 * Constructor for implementing Dot equals transformation on two Numeric
	 * vector types, giving a Boolean vector
	 */
	public MAEDotEqualsTransformation_A2_BV(MAENumericVector arg1,
			MAENumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public MAEDotEqualsTransformation_A2_BV() {
		// Empty
	}

	/**
	 * Clearing initialized forces evaluate(double) to recompute. The call recurses into both
	 * operands, which must already be set.
	 */
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	/**
	 * getID() Returns ID of the operator.
	 *
	 * @return String
	 */
	public String getID() {

		if (arg1 != null && arg2 != null)
			return new String("DOTEQUALS(" + arg1.getID() + "," + arg2.getID()
					+ ")");

		// else return and empty string
		return new String();
	}

	/**
	 * getID() Returns ID of the operator.
	 *
	 * @return String
	 */
	public String getID(int i) {

		if (arg1 != null && arg2 != null)
			return new String("DOTEQUALS(" + arg1.getID(i) + ","
					+ arg2.getID(i) + ")");

		// else return and empty string
		return new String();
	}

	/**
	 * getDescription() Returns Description of the operator.
	 *
	 * @return String
	 */
	public String getDescription() {

		if (arg1 != null && arg2 != null)
			return new String("DOTEQUALS(" + arg1.getDescription() + ","
					+ arg2.getDescription() + ")");

		// else return and empty string
		return new String();
	}

	public boolean[] evaluate(double independentValue)
			throws MAEEvaluationException {
		double[] tmp1, tmp2;
		// The cache is used only when setArgument found no dependence on the independent value or
		// an index.
		if (initialized && isDependent == false && isIndexDependent == false)
			return _value;

		// In the sparse branch the loop bound comes from arg1.getLength() rather than from the
		// matrices' own sizes, so both matrices are indexed up to that length.
		if (GLINT_USE_SPARSE_VECTORS) {

			SparseDoubleMatrix1D tmpS1 = null;
			SparseDoubleMatrix1D tmpS2 = null;

			tmpS1 = arg1.sparseEvaluate(independentValue);
			tmpS2 = arg2.sparseEvaluate(independentValue);

			int length = arg1.getLength();

			// The boolean array is reallocated only when the length changes; otherwise the earlier
			// result array is overwritten in place.
			if (_value.length != length) {
				_value = new boolean[length];
			}

			for (int i = 0; i < length; i++) {
				// Equality uses the double == operator, which needs an exact match: NaN never
				// equals anything, even itself, and 0.0 equals -0.0. For example, [1,2,3] compared
				// with [1,5,3] gives [true,false,true].
				_value[i] = (tmpS1.getQuick(i) == tmpS2.getQuick(i));
			}

		}

		// using normal vectors
		else {

			// In the dense branch both operands are evaluated at independentValue whatever their
			// dependence flags are, and the loop length follows tmp1.
			tmp1 = arg1.evaluate(independentValue);
			tmp2 = arg2.evaluate(independentValue);

			int length = tmp1.length;
			if (_value.length != length) {
				_value = new boolean[length];
			}
			for (int i = 0; i < length; i++) {
				_value[i] = (tmp1[i] == tmp2[i]);
			}
		}

		initialized = true;
		return _value;
	}

	/**
	 * Has no cache check; both operands are evaluated from the map on every call.
	 */
	public boolean[] evaluate(HashMap m) throws MAEEvaluationException {

		double[] tmp1, tmp2;
		if (GLINT_USE_SPARSE_VECTORS) {

			SparseDoubleMatrix1D tmpS1 = null;
			SparseDoubleMatrix1D tmpS2 = null;

			tmpS1 = arg1.sparseEvaluate(m);
			tmpS2 = arg2.sparseEvaluate(m);

			// As in evaluate(double), the sparse loop length is taken from arg1 and not from
			// either matrix.
			int length = arg1.getLength();

			if (_value.length != length) {
				_value = new boolean[length];
			}

			for (int i = 0; i < length; i++) {
				_value[i] = (tmpS1.getQuick(i) == tmpS2.getQuick(i));
			}
		}

		// using normal vectors
		else {

			tmp1 = arg1.evaluate(m);
			tmp2 = arg2.evaluate(m);

			int length = tmp1.length;
			if (_value.length != length) {
				_value = new boolean[length];
			}
			for (int i = 0; i < length; i++) {
				_value[i] = (tmp1[i] == tmp2[i]);
			}
		}

		initialized = true;
		return _value;
	}

	/**
	 * Both arguments must convert to numeric vectors, and only elements 0 and 1 are read. If both
	 * conversions fail, the first argument is the one reported.
	 */
	public void setArgument(Vector args)
			throws MAEInvalidArgumentException {

		// This transformation takes only two arguments
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("DOTEQUALS", "",
					"NumericVector", "");
		}

		arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
		arg2 = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(1));

		if (arg1 != null && arg2 != null) {
			if (arg1.isDependent() || arg2.isDependent())
				isDependent = true;

			if (arg1.isIndexDependent() || arg2.isIndexDependent())
				isIndexDependent = true;

		} else if (arg1 == null)
			throw new MAEInvalidArgumentException(
					"DOTEQUALS",
					((MAERawVariable) args.elementAt(0)).getID(),
					new String("NumericVector"),
					((MAERawVariable) args.elementAt(0)).getRawVariableType());

		else if (arg2 == null)
			throw new MAEInvalidArgumentException(
					"DOTEQUALS",
					((MAERawVariable) args.elementAt(1)).getID(),
					new String("NumericVector"),
					((MAERawVariable) args.elementAt(1)).getRawVariableType());
	}

	/**
	 * getLength() Returns the length of the argument vectors
	 *
	 * @return integer
	 */
	public int getLength() {
		// Returns the common length only when both operands are set and their lengths agree;
		// lengths 4 and 5, for example, give 0. evaluate does not call this method and takes its
		// length from arg1 or tmp1 instead.
		if ((arg1 != null) && (arg2 != null)
				&& (arg1.getLength() == arg2.getLength()))
			return arg1.getLength();
		// If the argument lengths mismatch then return zero
		return 0;
	}
}
