/*
 * Compares two composite numeric vectors element by element. The result is a composite vector
 * holding 1.0 where the first argument's element is greater than or equal to the second's, and 0.0
 * otherwise. setArgument converts two raw variables and copies their dependence flags.
 * evaluate(HashMap) evaluates both arguments against one map, checks sizes at both levels and
 * stores the result in _value. evaluate(double) only returns that stored list, so
 * evaluate(HashMap) must run first.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MAEGETransformation_A2_CNV extends MAECompositeNumericVector {

	private MAECompositeNumericVector arg1;

	private MAECompositeNumericVector arg2;

	public MAEGETransformation_A2_CNV() {

	}

	public MAEGETransformation_A2_CNV(MAECompositeNumericVector arg1,
			MAECompositeNumericVector arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Clearing initialized makes evaluate(double) return null until evaluate(HashMap) runs again,
	 * and the reset is passed down to both arguments.
	 */
	public void reset() {
		initialized = false;
		this.arg1.reset();
		this.arg2.reset();
	}

	public String getID() {
		if (arg1 != null && arg2 != null) {
			return new String("GESV(" + arg1.getID() + "," + arg2.getID() + ")");
		} else {
			return new String();
		}

	}

	/**
	 * Only the first argument's ID is indexed by i, while the second contributes its whole ID.
	 */
	public String getID(int i) {
		if (arg1 != null && arg2 != null) {
			return new String("GESV(" + arg1.getID(i) + "," + arg2.getID()
					+ ")");
		} else {
			return new String();
		}
	}

	public String getDescription() {
		if (arg1 != null && arg2 != null) {
			return new String("GESV(" + arg1.getDescription()
					+ arg2.getDescription() + ")");
		} else {
			return new String();
		}
	}

	public ArrayList evaluate(double independentValue)
			throws MAEEvaluationException {
		// Returns null whenever the result is not stored or either flag is set, because this
		// overload never computes anything itself.
		if (initialized && !isDependent && !isIndexDependent) {
			// output already computed
			return _value;
		} else {
			return null;
		}
	}

	public ArrayList evaluate(HashMap m) throws MAEEvaluationException {
		ArrayList tmp1 = new ArrayList();
		ArrayList tmp2 = new ArrayList();
		tmp1 = arg1.evaluate(m);
		tmp2 = arg2.evaluate(m);

		// Outer sizes count the sub-arrays, and a mismatch such as 3 against 2 throws before
		// _value is replaced.
		if (tmp1.size() != tmp2.size()) {
			throw new MAEEvaluationException(
					"Two Super Vectors should be of the same size");
		}
		int n = tmp1.size();
		_value = new ArrayList(n);

		for (int i = 0; i < n; i++) {
			double elementArray1[] = (double[]) tmp1.get(i);
			double elementArray2[] = (double[]) tmp2.get(i);
			// Each pair of sub-arrays must also match in length, so the result never has a ragged
			// shape.
			if (elementArray1.length != elementArray2.length) {
				throw new MAEEvaluationException(
						"Two Super Vectors should be of the same size");
			}
			double resultArray[] = new double[elementArray1.length];

			for (int j = 0; j < elementArray1.length; j++) {
				// Example: {2, 5} against {2, 7} gives {1, 0}, because 2 >= 2 and 5 < 7; any
				// comparison with NaN is false and gives 0.
				resultArray[j] = ((elementArray1[j] >= elementArray2[j]) ? 1
						: 0);
			}
			_value.add(i, resultArray);
		}

		initialized = true;
		return _value;
	}

	public int getLength() {
		if (arg1 != null) {
			return arg1.getLength();
		}
		return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("GESV", "",
					"CompositeNumericVector", "");

		arg1 = MAETransformation
				.convertRawToCompositeNumericVector((MAERawVariable) args
						.elementAt(0));

		arg2 = MAETransformation
				.convertRawToCompositeNumericVector((MAERawVariable) args
						.elementAt(1));

		if (arg1 == null)
			throw new MAEInvalidArgumentException("GESV",
					((MAERawVariable) args.elementAt(0)).getID(),
					"CompositeNumericVector",
					((MAERawVariable) args.elementAt(0)).getRawVariableType());

		if (arg2 == null)
			throw new MAEInvalidArgumentException("GESV",
					((MAERawVariable) args.elementAt(1)).getID(),
					"CompositeNumericVector",
					((MAERawVariable) args.elementAt(1)).getRawVariableType());

		// One dependent argument is enough to mark this node dependent, which turns off the
		// stored-result path in evaluate(double).
		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}

		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}

	}

}
