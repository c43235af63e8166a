/*
 * Divides every element of a numeric vector by a single numeric scalar, producing a numeric vector
 * of the same length. setArgument or the constructor supplies the vector and the divisor, and
 * setArgument also propagates their dependence flags. evaluate fills the dense array _value and
 * uses initialized as its cache flag. sparseEvaluate fills the Colt SparseDoubleMatrix1D
 * _sparseValue and uses sparseInitialized, so each representation is cached on its own. Any
 * element whose quotient is NaN or infinite aborts evaluation with MAEEvaluationException, and
 * reset clears both cache flags and recurses into the operands.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEDivideVTransformation_A2_NV extends MAENumericVector {

	private MAENumericVector arg1;

	private MAENumericScalar arg2;

	/**
	 * This is the cache flag for _sparseValue. It is kept apart from initialized so that a dense
	 * evaluation does not mark the sparse result as current.
	 */
	private boolean sparseInitialized = false;

	/**
	 * Constructor for implementing DivideV transformation on NV and NS types
	 */

	public MAEDivideVTransformation_A2_NV() {
		// Empty
	}

	public MAEDivideVTransformation_A2_NV(MAENumericVector arg1,
			MAENumericScalar arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public void reset() {
		initialized = false;
		// Both flags must be cleared here; otherwise sparseEvaluate could return a matrix computed
		// before the reset.
		sparseInitialized = false;
		arg1.reset();
		arg2.reset();
	}

	/**
	 * getID() Returns ID of the operator.
	 *
	 * @return String
	 */
	public String getID() {

		if (arg1 != null && arg2 != null) {
			return (new String("DIVIDEV(" + arg1.getID() + "," + arg2.getID() + ")"));
		}

		// else return and empty string
		return (new String());
	}

	/**
	 * Pairs arg1's ID for index i with the scalar's whole ID, because the divisor has no elements
	 * of its own.
	 */
	public String getID(int i) {

		if (arg1 != null && arg2 != null) {
			return (new String("DIVIDEV(" + arg1.getID(i) + "," + arg2.getID()
					+ ")"));
		}

		// else return and empty string
		return (new String());
	}

	/**
	 * getDescription() Returns Description of the operator.
	 *
	 * @return String
	 */
	public String getDescription() {

		if (arg1 != null && arg2 != null)
			return (new String("DIVIDEV(" + arg1.getDescription()
					+ arg2.getDescription() + ")"));

		// else return and empty string
		return (new String());
	}

	public double[] evaluate(double independentValue)
			throws MAEEvaluationException {

		// The cached array is returned only when setArgument recorded no dependence on the
		// independent value or an index.
		if (initialized && isDependent == false && isIndexDependent == false)
			return _value;

		double[] tmp1;
		double tmp2 = 0;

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

		// The output array is reallocated only when its length differs from the operand's;
		// otherwise the same array is overwritten, so a caller still holding an earlier result
		// sees it change. For example, tmp1 = [2,4,6] with tmp2 = 2 gives [1,2,3].
		int length = tmp1.length;
		if (_value.length != length) {
			_value = new double[length];
		}
		for (int i = 0; i < length; i++) {
			// A zero divisor makes every nonzero element infinite and every zero element NaN. The
			// first such element throws, leaving _value partly overwritten and initialized
			// unchanged.
			_value[i] = (tmp1[i]) / tmp2;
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
	 * This overload has no cache check and always recomputes from the map.
	 */
	public double[] evaluate(HashMap m) throws MAEEvaluationException {

		double[] tmp1;
		double tmp2;

		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);

		int length = tmp1.length;
		if (_value.length != length) {
			_value = new double[length];
		}
		for (int i = 0; i < length; i++) {
			_value[i] = (tmp1[i]) / tmp2;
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

		// Uses the same reuse condition as the dense cache, but checks sparseInitialized instead
		// of initialized.
		if (sparseInitialized && isDependent == false && isIndexDependent == false)
			return _sparseValue;

		// Unlike evaluate(double), both operands here are evaluated at independentValue whatever
		// their dependence flags are.
		SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(independentValue);
		double tmp2 = arg2.evaluate(independentValue);
		double tmp;
		int length = tmp1.size();
		if (_sparseValue.size() != length) {
			_sparseValue = new SparseDoubleMatrix1D(length);
		}
		// Every index is visited, including zero entries, so a zero divisor is detected even where
		// the vector holds 0, because 0/0 is NaN. setQuick runs only after both checks pass.
		for (int i = 0; i < length; i++) {
			tmp = (tmp1.getQuick(i)) / tmp2;
			if (Double.isNaN(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Not a Number.");
			if (Double.isInfinite(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Infinity.");
			_sparseValue.setQuick(i, tmp);
		}
		sparseInitialized = true;

		return _sparseValue;
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m)
			throws MAEEvaluationException {

		SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(m);
		double tmp2 = arg2.evaluate(m);
		double tmp;
		int length = tmp1.size();
		if (_sparseValue.size() != length) {
			_sparseValue = new SparseDoubleMatrix1D(length);
		}
		for (int i = 0; i < length; i++) {
			tmp = (tmp1.getQuick(i)) / tmp2;
			if (Double.isNaN(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Not a Number.");
			if (Double.isInfinite(tmp))
				throw new MAEEvaluationException(arg1.getID() + " divided by "
						+ arg2.getID() + " =Infinity.");
			_sparseValue.setQuick(i, tmp);
		}
		sparseInitialized = true;

		return _sparseValue;
	}

	/**
	 * The length comes from the vector operand alone, and is 0 while that operand is unset.
	 */
	public int getLength() {

		if (arg1 != null)
			return arg1.getLength();

		return 0;
	}

	/**
	 * arg1 must convert to a numeric vector and arg2 to a numeric scalar. The first failed
	 * conversion is reported with that raw variable's ID and type.
	 */
	public void setArgument(Vector args)
			throws MAEInvalidArgumentException {

		// This transformation takes only two arguments
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("DIVIDEV", "", "NumericVector",
					"");
		}

		arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(1));

		if (arg1 != null && arg2 != null) {
			if (arg1.isDependent() || arg2.isDependent())
				isDependent = true;

			if (arg1.isIndexDependent() || arg2.isIndexDependent())
				isIndexDependent = true;

		} else if (arg1 == null)
			throw new MAEInvalidArgumentException(
					"DIVIDEV",
					((MAERawVariable) args.elementAt(0)).getID(),
					new String("NumericVector"),
					((MAERawVariable) args.elementAt(0)).getRawVariableType());

		else if (arg2 == null)
			throw new MAEInvalidArgumentException(
					"DIVIDEV",
					((MAERawVariable) args.elementAt(1)).getID(),
					new String("NumericScalar"),
					((MAERawVariable) args.elementAt(1)).getRawVariableType());

	}
}
