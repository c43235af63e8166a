/*
 * Computes the median of a numeric vector expression as a scalar node. evaluate(double) evaluates
 * the wrapped vector, sorts a copy, and takes the middle element or the mean of the two middle
 * ones. It caches the result in _value until reset clears initialized, unless this node depends on
 * the independent or index value. evaluate(HashMap) always recomputes from the map, and
 * setArgument binds the vector and copies its dependency flags onto this node.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class TPEMedianTransformation_A1_NS extends MPENumericScalar {

	/**
	 * The vector whose median is taken, set by the constructor or by setArgument; reset and both
	 * evaluate methods dereference it.
	 */
	private MPENumericVector arg;

	public TPEMedianTransformation_A1_NS()
	{
	}
	
	public TPEMedianTransformation_A1_NS(MPENumericVector arg) 
	{
		this.arg = arg;
	}
	
	/**
	 * Clears the cache here and down the argument chain, so the next evaluate(double) recomputes
	 * even when this node is independent.
	 */
	public void reset() {
		initialized = false;
		arg.reset();
	}
		
	public String getID() {
		if (arg == null) return new String();
		return new String("MEDIAN(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null) return new String();
		return new String("MEDIAN(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue)
	throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;
		begintrace();


		if (GLINT_USE_SPARSE_VECTORS)
		{
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
			tmp.size();
			// The median is not computed for sparse vectors.
			return 0.0;
		} 
		else
		{
			double[] tmp;
			// An independent argument is evaluated at 0.0 whatever independentValue is, so its own
			// cached value can be reused.
			if (arg.isDependent() || arg.isIndexDependent())
				tmp = arg.evaluate(independentValue);
			else 
				tmp = arg.evaluate(0.0);
			int size = tmp.length;
			// Sorting a copy leaves the argument's array in its original order; an argument may
			// hand back its cached array, as the MINUSV node does.
			double[] dArray = new double[size];
			for (int i = 0; i < size; i++)
				dArray[i] = tmp[i];
			Arrays.sort(dArray);
			// Odd size takes the middle element: {3,1,2} sorts to {1,2,3} and gives 2. Even size
			// averages the two middle elements: {4,1,3,2} gives (2+3)/2 = 2.5. Empty gives NaN, as AVG.
			if (size == 0)
				_value = Double.NaN;
			else if (size % 2 == 1)
				_value = dArray[(size/2)];
			else
				_value = (dArray[(size/2)] + dArray[(size/2) - 1]) / 2.0;
		}
		
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Skips the cache check but sets initialized, so a later evaluate(double) on an independent
	 * node returns this map-based value until reset.
	 */
	public double evaluate(HashMap m)
	throws MPEEvaluationException {

		begintrace();

		if (GLINT_USE_SPARSE_VECTORS)
		{
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
			tmp.size();
			// The median is not computed for sparse vectors.
			return 0.0;
		} 
		else
		{
			double[] tmp;
			tmp = arg.evaluate(m);
			int size = tmp.length;
			double[] dArray = new double[size];
			for (int i = 0; i < size; i++)
				dArray[i] = tmp[i];
			Arrays.sort(dArray);
			if (size == 0)
				_value = Double.NaN;
			else if (size % 2 == 1)
				_value = dArray[(size/2)];
			else
				_value = (dArray[(size/2)] + dArray[(size/2) - 1]) / 2.0;
		}
		
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Only element 0 of args is used and any extra elements are ignored. Dependency flags are only
	 * ever raised here, never cleared, and 0 is returned on success.
	 */
	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		if (args.size() < 1) 
			throw new TPEInvalidArgumentException("MEDIAN", "", "NumericVector", "");
		arg = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
		if (arg == null) 
			throw new TPEInvalidArgumentException("MEDIAN", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
						
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}

}
