/*
 * Reduces a numeric vector argument to its largest element as a numeric scalar. Each evaluator
 * chooses between a sparse and a dense path through the GLINT_USE_SPARSE_VECTORS flag, then scans
 * for the maximum starting from negative infinity. The result is cached in the inherited _value,
 * guarded by initialized, which reset() clears here and in the argument. setArgument fills the
 * argument and copies its dependency flags.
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

public class MAEMaxTransformation_A1_NS extends MAENumericScalar {
	private MAENumericVector arg;

	public MAEMaxTransformation_A1_NS() {
	}

	public MAEMaxTransformation_A1_NS(MAENumericVector arg) {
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
		return new String("MAX(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null) {
			return new String();
		}
		return new String("MAX(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue) throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;

		/* SPARSE VECTORS */
		if (GLINT_USE_SPARSE_VECTORS) {
			// Every position below size() is read, so entries missing from the sparse vector count
			// as 0. Example: [-3, missing, -1] gives 0, not -1. This path passes independentValue
			// even to an independent argument.
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
			// Starting at negative infinity means an empty vector yields Double.NEGATIVE_INFINITY.
			double max= Double.NEGATIVE_INFINITY;
			for(int i=0; i< tmp.size(); i++){
				double num= tmp.getQuick(i);
				if( num> max)
					max=num;
			}
			_value = max;
			initialized = true;
			return _value;
		}

		/* Original value not a sparse value */
		double[] tmp;
		// An argument that depends on neither the variable nor the index is evaluated at 0.0 on
		// the dense path.
		if (!arg.isDependent() && !arg.isIndexDependent())
			tmp = arg.evaluate(0.0d);
		else
			tmp = arg.evaluate(independentValue);

		// A NaN element never passes the greater-than test, so NaN entries are skipped. Example:
		// [2, NaN, 7] gives 7.
		double max= Double.NEGATIVE_INFINITY;
		for(int i=0; i< tmp.length; i++){
			double num= tmp[i];
			if( num> max)
				max=num;
		}
		_value = max;
		initialized = true;
		return _value;
	}
	
	/**
	 * Recomputes on every call, with no cache check, and uses the same empty and NaN handling as
	 * evaluate(double).
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {		
		/* SPARSE VECTORS */
		if (GLINT_USE_SPARSE_VECTORS) {
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
			double max= Double.NEGATIVE_INFINITY;
			for(int i=0; i< tmp.size(); i++){
				double num= tmp.getQuick(i);
				if( num> max)
					max=num;
			}
			_value = max;
			initialized = true;
			return _value;
		}

		/* Original value not a sparse value */
		double[] tmp;
		
		tmp = arg.evaluate(m);

		double max= Double.NEGATIVE_INFINITY;
		for(int i=0; i< tmp.length; i++){
			double num= tmp[i];
			if( num> max)
				max=num;
		}
		_value = max;
		initialized = true;
		return _value;
	}	

	/**
	 * Returns the argument's length, not 1.
	 */
	public int getLength() {
		return arg.getLength();
	}

	/**
	 * At least one argument is required and the first must convert to a numeric vector; the flags
	 * below are only raised, never cleared.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 1) {
			throw new MAEInvalidArgumentException("MAX", "", "NumericVector", "");
		} else {
			arg = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
			if (arg == null)
				throw new MAEInvalidArgumentException("MAX", ((MAERawVariable) args.elementAt(0)).getID(),
						"NumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
		}
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
