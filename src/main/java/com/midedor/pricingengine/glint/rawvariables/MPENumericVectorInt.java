package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

/**
 * The interface for a numeric, vector raw value.
 */
public interface MPENumericVectorInt extends MPERawVariableInt {

	 double[] evaluate(double nIndependentValue) throws MPEEvaluationException ;
	 
	/**
	 * Sparse counterpart of evaluate for the same independent value, returned as a Colt sparse
	 * vector.
	 */
	SparseDoubleMatrix1D sparseEvaluate(double d) throws MPEEvaluationException ;

}
