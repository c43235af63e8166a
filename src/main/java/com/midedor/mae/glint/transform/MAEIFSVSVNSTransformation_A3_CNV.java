/*
 * Builds an element-wise conditional over composite numeric vectors, where each vector is a list
 * of double arrays. Wherever an element of the first argument is nonzero, the result takes the
 * matching element of the second argument; otherwise it takes the single scalar third argument.
 * setArgument converts raw variables into the three operands and works out the dependence flags.
 * evaluate(HashMap) computes the result and caches it in _value. evaluate(double) only hands back
 * that cache, so it returns null until the map form has run.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MAEIFSVSVNSTransformation_A3_CNV extends MAECompositeNumericVector {
	/**
	 * Condition operand: its nonzero entries choose arg2, its zero entries choose arg3.
	 */
	private MAECompositeNumericVector arg1;
	private MAECompositeNumericVector arg2;
	private MAENumericScalar arg3;

	public MAEIFSVSVNSTransformation_A3_CNV(MAECompositeNumericVector arg1, MAECompositeNumericVector arg2, MAENumericScalar arg3 ){
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}
		
	public MAEIFSVSVNSTransformation_A3_CNV() {
		super();
	}
	/**
	 * All three arguments must already be set. Clearing initialized here and in every operand
	 * makes the next evaluation recompute rather than reuse stale caches.
	 */
	public void reset(){
		initialized = false;
		arg1.reset();
		arg2.reset();
		arg3.reset();
	}
	public String getID(){
		if (arg1!=null && arg2!=null && arg3 != null)
			return new String ("IFSVSVNS(" + arg1.getID() + "," + arg2.getID() + "," + arg3.getID() + ")");
		else
			return new String();
	}
	/**
	 * The vector operands are indexed by i, but the scalar arg3 uses its plain ID because it has
	 * one value for every element.
	 */
	public String getID(int i){
		if (arg1!=null && arg2!=null && arg3 != null)
			return new String ("IFSVSVNS(" + arg1.getID(i) + "," + arg2.getID(i) + "," + arg3.getID() + ")");
		else
			return new String();
	}
	public String getDescription(){
		if (arg1!=null && arg2!=null && arg3 != null)
			return new String ("IFSVSVNS(" + arg1.getDescription() + arg2.getDescription() + arg3.getDescription() + ")");
		else
			return new String();
	}
	/**
	 * Never computes anything: it returns the cache only when it is filled and the node depends on
	 * neither variable nor index, and null in every other case.
	 */
	public ArrayList evaluate(double independentVariableValue)
			throws MAEEvaluationException{
		if (initialized && !isDependent && ! isIndexDependent ){
			return _value;
		}
		return null;
	}

	public ArrayList evaluate(HashMap independentVariables)
			throws MAEEvaluationException{
				
		ArrayList tmp1 = new ArrayList();
		ArrayList tmp2 = new ArrayList();
		tmp1 = arg1.evaluate(independentVariables);
		tmp2 = arg2.evaluate(independentVariables);
		// The scalar is evaluated once per call and reused as the fallback for every element of
		// every inner array.
		double tmp3 = arg3.evaluate(independentVariables);
		// Only the outer list sizes are compared here; each pair of inner arrays is checked in the
		// loop below.
		if( tmp1.size() != tmp2.size() ) {
			throw new MAEEvaluationException ("The Super Vectors should be of the same size");
		}
		int n = tmp1.size();
		ArrayList value = new ArrayList(n);
		for( int i = 0; i < n; i++ ) {
			double[] elementArray1 = (double[]) tmp1.get(i);
			double[] elementArray2 = (double[]) tmp2.get(i);
			if( elementArray1.length != elementArray2.length ) {
				throw new MAEEvaluationException ("The Super Vectors should be of the same size");
			}
			double[] resultArray = new double[elementArray1.length];
			for( int j = 0; j < elementArray1.length; j++ ) {
				// Only an exact zero selects the scalar. For example, arg1 [0, 2.5, -1], arg2 [7,
				// 8, 9] and arg3 4 give [4, 8, 9]. NaN is not equal to 0, so it selects arg2.
				resultArray[j]  = ( elementArray1[j] != 0 ) ? elementArray2[j] : tmp3 ;
			}
			value.add(i, resultArray);
		}
		// Stores the result so evaluate(double) can return it later.
		_value = value;
		initialized = true;
		return value;
	}
	/**
	 * The length is taken from arg1 alone and is 0 when no arguments are set.
	 */
	public int getLength(){
		if (arg1!=null ){
			return arg1.getLength();
		}else
		    return 0;
	}
	public void setArgument(Vector rawVariables)
							   throws MAEInvalidArgumentException{
		// Fewer than three raw variables fails with an empty ID. Entries beyond index 2 are
		// ignored.
		if (rawVariables.size() <3 )
			throw new MAEInvalidArgumentException("IFSVSVNS","","CompositeNumericVector","");
		else{
			arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)rawVariables.elementAt(0));
			arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)rawVariables.elementAt(1));
			arg3 = MAETransformation.convertRawToNumericScalar((MAERawVariable)rawVariables.elementAt(2));
			// All three conversions run before any null check, so the exception names the first
			// argument, in order, that could not be converted.
			if( arg1 == null)
				throw new MAEInvalidArgumentException("IFSVSVNS",
										((MAERawVariable)rawVariables.elementAt(0)).getID(),
										"CompositeNumericVector",
										((MAERawVariable)rawVariables.elementAt(0)).getRawVariableType());
			if( arg2 == null)
				throw new MAEInvalidArgumentException("IFSVSVNS",
										((MAERawVariable)rawVariables.elementAt(1)).getID(),
										"CompositeNumericVector",
										((MAERawVariable)rawVariables.elementAt(1)).getRawVariableType());
			if( arg3 == null)
				throw new MAEInvalidArgumentException("IFSVSVNS",
										((MAERawVariable)rawVariables.elementAt(2)).getID(),
										"NumericScalar",
										((MAERawVariable)rawVariables.elementAt(2)).getRawVariableType());
			// These flags are only ever raised. Calling setArgument again with constant arguments
			// leaves an earlier true in place.
			if( arg1.isDependent() || arg2.isDependent() || arg3.isDependent())
				isDependent = true;
			if( arg1.isIndexDependent() || arg2.isIndexDependent() || arg3.isIndexDependent())
				isIndexDependent = true;
		}
	}
}
