package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * A numeric vector transformation which has one numeric vector argument.
 * Returns negative of a given numeric vector.
 * Element by element negation.
 */
public class MAEMinusTransformation_A1_NV extends MAENumericVector{
	private MAENumericVector arg;
	/**
	 * Constructor.
	 */
	public MAEMinusTransformation_A1_NV() {
	}
	public MAEMinusTransformation_A1_NV(MAENumericVector arg) {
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
			return new String("MINUSV(" + arg.getID() + ")");
	}
	
	public String getID(int i) {
		if (arg == null)
			return new String();
		else
			return new String("MINUSV(" + arg.getID(i) + ")");
	}
	
	public String getDescription() {
	    if (arg == null)
	        return new String();
	    else
	        return new String("MINUSV(" + arg.getDescription() + ")");
	}
	
	/**
	 * Returns the cached array only when neither dependency flag is set. A dependent result holds
	 * for a single independent value.
	 */
	public double[] evaluate(double independentValue) throws MAEEvaluationException {
		// if independent value is used for evaluation, check if object is intialized and has a dependent or index dependent child
		// in that case the evaluated value is valid just for ONE independent value
		if (initialized && (!isDependent && !isIndexDependent) )
			return _value;

		double[] tmp;

		// if arg is dependent or index dependent
		if (arg.isDependent() || arg.isIndexDependent() ) {
			//child is dependent, so the value is not valid for the next independent value for evaluation.			
			tmp = arg.evaluate(independentValue);			
		} else {// if arg is not dependent or index dependent, pass the zero as the dummy value
			tmp = arg.evaluate(0.0);
		}

		int n = tmp.length;
		
		// reuse the value array when its length is unchanged
		if (_value.length != n) {
			// The returned array is the same object across calls of equal length. A caller that
			// keeps it sees it overwritten by the next evaluation, for example two length-3
			// results are one array.
			_value = new double[n];
		}
		for (int i = 0; i < n; i++) {
			// Example: {2, 0, -3} becomes {-2, -0.0, 3}.
			_value[i] = -tmp[i];
		}

		initialized = true;
		return _value;
	}
	
	public double[] evaluate(HashMap m) throws MAEEvaluationException {
		double[] tmp = arg.evaluate(m);

		int n = tmp.length;
		
		// reuse the value array when its length is unchanged
		if (_value.length != n) {
			_value = new double[n];
		}
		for (int i = 0; i < n; i++) {
			_value[i] = -tmp[i];
		}

		initialized = true;
		return _value;
	}
	
	public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {
		// if independent value is used for evaluation, check if object is intialized and has a dependent or index dependent child
		// in that case the evaluated value is valid just for ONE independent value
		if (initialized && (!isDependent && !isIndexDependent) )
			return _sparseValue;

		SparseDoubleMatrix1D tmp;

		// Unlike evaluate(double), the independent value is passed through whatever the argument's
		// flags.
		tmp = arg.sparseEvaluate(independentValue);

		int n = tmp.size();

		// reuse the sparse value when its size is unchanged
		if (_sparseValue.size() != n) {
			// The same matrix object is reused across calls of equal size, so a kept result is
			// overwritten. Every index is rewritten below, so no entry of the previous call
			// survives.
			_sparseValue = new SparseDoubleMatrix1D(n);
		}
		for (int i = 0; i < n; i++) {
			_sparseValue.setQuick(i,-tmp.getQuick(i));
		}

		initialized = true;
		return _sparseValue;
	}


	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);

		int n = tmp.size();

		// reuse the sparse value when its size is unchanged
		if (_sparseValue.size() != n) {
			_sparseValue = new SparseDoubleMatrix1D(n);
		}
		for (int i = 0; i < n; i++) {
			_sparseValue.setQuick(i,-tmp.getQuick(i));
		}

		initialized = true;
		return _sparseValue;
	}
	
	
	/**
	 * Length comes from the argument, and is 0 until it is set.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getLength();
		else
			return 0;
	}

	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("MINUSV", new String(), "NumericVector", new String());
			
		arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		
		if (arg == null)
			throw new MAEInvalidArgumentException("MINUSV", ((MAERawVariable)args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		// set dependency of object when its single child has dependency
		if (arg.isDependent() )
			isDependent = true;
		
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
