/*
 * Takes the element-wise ceiling of a numeric vector argument under the name CEILV, in both dense
 * and sparse form. Dense results go into _value and sparse results into _sparseValue, and both
 * arrays are reused in place when their size already matches. The independent-value overloads
 * return the stored result when this node is not dependent or index dependent, and both overloads
 * use the same initialized flag. The argument must be bound through the constructor or setArgument
 * first.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*
 * Ceiling of the vector
 */

public class TPECeilTransformation_A1_NV extends MPENumericVector {

// Local members

	private MPENumericVector arg;
	
// Constructors

	public TPECeilTransformation_A1_NV(){}
	
	/**
	 * Binds the argument without copying its dependency flags onto this node.
	 */
	public TPECeilTransformation_A1_NV(MPENumericVector _arg){
		arg = _arg;
	}

// Access to class data

	public void reset(){
		initialized = false;
		arg.reset();
	}

	public String getID(){
		if (arg == null) return new String();
		return new String("CEILV(" + arg.getID() + ")");
	}

	public String getID(int i){
		if (arg == null) return new String();
		return new String("CEILV(" + arg.getID(i) + ")");
	}

	public String getDescription(){
		if (arg == null) return new String();
		return new String("CEILV(" + arg.getDescription() + ")");
	}
	
// Evaluation

	public double[] evaluate(final double independentValue) throws MPEEvaluationException{
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _value;

		begintrace();
		
		double[] tmp;
		if ((arg.isDependent() == false) && (arg.isIndexDependent() == false))
			tmp = arg.evaluate(0.0);
		else
			tmp = arg.evaluate(independentValue);
		// n comes from the argument's getLength, not from tmp, so tmp must hold at least n
		// elements.
		int n = getLength();
		// The array is reused when its length already matches, so an array returned earlier is
		// overwritten by the next evaluation.
		if (_value.length != n) _value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = Math.ceil(tmp[i]);
	
		endtrace();		

		initialized = true; return _value;
	}
	
	/**
	 * Always recomputes from the mapping, with no cache check.
	 */
	public double[] evaluate(final HashMap mapping) throws MPEEvaluationException{
		begintrace();
		
		double[] tmp = arg.evaluate(mapping);
		int n = getLength();
		if (_value.length != n) _value = new double[n];
		for (int i = 0; i < n; i++)
			_value[i] = Math.ceil(tmp[i]);

		endtrace();
		
		initialized = true; return _value;
	}

	public SparseDoubleMatrix1D sparseEvaluate(final double independentValue) throws MPEEvaluationException{
		// This cache check uses the same initialized flag that the dense evaluate sets.
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _sparseValue;

		begintrace();
		
		SparseDoubleMatrix1D tmp;
		// Unlike the dense path, the argument is always given the passed independent value, even
		// when it is not dependent.
		tmp = arg.sparseEvaluate(independentValue);
		// Here the size is taken from the argument's sparse result itself, not from getLength.
		int n = tmp.size(); 
		if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
		// Every index from 0 to n-1 is visited, so the loop costs the full size n rather than only
		// the stored entries.
		for (int i = 0; i < n; i++)
			_sparseValue.setQuick(i,Math.ceil(tmp.getQuick(i)));

		endtrace();		

		initialized = true; return _sparseValue;
	}
	
	public SparseDoubleMatrix1D sparseEvaluate(final HashMap mapping) throws MPEEvaluationException{
		begintrace();

		SparseDoubleMatrix1D tmp;
		tmp = arg.sparseEvaluate(mapping);
		int n = tmp.size(); 
		if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
		for (int i = 0; i < n; i++)
			_sparseValue.setQuick(i,Math.ceil(tmp.getQuick(i)));

		endtrace();
		
		initialized = true; return _sparseValue;
	}

	/**
	 * The length follows the argument, and is 0 while none is bound.
	 */
	public int getLength(){
		if (arg != null) return arg.getLength();
		return 0;
	}
 
// Set the arguments	

	public int setArgument(final Vector v) throws TPEInvalidArgumentException{
		// One element is required, and only the first is used.
		if (v.size() < 1) throw new TPEInvalidArgumentException("CEILV", "", "NumericVector", "");

		// The error reports the first element's ID and raw type when it cannot be converted to a
		// numeric vector.
		arg = TPETransformation.convertRawToNumericVector((MPERawVariable)v.elementAt(0)); if (arg == null) throw new TPEInvalidArgumentException("CEILV", ((MPERawVariable)v.elementAt(0)).getID(), "NumericVector", ((MPERawVariable)v.elementAt(0)).getRawVariableType());
		if (arg.isDependent() == true) isDependent = true;
		if (arg.isIndexDependent() == true) isIndexDependent = true;
		return 0;
	}
}
