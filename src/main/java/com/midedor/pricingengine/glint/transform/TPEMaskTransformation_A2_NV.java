/*
 * Filters a numeric vector down to the positions where a boolean mask vector is true, in both
 * dense double[] and sparse Colt vector forms. Operands come from the constructor or from
 * setArgument, which also copies their dependency flags onto this node. The dense and sparse
 * results are cached separately, in _value guarded by initialized and in _sparseValue guarded by
 * sparseInitialized, and each cache is reused only while neither dependency flag is set. reset
 * clears both flags and resets both operands; the HashMap overloads always recompute.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMaskTransformation_A2_NV extends MPENumericVector {

	private MPENumericVector arg1;

	private MPEBooleanVector arg2;
	/**
	 * Separate cache flag for _sparseValue, so a dense evaluation does not mark the sparse result
	 * as ready, nor the reverse.
	 */
	private boolean sparseInitialized = false;

	public TPEMaskTransformation_A2_NV() {
		super();
	}

	public TPEMaskTransformation_A2_NV(MPENumericVector arg1, MPEBooleanVector arg2) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public void reset() {
		initialized = false;
		sparseInitialized = false;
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

	public double[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return (_value);

		begintrace();

		double[] tmp;
		boolean[] tmp2;

		// Unlike the sparse path, operands with no dependency flag are evaluated at 0.0 here.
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

		// Two passes: count the true mask entries, then copy; e.g. values [1.5,2.0,3.0,4.0] with
		// mask [T,F,F,T] give count 2 and result [1.5,4.0].
		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new double[count];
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

	public double[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();

		double[] tmp = arg1.evaluate(m);
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_value = new double[count];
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
	 * Returns the cached sparse vector while sparseInitialized is set and neither dependency flag
	 * is set.
	 */
	public cern.colt.matrix.impl.SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		if (sparseInitialized == true && isDependent == false && isIndexDependent == false)
			return (_sparseValue);

		begintrace();

		// Both operands receive independentValue directly, with no 0.0 substitution.
		cern.colt.matrix.impl.SparseDoubleMatrix1D tmp = arg1.sparseEvaluate(independentValue);
		boolean[] tmp2 = arg2.evaluate(independentValue);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		// The result has exactly one slot per true mask entry, and every slot is written in the
		// loop below.
		_sparseValue = new cern.colt.matrix.impl.SparseDoubleMatrix1D(count);
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				// Each true index i of the mask is read from the operand's sparse vector, so that
				// vector must be at least as long as the mask.
				_sparseValue.setQuick(count, tmp.getQuick(i));
				count++;
			}
		}

		endtrace();

		sparseInitialized = true;
		return (_sparseValue);
	}

	/**
	 * Always rebuilds the sparse result from the map and marks it cached.
	 */
	public cern.colt.matrix.impl.SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
		begintrace();

		cern.colt.matrix.impl.SparseDoubleMatrix1D tmp = arg1.sparseEvaluate(m);
		boolean[] tmp2 = arg2.evaluate(m);

		int count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				count++;
			}
		}
		_sparseValue = new cern.colt.matrix.impl.SparseDoubleMatrix1D(count);
		count = 0;
		for (int i = 0; i < tmp2.length; i++) {
			if (tmp2[i] == true) {
				_sparseValue.setQuick(count, tmp.getQuick(i));
				count++;
			}
		}

		endtrace();

		sparseInitialized = true;
		return (_sparseValue);
	}

	/**
	 * Counts only the dense result; a sparse-only evaluation leaves this at its previous value or
	 * 0.
	 */
	public int getLength() {
		if (_value != null)
			return (_value.length);
		return (0);
	}

	/**
	 * Requires two raw variables, converting the first to a numeric vector and the second to a
	 * boolean vector, and returns 0 on success.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 2) {
			throw new TPEInvalidArgumentException("MASK", "", "NumericVector", "");
		}

		arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
		if (arg1 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		arg2 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(1));
		if (arg2 == null) {
			throw new TPEInvalidArgumentException("MASK", ((MPERawVariable) args.elementAt(1)).getID(), "BooleanVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
		}

		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}

		return (0);
	}

}
