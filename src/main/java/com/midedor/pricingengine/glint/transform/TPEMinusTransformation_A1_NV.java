/*
 * Negates each element of a numeric vector expression, densely through evaluate and sparsely
 * through sparseEvaluate. Results go into the inherited _value array or _sparseValue matrix. These
 * are reused while the argument's length stays the same and reallocated when it changes, so a
 * returned result is overwritten by the next evaluation. The double-argument methods return the
 * cached result for an independent node until reset; the map-based ones always recompute.
 * setArgument binds the vector and inherits its dependency flags.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMinusTransformation_A1_NV extends MPENumericVector {

	private MPENumericVector arg;

	public TPEMinusTransformation_A1_NV()
	{
	}
	
	public TPEMinusTransformation_A1_NV(MPENumericVector arg) 
	{
		this.arg = arg;
	}
	
	public void reset() {
		initialized = false;
		arg.reset();
	}
		
	public String getID() {
		if (arg == null) return new String();
		return new String("MINUSV(" + arg.getID() + ")");
	}
	
	/**
	 * Wraps the argument's ID for element i in the same MINUSV prefix.
	 */
	public String getID(int i) {
		if (arg == null) return new String();
		return new String("MINUSV(" + arg.getID(i) + ")");
	}

	public String getDescription() {
		if (arg == null) return new String();
		return new String("MINUSV(" + arg.getDescription() + ")");
	}

	public double[] evaluate(double independentValue)
		throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;
		begintrace();
		double[] tmp;
		if (arg.isDependent() || arg.isIndexDependent())
			tmp = arg.evaluate(independentValue);
		else 
			tmp = arg.evaluate(0.0);
		int n = tmp.length;

		// A new array is made only on a length change: a length-3 result after a length-3 one
		// reuses the same array, while length 5 gets a fresh one.
		if (_value.length != n) 
			_value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = -tmp[i];
		
		endtrace();
		initialized = true;
		return _value;
	}

	public double[] evaluate(HashMap m)
	throws MPEEvaluationException {
	
		begintrace();
		double[] tmp = arg.evaluate(m);
		int n = tmp.length;

		if (_value.length != n) 
			_value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = -tmp[i];
                
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * The initialized flag is shared with the dense methods, so after evaluate(double) an
	 * independent node returns _sparseValue here without recomputing it.
	 */
	public SparseDoubleMatrix1D sparseEvaluate(double independentValue)
	throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
		if (initialized && !isDependent && !isIndexDependent) return _sparseValue;
		begintrace();
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
		int n = tmp.size();
		if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);
		// Indices 0 to n-1 are all written, zeros included, so entries left from an earlier
		// evaluation of the same length are replaced.
		for (int i = 0; i < n; i++)
			_sparseValue.setQuick(i, -tmp.getQuick(i));
		
		endtrace();
		initialized = true;
		return _sparseValue;
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m)
		throws MPEEvaluationException {
	
		// The map path skips the cache check but sets initialized, so a later double-argument call
		// on an independent node returns the cached result.
		begintrace();
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
		int n = tmp.size();
		if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);
		for (int i = 0; i < n; i++)
			_sparseValue.setQuick(i, -tmp.getQuick(i));
                
		endtrace();
		initialized = true;
		return _sparseValue;
	}

	/**
	 * Delegates to the argument and gives 0 before an argument is bound.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getLength();
		return 0;
	}

	/**
	 * Uses only element 0. Dependency flags are only raised here, never cleared.
	 */
	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		if (args.size() < 1) 
			throw new TPEInvalidArgumentException("MINUSV", "", "NumericVector", "");
		arg = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
		if (arg == null) 
			throw new TPEInvalidArgumentException("MINUSV", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
						
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}

}
