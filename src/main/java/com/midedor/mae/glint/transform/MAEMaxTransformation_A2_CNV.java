/*
 * Combines two composite numeric vectors, each a list of double arrays, into one holding the
 * element-wise maximum at every list position and array index. Only the map-based evaluator
 * computes a result; the double-based one returns the cached list or null. The result is cached in
 * the inherited _value, guarded by initialized, which reset() clears here and in both arguments.
 * setArgument fills both arguments and raises the dependency flags.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MAEMaxTransformation_A2_CNV extends MAECompositeNumericVector {
	/**
	 * Its element arrays are paired with those of arg2 by list position.
	 */
	private MAECompositeNumericVector arg1;
	private MAECompositeNumericVector arg2;

	public MAEMaxTransformation_A2_CNV() {
	}

	public MAEMaxTransformation_A2_CNV(MAECompositeNumericVector arg1, MAECompositeNumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null) {
			return new String("MAXSV(" + arg1.getID() + "," + arg2.getID() + ")");
		} else
			return new String();

	}

	/**
	 * Since this transformation takes Super Vectors as arguments, getID() returns the Multi-Dim ID of the super
	 * vector. getID(position) uses the ID of the first argument at that position.
	 */
	public String getID(int i) {
		if (arg1 != null && arg2 != null) {
			return new String("MAXSV(" + arg1.getID(i) + "," + arg2.getID() + ")");
		} else
			return new String();

	}

	/**
	 * The two descriptions are joined with no separator between them.
	 */
	public String getDescription() {
		if (arg1 != null && arg2 != null) {
			return new String("MAXSV(" + arg1.getDescription() + arg2.getDescription() + ")");
		} else
			return new String();

	}

	/**
	 * Returns the cached Super Vector if it can be reused, otherwise null.
	 */
	public ArrayList evaluate(double independentValue) throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;

		return null;
	}

	/**
	 * The ArrayLists created first are replaced straight away by the arguments' results.
	 */
	public ArrayList evaluate(HashMap m) throws MAEEvaluationException {
		ArrayList tmp1 = new ArrayList();
		ArrayList tmp2 = new ArrayList();

		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);

		// The two lists must have the same number of arrays, or evaluation fails.
		if (tmp1.size() != tmp2.size()) {
			throw new MAEEvaluationException("Two Super Vectors should be of the same size");
		}

		int n = tmp1.size();
		_value = new ArrayList(n);

		for (int i = 0; i < n; i++) {

			double[] elementArray1 = (double[]) tmp1.get(i);
			double[] elementArray2 = (double[]) tmp2.get(i);

			// Arrays paired at the same list position must have the same length; mismatched
			// lengths throw, even when earlier positions were already combined.
			if (elementArray1.length != elementArray2.length) {
				throw new MAEEvaluationException("Two Super Vectors should be of the same size");
			}
			double[] resultArray = new double[elementArray1.length];
			for (int j = 0; j < elementArray1.length; j++) {
				// Takes the larger value at each index, e.g. [1,5] and [3,2] give [3,5]. On a tie,
				// or when the first value is NaN, the second value is taken.
				resultArray[j] = (elementArray1[j] > elementArray2[j]) ? elementArray1[j] : elementArray2[j];

			}
			_value.add(i, resultArray);
		}
		initialized = true;
		return _value;
	}

	/**
	 * Uses the first argument's length.
	 */
	public int getLength() {
		if (arg1 != null)
			return arg1.getLength();
		else
			return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2) {
			throw new MAEInvalidArgumentException("MAXSV", "", "CompositeNumericVector", "");
		} else {
			// Both arguments are converted before either is checked, and a null result throws with
			// that argument's ID and type.
			arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable) args.elementAt(0));
			arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable) args.elementAt(1));
			if (arg1 == null)
				throw new MAEInvalidArgumentException("MAXSV", ((MAERawVariable) args.elementAt(0)).getID(),
						"CompositeNumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());

			if (arg2 == null)
				throw new MAEInvalidArgumentException("MAXSV", ((MAERawVariable) args.elementAt(1)).getID(),
						"CompositeNumericVector", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
		}
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
