/*
 * Converts a boolean vector element by element into a numeric vector of 1.0 and 0.0, returned
 * either as a dense double array or as a Colt SparseDoubleMatrix1D. Dense and sparse results have
 * separate cache flags, and reset clears both. The double-argument methods return the cached
 * result when setArgument found no dependence in the argument, while the map-based methods always
 * recompute. Output buffers are reused across calls and are reallocated only when the argument's
 * length changes.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEBVConversionTransformation_A1_NV extends MPENumericVector {
	/**
	 * Set by the constructor or by setArgument. When it is null, the ids are empty and getLength
	 * is zero, but reset and every evaluation need it set.
	 */
	private MPEBooleanVector arg;
	/**
	 * Tracks the sparse cache separately, so a dense evaluation does not make sparseEvaluate
	 * return a matrix that was never filled.
	 */
	private boolean sparseInitialized = false;

	public TPEBVConversionTransformation_A1_NV() {
	}

	public TPEBVConversionTransformation_A1_NV(MPEBooleanVector arg) {
		this.arg = arg;
	}

	public void reset() {
		initialized = false;
		sparseInitialized = false;
		arg.reset();
	}

	public String getID() {
		if (arg == null)
			return new String();

		return new String("BVtoNV(" + arg.getID() + ")");
	}

	public String getID(int i) {
		if (arg == null)
			return new String();

		// The id for element i wraps the argument's id for the same position.
		return new String("BVtoNV(" + arg.getID(i) + ")");
	}

	public String getDescription() {
		if (arg == null)
			return new String();

		return new String("BVtoNV(" + arg.getDescription() + ")");
	}

	public double[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}
		begintrace();

		boolean[] argValues;

		if ((arg.isDependent() == false && arg.isIndexDependent() == false)) {
			// Non indexed variable to a dependent variable. Evaluate with
			// independent value 0 to store value
			argValues = arg.evaluate(0.0);
		} else {
			argValues = arg.evaluate(independentValue);
		}

		int n = argValues.length;
		// The buffer is replaced only when the length changes. Otherwise the returned array is the
		// same object as the previous result, so a caller that keeps it sees it overwritten on the
		// next evaluation.
		if (_value.length != n)
			_value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = argValues[i] == true ? 1.0 : 0.0;

		endtrace();
		initialized = true;

		return _value;
	}

	public double[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();
		boolean[] argValues = arg.evaluate(m);
		int n = argValues.length;

		if (_value.length != n)
			_value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = argValues[i] == true ? 1.0 : 0.0;

		endtrace();
		initialized = true;

		return _value;
	}

	public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException {
		if (sparseInitialized == true && isDependent == false && isIndexDependent == false) {
			return _sparseValue;
		}

		begintrace();

		// Unlike evaluate(double), the argument is always evaluated with the given independent
		// value, even when it is not dependent.
		boolean[] argValues = arg.evaluate(independentValue);
		int n = argValues.length;

		if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);

		// Zeros are written explicitly too, because a reused matrix may still hold 1.0 at
		// positions that were true in an earlier evaluation.
		for (int i = 0; i < argValues.length; i++) {
			if (argValues[i] == true)
				_sparseValue.setQuick(i, 1.0);
			else
				_sparseValue.setQuick(i, 0.0);
		}

		endtrace();
		sparseInitialized = true;

		return _sparseValue;
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {
		begintrace();
		boolean[] argValues = arg.evaluate(m);
		int n = argValues.length;

		if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);

		for (int i = 0; i < argValues.length; i++) {
			if (argValues[i] == true)
				_sparseValue.setQuick(i, 1.0);
			else
				_sparseValue.setQuick(i, 0.0);
		}

		endtrace();
		sparseInitialized = true;

		return _sparseValue;
	}

	/**
	 * The length follows the argument, so it is known before any evaluation.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getLength();
		else
			return 0;
	}

	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 1)
			throw new TPEInvalidArgumentException("BVtoNV", "", "BooleanVector", "");

		arg = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(0));
		if (arg == null) {
			throw new TPEInvalidArgumentException("BVtoNV", ((MPERawVariable) args.elementAt(0)).getID(),
					"BooleanVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		// As with the cache test in evaluate, these flags only ever switch on.
		if (arg.isDependent())
			isDependent = true;

		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;
	}
}
