package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: MAELogbTransformation_A2_NS </p>
 * <p> Description: NS LOGB(NS,NS) 2-Argument Transform.
 *                  This is the implemetation class for the LOGB(NS,NS) 2-arguement transformation
 *                  that computes the log of the argument 1 to the base of arguement 2.
 * </p>
 */
public class MAELogbTransformation_A2_NS extends MAENumericScalar {

	// The first of the two arguments to the function.
	private MAENumericScalar arg1;   

    // The second of the two arguments to the function.
	private MAENumericScalar arg2;
	
	private double arg1Value = 0.0;
	private double arg2Value = 0.0;
	
	/**
	 * This is the empty constructor
	 */
	public MAELogbTransformation_A2_NS() {
		super();
	}
	
	/**
	 * This is the constructor to be used with two arguments.
	 * 
	 * @param inArg1
	 * @param inArg2
	 */
	public MAELogbTransformation_A2_NS(MAENumericScalar inArg1, MAENumericScalar inArg2) {
		super();
		
		this.arg1 = inArg1;
		this.arg2 = inArg2;
	}
	
	/**
	 * This method resets the transformation
	 * 
	 *
	 */
	public void reset() {
		initialized = false;
		// Needs both arguments to be set. Clears this cache and passes the reset on to both
		// arguments.
		arg1.reset();
		arg2.reset();
	}
	
	public String getID() {
		// If either argument is unset, the ID is empty rather than an exception.
		if (arg1 == null || arg2 == null)
			return new String();
			
		return new String("LOGB(" + arg1.getID() + "," + arg2.getID() + ")");
	}
	
	
	public String getDescription() {
		if (arg1 == null || arg2 == null)
			return new String();
			
		return new String("LOGB(" + arg1.getDescription() + arg2.getDescription() + ")");
	}
	
	/**
	 * This method gets the resource value at the given point (independent value)
     *
     * @param independentValue 	The point to calculate
     *
     * @return double value of the resource
     */
	public double evaluate(double independentValue) throws MAEEvaluationException {
		// Just return if already initialized
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return this._value;
			
		double tmp1, tmp2;
		// Each argument decides separately whether it is read at the point or at 0.0.
		if (arg1.isDependent() == true || arg1.isIndexDependent() == true)
			tmp1 = arg1.evaluate(independentValue);
		else
			tmp1 = arg1.evaluate(0.0);
			
		if (arg2.isDependent() == true || arg2.isIndexDependent() == true)
			tmp2 = arg2.evaluate(independentValue);
		else
			tmp2 = arg2.evaluate(0.0);
		
		// Base 1 is excluded because its log is 0 and would make the quotient infinite or NaN. Any
		// non-positive or NaN operand also gives 0. For example, LOGB(8, 2) = ln 8 / ln 2 = 3,
		// LOGB(0.5, 2) = -1 and LOGB(8, 1) = 0.
		if (tmp1 > 0 && tmp2 > 0 && tmp2 != 1.0)
			this._value = Math.log(tmp1) / Math.log(tmp2);
		else
			_value = 0;
			
		this.initialized = true;
		return this._value;
	}
	                       
	/**
	 * This method gets the resource value from the given input parameter map (a map from parameter id to parameter values)
	 *
	 * @param inMap 	The input parameter map
	 *
	 * @return double value of the resource
	 */
	public double evaluate(HashMap inMap) throws MAEEvaluationException {
		// This form never checks the cache but still fills it, so a later point evaluation can
		// return this result.
		double tmp1 = arg1.evaluate(inMap);
		double tmp2 = arg2.evaluate(inMap);
			
		if (tmp1 > 0 && tmp2 > 0 && tmp2 != 1.0)
			this._value = Math.log(tmp1) / Math.log(tmp2);
		else
			_value = 0;
			
		this.initialized = true;
		return this._value;
	}

	
	/**
	 * This method associates the arguments to the transformation
	 *
	 * @param args				The arguments to the transformation
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Check the number of arguments
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("LOGB", "", "NumericScalar", "");
		
		//Set and check the argument
		this.arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		// Both arguments are converted before either is checked, so a bad second argument is
		// reported only after the first passes.
		this.arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));
		
		if (this.arg1 == null) {
			 throw new MAEInvalidArgumentException("LOGB", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}
		
		if (this.arg2 == null)
			 throw new MAEInvalidArgumentException("LOGB", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
		
		// Set the dependent flag if transformation is dependent on the argument
		if (arg1.isDependent() == true || arg2.isDependent() == true)
			isDependent = true;
			
		// If either argument depends on the point or index, so does the result. These flags are
		// never cleared here.
		if (arg1.isIndexDependent() == true || arg2.isIndexDependent() == true)
			isIndexDependent = true;
	}
}
