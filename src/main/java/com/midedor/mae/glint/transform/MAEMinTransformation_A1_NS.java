package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * A numeric transformation which has one numeric vector argument.
 * Calculates the Min of a numeric vector.
 */
public class MAEMinTransformation_A1_NS extends MAENumericScalar {
	private MAENumericVector arg;
	
	public MAEMinTransformation_A1_NS() {
	}

	public MAEMinTransformation_A1_NS(MAENumericVector arg) {
		super();
		this.arg = arg;
	}

	public void reset() {
		initialized = false; // this transformation has intermediate values which should be kept for next evaluation if the object is not dependent

		// reset the children
		arg.reset();
	}
		
	public String getID() {
	if (arg == null)
		return new String();
	else
		return new String("MIN(" + arg.getID() + ")");
	}
	
	public String getDescription() {
	    if (arg == null)
	        return new String();
	    else
	        return new String("MIN(" + arg.getDescription() + ")");
	}
	
	/**
	 * Returns the cached minimum without touching the argument only when neither dependency flag
	 * is set. Otherwise it recomputes. An empty argument yields Double.MAX_VALUE, because the loop
	 * never lowers the start value.
	 */
	public double evaluate(double independentValue) throws MAEEvaluationException {
		// if independent value is used for evaluation, check if object is intialized and has a dependent or index dependent child
		// reason: if a transformation object is dependent, the value taken should be calculated and is valid just for ONE independent value
		if (initialized && (!isDependent && !isIndexDependent) )
			return _value;

		if (GLINT_USE_SPARSE_VECTORS){
			// The sparse path passes independentValue straight to the argument whatever its flags.
			// The dense path below substitutes 0.0 for an independent argument.
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);

			double min = Double.MAX_VALUE;
			double num = 0.0;
			for (int i = 0; i < tmp.size(); i++) {
				num = tmp.getQuick(i);
				// NaN compares false with <, so NaN elements never become the minimum, and an
				// all-NaN vector leaves Double.MAX_VALUE. Example: {3, NaN, -2} gives -2.
				if (num < min)
					min = num;
			}

			_value = min;

			initialized = true;			
			return _value;
		} else {
			double tmp[] = null;
			if ( arg.isDependent() || arg.isIndexDependent() ) {
				tmp = arg.evaluate(independentValue);
			} else {
				tmp = arg.evaluate(0.0);
			}

			double min = Double.MAX_VALUE;
			double num = 0.0;
			for (int i = 0; i < tmp.length; i++) {
				num = tmp[i];
				if (num < min)
					min = num;
			}

			_value = min;

			initialized = true;			
			return _value;
		}
	}

	/**
	 * This overload never consults the cache. It always evaluates the argument, then marks the
	 * result initialized for the double overload.
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {
		if (GLINT_USE_SPARSE_VECTORS){
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);

			double min = Double.MAX_VALUE;
			double num = 0.0;
			for (int i = 0; i < tmp.size(); i++) {
				num = tmp.getQuick(i);
				if (num < min)
					min = num;
			}

			_value = min;

			initialized = true;			
			return _value;
		} else {
			double tmp[] = arg.evaluate(m);

			double min = Double.MAX_VALUE;
			double num = 0.0;
			for (int i = 0; i < tmp.length; i++) {
				num = tmp[i];
				if (num < min)
					min = num;
			}

			_value = min;

			initialized = true;			
			return _value;
		}
	}
	
	public int getLength() {
		return arg.getLength();
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("MIN", new String(), "NumericVector", new String());
			
		arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		
		if (arg == null)
			throw new MAEInvalidArgumentException("MIN", ((MAERawVariable)args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		// These flags decide whether evaluate(double) may return the cached value. This method
		// only ever sets them to true.
		if (arg.isDependent() )
			isDependent = true;
		
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
