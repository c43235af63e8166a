package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class implements the element-by-element division of the values in the
 * two vector arguments In other words: Z(i)=X(i)/Y(i)
 */

public class MAEDotDivideTransformation_A2_NV extends MAENumericVector {

	/**
	 * The output length is taken from this argument. arg2 must be at least as long.
	 */
	private MAENumericVector arg1;

	private MAENumericVector arg2;

	/**
	 * Constructor for implementing DotDivide transformation on NV and NV types
	 */

	public MAEDotDivideTransformation_A2_NV() {
		// Empty
	}

	public MAEDotDivideTransformation_A2_NV(MAENumericVector arg1,
			MAENumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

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
			return new String("DOTDIVIDE(" + arg1.getID() + "," + arg2.getID() + ")");

		// else return and empty string
		return new String();
	}

	/**
	 * Element i of both arguments is used, so both must have an element i.
	 */
	public String getID(int i) {

		if (arg1 != null && arg2 != null)
			return new String("DOTDIVIDE(" + arg1.getID(i) + "," + arg2.getID(i)
					+ ")");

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
			return new String("DOTDIVIDE(" + arg1.getDescription()
					+ arg2.getDescription() + ")");

		// else return and empty string
		return new String();
	}

	public double[] evaluate(double independentValue)
			throws MAEEvaluationException {

		// An independent result is computed once and reused until reset() clears initialized.
		if (initialized && isDependent == false && isIndexDependent == false)
			return _value;

		double[] tmp1, tmp2;

		// Arguments that are not dependent are evaluated at 0
		if (arg1.isDependent() || arg1.isIndexDependent())
			tmp1 = arg1.evaluate(independentValue);
		else
			tmp1 = arg1.evaluate(0);

		// Arguments that are not dependent are evaluated at 0
		if (arg2.isDependent() || arg2.isIndexDependent())
			tmp2 = arg2.evaluate(independentValue);
		else
			tmp2 = arg2.evaluate(0);

		// Divide each member of array1 by the respective member in array2.
		int length = tmp1.length;
		// The output array is reused while the length is unchanged. A caller holding the previous
		// result sees it overwritten.
		if (_value.length != length) {
			_value = new double[length];
		}
		for (int i = 0; i < length; i++) {
			// For example, [6, 4] ./ [3, 2] gives [2, 2], while [1, 0] ./ [1, 0] throws at index 1
			// because 0/0 is NaN. A shorter tmp2 raises ArrayIndexOutOfBoundsException, and extra
			// trailing elements of tmp2 are ignored.
			_value[i] = tmp1[i] / tmp2[i];
			if (Double.isNaN(_value[i]))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Not a Number.");
			if (Double.isInfinite(_value[i]))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Infinity.");
		}

		initialized = true;

		return _value;
	}

	/**
	 * This overload always recomputes, but it still sets initialized for evaluate(double).
	 */
	public double[] evaluate(HashMap m) throws MAEEvaluationException {

		double[] tmp1, tmp2;
		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);

		// Divide each member of array1 by the respective member in array2.
		int length = tmp1.length;
		if (_value.length != length) {
			_value = new double[length];
		}
		for (int i = 0; i < length; i++) {
			_value[i] = tmp1[i] / tmp2[i];
			if (Double.isNaN(_value[i]))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Not a Number.");
			if (Double.isInfinite(_value[i]))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Infinity.");
		}

		initialized = true;
		return _value;
	}

	public SparseDoubleMatrix1D sparseEvaluate(double independentValue)
			throws MAEEvaluationException {
		if (initialized && isDependent == false && isIndexDependent == false)
			return _sparseValue;

		SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(independentValue);
		// Both arguments are evaluated at independentValue whether or not they are dependent,
		// unlike evaluate(double).
		SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(independentValue);

		// Divide each member of array1 by the respective member in array2.
		int length = tmp1.size();
		if (_sparseValue.size() != length) {
			_sparseValue = new SparseDoubleMatrix1D(length);
		}
		double tmp;
		for (int i = 0; i < length; i++) {
			// getQuick does no range checking, so a shorter tmp2 is not caught here. Unstored
			// entries read as zero, so an index that is zero in both vectors gives 0/0 = NaN and
			// throws.
			tmp = tmp1.getQuick(i) / tmp2.getQuick(i);
			if (Double.isNaN(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Not a Number.");
			if (Double.isInfinite(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Infinity.");
			_sparseValue.setQuick(i, tmp);
		}

		initialized = true;
		return _sparseValue;
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m)
			throws MAEEvaluationException {
		SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(m);
		SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(m);

		// Divide each member of array1 by the respective member in array2.
		int length = tmp1.size();
		if (_sparseValue.size() != length) {
			_sparseValue = new SparseDoubleMatrix1D(length);
		}
		double tmp;
		for (int i = 0; i < length; i++) {
			tmp = tmp1.getQuick(i) / tmp2.getQuick(i);
			if (Double.isNaN(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Not a Number.");
			if (Double.isInfinite(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Infinity.");
			_sparseValue.setQuick(i, tmp);
		}

		initialized = true;
		return _sparseValue;
	}

	/**
	 * The length follows arg1 only. The length of arg2 is never compared with it.
	 */
	public int getLength() {

		if (arg1 != null)
			return arg1.getLength();

		return 0;
	}

	/**
	 * Both elements must convert to numeric vectors. Elements after the second are ignored, and if
	 * both conversions fail only the first is reported.
	 */
	public void setArgument(Vector args)
			throws MAEInvalidArgumentException {

		// This transformation takes only two arguments
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("DOTDIVIDE", "",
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
					"DOTDIVIDE",
					((MAERawVariable) args.elementAt(0)).getID(),
					new String("NumericVector"),
					((MAERawVariable) args.elementAt(0)).getRawVariableType());

		else if (arg2 == null)
			throw new MAEInvalidArgumentException(
					"DOTDIVIDE",
					((MAERawVariable) args.elementAt(1)).getID(),
					new String("NumericVector"),
					((MAERawVariable) args.elementAt(1)).getRawVariableType());

	}
}
