package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import java.util.HashMap;

/**
 * Gives a numeric vector another ID. Dense and sparse evaluation, length and the constant-length
 * flag come from the wrapped instance. The final type code stays 1.
 */
public class MPEDerivedNumericVector extends MPENumericVector {

	private MPENumericVector _rv;
	private String _name;

	public MPEDerivedNumericVector(MPENumericVector value, String name) {
		super();
		_rv = value;
		_name = new String(name);
	}


	public String getID() {
		return _name;
	}

	/** Resets internal state of raw value and all of its dependant raw values.
	 */
	public void reset() {
		// Resets the wrapped instance, which is held by reference and not copied.
		_rv.reset();
	}


	/**
	 * Description of Value.
	 * 
	 * @return description of value to be used for error and/or informational messages
	 */
	public String getDescription() {
		return "";
	}

	public double[] evaluate(double aIndependentValue)
		throws MPEEvaluationException {

		return _rv.evaluate(aIndependentValue);

	}

	public double[] evaluate(HashMap m) throws MPEEvaluationException {
		return _rv.evaluate(m);
	}

	public SparseDoubleMatrix1D sparseEvaluate(double aIndependentValue)
		throws MPEEvaluationException {

		// Forwarded whatever GLINT_USE_SPARSE_VECTORS is set to, because this method does not
		// check the flag.
		return _rv.sparseEvaluate(aIndependentValue);
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {
		return _rv.sparseEvaluate(m);
	}

	public boolean isConstantLength() {
		return _rv.isConstantLength();
	}

	public int getLength() {
		return _rv.getLength();
	}

	public boolean isDependent() {
		return _rv.isDependent();
	}

}
