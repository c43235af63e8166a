/*
 * Computes the smallest element of a numeric vector expression as a scalar node, scanning a sparse
 * or a dense result depending on GLINT_USE_SPARSE_VECTORS. The running minimum starts at
 * Double.MAX_VALUE, so an empty vector yields Double.MAX_VALUE. evaluate(double) caches the result
 * in _value for an independent node until reset, while evaluate(HashMap) recomputes on every call.
 * setArgument binds the vector and copies its dependency flags.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMinTransformation_A1_NS extends MPENumericScalar
{

	private MPENumericVector arg;

	public TPEMinTransformation_A1_NS()
	{
	}
	
	public TPEMinTransformation_A1_NS(MPENumericVector arg) 
	{
		this.arg = arg;
	}
	
	public void reset() {
		initialized = false;
		arg.reset();
	}
		
	public String getID() {
		if (arg == null) return new String();
		return new String("MIN(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null) return new String();
		return new String("MIN(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue)
	throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;
		begintrace();


		if (GLINT_USE_SPARSE_VECTORS)
		{
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
			// Every index is visited, stored or not, so implicit zeros count: a length-4 vector
			// holding only 5.0 at index 3 gives 0.0.
			double min = Double.MAX_VALUE;
			for (int i = 0; i < tmp.size(); i++)
			{
				double num = tmp.getQuick(i);
				// A NaN element fails the < test and is passed over, so {NaN, 4, 2} gives 2.
				if (num < min) min = num;
			}
			_value = min;		
			endtrace();
			initialized = true;
			return _value;
		} 
		else
		{
			double[] tmp;
			// Only a dependent argument sees independentValue; an independent one is evaluated at
			// 0.0.
			if (arg.isDependent() || arg.isIndexDependent())
				tmp = arg.evaluate(independentValue);
			else 
				tmp = arg.evaluate(0.0);

			double min = Double.MAX_VALUE;			
			for (int i = 0; i < tmp.length; i++)
			{
				double num = tmp[i];
				if (num < min) min = num;
			}
			_value = min;		
		}
		
		endtrace();
		initialized = true;
		return _value;
	}

	/**
	 * Recomputes without checking the cache yet sets initialized, so an independent node's next
	 * evaluate(double) returns this value until reset.
	 */
	public double evaluate(HashMap m)
	throws MPEEvaluationException {

		begintrace();

		if (GLINT_USE_SPARSE_VECTORS)
		{
			SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
			double min = Double.MAX_VALUE;
			for (int i = 0; i < tmp.size(); i++)
			{
				double num = tmp.getQuick(i);
				if (num < min) min = num;
			}
			_value = min;			
			endtrace();
			initialized = true;
			return _value;
		} 
		else
		{
			double[] tmp;
			tmp = arg.evaluate(m);
			double min = Double.MAX_VALUE;			
			for (int i = 0; i < tmp.length; i++)
			{
				double num = tmp[i];
				if (num < min) min = num;
			}
			_value = min;		
		}
		
		endtrace();
		initialized = true;
		return _value;
	}
	
	/**
	 * Reports the length of the wrapped vector rather than of this scalar result.
	 */
	public int getLength()
	{
		return arg.getLength();
	}

	/**
	 * Uses only element 0. A first element that cannot be converted to a numeric vector fails with
	 * its ID and raw type, and dependency flags are only raised, never cleared.
	 */
	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		if (args.size() < 1) 
			throw new TPEInvalidArgumentException("MIN", "", "NumericVector", "");
		if ((MPERawVariable) args.elementAt(0) == null) System.out.println("null argument");
		arg = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
		if (arg == null) 
			throw new TPEInvalidArgumentException("MIN", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
						
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}
}
