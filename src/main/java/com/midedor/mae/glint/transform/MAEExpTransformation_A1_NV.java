/*
 * Applies the natural exponential to each element of one numeric vector operand, in dense form
 * through evaluate and in sparse Colt form through sparseEvaluate. The operand comes from the
 * constructor or from setArgument, which also copies its dependency flags. The double overloads
 * return the inherited cache (_value or _sparseValue) when the result depends on neither the
 * independent value nor an index, and the map overloads always recompute. The single initialized
 * flag is shared by the dense and sparse forms, and each form reuses its container when the length
 * already fits.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEExpTransformation_A1_NV extends MAENumericVector {

	private MAENumericVector arg;

	public MAEExpTransformation_A1_NV() {
	}
	
	public MAEExpTransformation_A1_NV(MAENumericVector arg) {
		this.arg = arg;
	}
	
	public void reset() {
		initialized = false;
		arg.reset();
	}
	
	public String getID() {
		if (arg == null)
			return new String();		
		return new String("EXPV(" + arg.getID() + ")");
	}

	public String getID(int i) {
		if (arg == null)
			return new String();		
		return new String("EXPV(" + arg.getID(i) + ")");
	}

	public String getDescription() {
		if (arg == null)
			return new String();		
		return new String("EXPV(" + arg.getDescription() + ")");
	}

	public double[] evaluate(double independentValue)
		throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _value;
		double[] tmp;  
		if (arg.isDependent() || arg.isIndexDependent())
			tmp = arg.evaluate(independentValue);
		else
			tmp = arg.evaluate(0);   
		int n = tmp.length;			
		// The array is replaced only when its length changes, so a caller holding an earlier
		// result sees it overwritten.
		if (_value.length != n)
			_value = new double[n];
		// Example: [0, 1] becomes [1.0, e ≈ 2.718].
		for (int i = 0; i < n; i++)
			_value[i] = Math.exp(tmp[i]);
		initialized = true;
		return _value;
	}

	public double[] evaluate(HashMap m) throws MAEEvaluationException {
		double[] tmp; 
		tmp = arg.evaluate(m);
		int n = tmp.length;			
		if (_value.length != n)
			_value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = Math.exp(tmp[i]);
		initialized = true;
		return _value;
	}

	public SparseDoubleMatrix1D sparseEvaluate(double independentValue)
		throws MAEEvaluationException {
		if (initialized && !isDependent && !isIndexDependent)
			return _sparseValue;
		// The sparse path passes independentValue straight through, without the dense path's
		// switch to 0 for an independent operand.
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);   
		int n = tmp.size();	
		if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);
		// Every index is set, including zeros, and exp(0) = 1. So a sparse input of mostly zeros
		// yields a result whose entries are all nonzero.
		for (int i = 0; i < n; i++)
			_sparseValue.setQuick(i, Math.exp(tmp.getQuick(i)));
		initialized = true;
		return _sparseValue;
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m)
		throws MAEEvaluationException {
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);   
		int n = tmp.size();	
		if (_sparseValue.size() != n)
			_sparseValue = new SparseDoubleMatrix1D(n);
		for (int i = 0; i < n; i++)
			_sparseValue.setQuick(i, Math.exp(tmp.getQuick(i)));
		initialized = true;
		return _sparseValue;
	}

	/**
	 * Reports the operand's length, or 0 before an operand is set.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getLength();
		else
			return 0;
	}
	
	public void setArgument(Vector args)
		throws MAEInvalidArgumentException {
		if (args.size() < 1)
			throw new MAEInvalidArgumentException(
				"EXPV",
				"",
				"NumericVector",
				"");
		arg =
			MAETransformation.convertRawToNumericVector(
				(MAERawVariable) args.elementAt(0));
		if (arg == null)
			throw new MAEInvalidArgumentException(
				"EXPV",
				((MAERawVariable) args.elementAt(0)).getID(),
				"NumericVector",
				((MAERawVariable) args.elementAt(0)).getRawVariableType());
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
