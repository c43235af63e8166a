/*
 * Reduces a numeric vector to the largest of its elements as a numeric scalar. The
 * GLINT_USE_SPARSE_VECTORS flag decides whether the operand is read through its sparse Colt vector
 * or as a double[]. evaluate(double) caches the maximum in _value and reuses it until reset unless
 * a dependency flag is set. evaluate(HashMap) always recomputes it.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMaxTransformation_A1_NS extends MPENumericScalar {

	private MPENumericVector arg;

	public TPEMaxTransformation_A1_NS() {
		super();
	}

	public TPEMaxTransformation_A1_NS(MPENumericVector arg) {
		super();
		this.arg = arg;
	}

	public void reset() {
		initialized = false;
		arg.reset();
	}

	public String getID() {
		if (arg == null)
			return (new String());

		return (new String("MAX(" + arg.getID() + ")"));
	}

	public String getDescription() {
		if (arg == null)
			return (new String());

		// Unlike getID, this is built from the operand's description rather than its ID.
		return (new String("MAX(" + arg.getDescription() + ")"));
	}

	public double evaluate(double independentValue) throws MPEEvaluationException {
		// Returns the cached maximum when one is stored and no dependency flag is set.
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return (_value);

		begintrace();

		// The sparse path passes independentValue straight through, while the dense path below
		// substitutes 0.0 for an operand with no dependency flags.
		if (GLINT_USE_SPARSE_VECTORS) {
			cern.colt.matrix.impl.SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);

			// Starting at -Double.MAX_VALUE makes an empty vector return that value; e.g.
			// [3.0,-1.0,7.0] raises max to 3.0, leaves it, then raises it to 7.0.
			double max = -Double.MAX_VALUE;
			for (int i = 0; i < tmp.size(); i++) {
				double num = tmp.getQuick(i);
				if (num > max) {
					max = num;
				}
			}
			_value = max;
			endtrace();
			initialized = true;
			return (_value);
		}
		else {
			double[] tmp;

			// An operand with neither dependency flag is evaluated at 0.0.
			if ((arg.isDependent() == false) && (arg.isIndexDependent() == false)) {
				tmp = arg.evaluate(0.0);
			}
			else {
				tmp = arg.evaluate(independentValue);
			}

			double max = -Double.MAX_VALUE;
			for (int i = 0; i < tmp.length; i++) {
				double num = tmp[i];
				if (num > max) {
					max = num;
				}
			}
			_value = max;

			endtrace();

			initialized = true;
			return (_value);
		}
	}

	/**
	 * Recomputes on every call and sets initialized, so a later non-dependent evaluate(double)
	 * returns this value.
	 */
	public double evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();

		if (GLINT_USE_SPARSE_VECTORS) {
			cern.colt.matrix.impl.SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);

			double max = -Double.MAX_VALUE;
			for (int i = 0; i < tmp.size(); i++) {
				double num = tmp.getQuick(i);
				if (num > max) {
					max = num;
				}
			}
			_value = max;

			endtrace();
			initialized = true;
			return (_value);
		}
		else {
			double[] tmp = arg.evaluate(m);
			double max = -Double.MAX_VALUE;
			for (int i = 0; i < tmp.length; i++) {
				double num = tmp[i];
				// A NaN element never passes this comparison, so it never becomes the maximum.
				if (num > max)
					max = num;
			}
			_value = max;

			endtrace();
			initialized = true;
			return (_value);
		}
	}

	/**
	 * Reports the operand's length, not 1, and needs the operand to be set.
	 */
	public int getLength() {
		return (arg.getLength());
	}

	/**
	 * Uses only the first raw variable, which must convert to a numeric vector, and returns 0 on
	 * success.
	 */
	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 1) {
			throw new TPEInvalidArgumentException("MAX", "", "NumericVector", "");
		}

		arg = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));

		if (arg == null) {
			throw new TPEInvalidArgumentException("MAX", ((MPERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		if (arg.isDependent()) {
			isDependent = true;
		}
		if (arg.isIndexDependent()) {
			isIndexDependent = true;
		}

		return (0);
	}

}
