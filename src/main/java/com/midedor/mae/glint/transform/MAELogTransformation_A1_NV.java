package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: MAELogTransformation_A1_NV </p>
 * <p> Description: NV LOGV(NV)
 *                  This is the implemetation class for the LOGV(NV) transformation
 *                  that applies a logarithmic transformation to the input NV.  It will render all the argument's
 *                  0 and negative values as 0 in the evaluated version.
 * </p>
 */
public class MAELogTransformation_A1_NV extends MAENumericVector {

	// argument to the function.
	private MAENumericVector arg;
	
	// true once the sparse cache has been filled since the last reset.
	private boolean sparseInitialized = false;
	
	/**
	 * Empty Constructor
	 */
	public MAELogTransformation_A1_NV() {
		super();
	}

	/**
	 * This is the constructor to be used with an argument
	 * 
	 * @param inArg
	 */
	public MAELogTransformation_A1_NV(MAENumericVector inArg) {
		super();
		
		this.arg = inArg;
	}
	
	/**
	 * This method resets the transformation
	 * 
	 *
	 */
	public void reset() {
		initialized = false;
		sparseInitialized = false;
		// Needs an argument to be set. Clears this cache and passes the reset on to the argument.
		arg.reset();
	}
	
	public String getID() {
		if (arg == null)
			return new String();
			
		return new String("LOGV(" + arg.getID() + ")");
	}
	
	/**
	 * Same as getID, but passes i through to the argument's ID.
	 */
	public String getID(int i) {
		if (arg == null)
			return new String();
			
		return new String("LOGV(" + arg.getID(i) + ")");
	}
	
	public String getDescription() {
		if (arg == null)
			return new String();
			
		return new String("LOGV(" + arg.getDescription() + ")");
	}
	
	/**
	 * This method gets the transformation value at the given point (independent value)
     *
     * @param independentValue 	The point to calculate
     *
     * @return double[] value of the transformation
     */
	public double[] evaluate(double independentValue) throws MAEEvaluationException {
	    // Just return if already initialized
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return this._value;
		
		double[] tmp;
		// An argument that depends on neither the point nor the index is always read at 0.0, so
		// the cached array holds for every point.
		if (arg.isDependent() == true || arg.isIndexDependent() == true)
			tmp = arg.evaluate(independentValue);
		else
			tmp = arg.evaluate(0.0);
		
        int n = tmp.length;
		// The array is reused while the length stays the same. An array returned by an earlier
		// call is overwritten in place and is replaced only when the length changes.
		if (_value.length != n)
		    _value = new double[n];
		    
		for (int i = 0; i < n; i++) {
			// Zero, negative and NaN entries give 0, the same as an entry of 1. For example, {1,
			// e, 0, -4} becomes {0, 1, 0, 0}.
			if (tmp[i] > 0)
				_value[i] = Math.log(tmp[i]);
			else
				_value[i] = 0;
		}
			
		this.initialized = true;
		return this._value;
	}
	
	/**
 	 * This method gets the transformation value from the given input parameter map (a map from parameter name to parameter values)
     *
     * @param inMap 	The input parameter map
     *
     * @return double[] value of the transformation
     */
	public double[] evaluate(HashMap inMap) throws MAEEvaluationException {
        // This form never checks the cache but still fills it, so a later point evaluation can
        // return this array.
        double[] tmp = arg.evaluate(inMap);
		
        int n = tmp.length;
		if (_value.length != n)
		    _value = new double[n];
		    
		for (int i = 0; i < n; i++) {
			if (tmp[i] > 0)
				_value[i] = Math.log(tmp[i]);
			else
				_value[i] = 0;
		}
			
		this.initialized = true;
		return this._value;
	}
	
	/**
	 * This method gets the transformation value at the given point (independent value)
     *
     * @param independentValue 	The point to calculate
     *
     * @return SparseDoubleMatrix1D value of the transformation
     */
	public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {
	    // Just return if already initialized
		if (initialized == true && sparseInitialized == true && isDependent == false && isIndexDependent == false)
			return this._sparseValue;
		
		// The point is passed straight through here, unlike evaluate, which reads an independent
		// argument at 0.0.
		SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
		sparseInitialized = true;
		
        int n = tmp.size();
		// The sparse result is reused the same way as the dense array, so an earlier returned
		// matrix is overwritten while the size stays the same.
		if (_sparseValue.size() != n)
		    _sparseValue = new SparseDoubleMatrix1D(n);
		    
		// Every index is visited. Entries absent from the sparse input read as 0 and so produce 0.
		for (int i = 0; i < n; i++) {
		    double tmpValue = tmp.getQuick(i);
			if (tmpValue > 0)
				_sparseValue.setQuick(i, Math.log(tmpValue));
			else
				_sparseValue.setQuick(i, 0);
		}
			
		this.initialized = true;
		return this._sparseValue;
	}
	
	/**
 	 * This method gets the transformation value from the given input parameter map (a map from parameter name to parameter values)
     *
     * @param inMap 	The input parameter map
     *
     * @return SparseDoubleMatrix1D value of the transformation
     */
	public SparseDoubleMatrix1D sparseEvaluate(HashMap inMap) throws MAEEvaluationException {
        SparseDoubleMatrix1D tmp = arg.sparseEvaluate(inMap);
		
        int n = tmp.size();
		if (_sparseValue.size() != n)
		    _sparseValue = new SparseDoubleMatrix1D(n);
		    
		for (int i = 0; i < n; i++) {
		    double tmpValue = tmp.getQuick(i);
			if (tmpValue > 0)
				_sparseValue.setQuick(i, Math.log(tmpValue));
			else
				_sparseValue.setQuick(i, 0);
		}
			
		this.initialized = true;
		return this._sparseValue;
	}
	
	
	/**
	 * The length is taken from the argument, or 0 when no argument is set.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getLength();
		else
			return 0;
	}
	
	/**
	 * This method associates the arguments to the transformation
	 *
	 * @param args				The arguments to the transformation
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Check the number of arguments
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("LOGV", "", "NumericVector", "");
		
		//Set and check the argument
		this.arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
		if (this.arg == null) {
			 throw new MAEInvalidArgumentException("LOGV", ((MAERawVariable)args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}
		
		// Set the dependent flag if transformation is dependent on the argument
		if (arg.isDependent() == true)
			isDependent = true;
			
		// The flags are only ever raised here, never cleared.
		if (arg.isIndexDependent() == true)
			isIndexDependent = true;
	}

}
