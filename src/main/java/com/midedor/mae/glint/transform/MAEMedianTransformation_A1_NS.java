/*
 * Reduces a numeric vector argument to its median as a numeric scalar. Each evaluator reads the
 * argument as a dense array, which comes from the sparse form when GLINT_USE_SPARSE_VECTORS is
 * set. It copies and sorts that array, then takes the middle element, or the mean of the two
 * middle elements. The result is cached in the inherited _value, guarded by initialized, which
 * reset() clears here and in the argument. setArgument fills the argument and copies its
 * dependency flags.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class MAEMedianTransformation_A1_NS extends MAENumericScalar {
	private MAENumericVector arg;

	public MAEMedianTransformation_A1_NS() {
	}

	public MAEMedianTransformation_A1_NS(MAENumericVector arg) {
		this.arg = arg;
	}

	public void reset() {
		initialized = false;
		arg.reset();
	}

	public String getID() {
		if (arg == null) {
			return new String();
		}
		return new String("MEDIAN(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null) {
			return new String();
		}
		return new String("MEDIAN(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue) throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;

		{
			double[] tmp;
			// The sparse path passes independentValue even to an independent argument; only the
			// dense path substitutes 0.0.
			if (GLINT_USE_SPARSE_VECTORS)
				tmp = arg.sparseEvaluate(independentValue).toArray();
			else if (!arg.isDependent() && !arg.isIndexDependent())
				tmp = arg.evaluate(0.0d);
			else
				tmp = arg.evaluate(independentValue);

			int size = tmp.length;
			// Sorting a copy leaves the array returned by the argument in its original order.
			double[] dArray = new double[size];

			for (int i = 0; i < size; i++)
				dArray[i] = tmp[i];

			// Arrays.sort places any NaN values last, so they can fall in the middle and affect
			// the median.
			Arrays.sort(dArray);

			// An odd size takes the middle element: [3,1,2] sorts to [1,2,3], giving 2. An even
			// size averages the two middle elements: [4,1,3,2] sorts to [1,2,3,4], giving (3+2)/2
			// = 2.5. An empty vector gives NaN, as AVG does.
			if (size == 0) {
				_value = Double.NaN;
			} else if (size % 2 == 1) {
				_value = dArray[size / 2];
			} else {
				_value = (dArray[size / 2] + dArray[size / 2 - 1]) / 2.0;
			}
			initialized = true;
			return _value;
		}

	}
	
	/**
	 * Recomputes on every call, with no cache check, and uses the same median rule as
	 * evaluate(double).
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {		
		{
			double[] tmp;
			if (GLINT_USE_SPARSE_VECTORS)
				tmp = arg.sparseEvaluate(m).toArray();
			else
				tmp = arg.evaluate(m);
			int size = tmp.length;
			double[] dArray = new double[size];
			for (int i = 0; i < size; i++)
				dArray[i] = tmp[i];
			Arrays.sort(dArray);
			if (size == 0) {
				_value = Double.NaN;
			} else if (size % 2 == 1) {
				_value = dArray[size / 2];
			} else {
				_value = (dArray[size / 2] + dArray[size / 2 - 1]) / 2.0;
			}
			initialized = true;
			return _value;
		}
	}

	/**
	 * At least one argument is required and the first must convert to a numeric vector; the flags
	 * below are only raised, never cleared.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 1) {
			throw new MAEInvalidArgumentException("MEDIAN", "", "NumericVector", "");
		} else {
			arg = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
			if (arg == null)
				throw new MAEInvalidArgumentException("MEDIAN", ((MAERawVariable) args.elementAt(0)).getID(),
						"NumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
		}
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
