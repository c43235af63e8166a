package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: MAELogTransformation_A1_NS </p>
 * <p> Description: NS LOG(NS)
 *                  This is the implemetation class for the LOG(NS) transformation
 *                  that applies a logarithmic transformation to the input.  It will
 *                  render the argument's 0 and negative values as 0 in the evaluated
 *                  version.
 * </p>
 */

public class MAELogTransformation_A1_NS extends MAENumericScalar {

	// The argument to the function.
	private MAENumericScalar arg;
	
	/**
	 * Empty Constructor
	 */
	public MAELogTransformation_A1_NS() {
		super();
	}

	/**
	 * Constructor
	 */
	public MAELogTransformation_A1_NS(MAENumericScalar inArg) {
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
		// Needs an argument to be set. Clears this cache and passes the reset on to the argument.
		arg.reset();
	}
	
	public String getID() {
		// An unset argument gives an empty ID rather than an exception.
		if (arg == null)
			return new String();
			
		return new String("LOG(" + arg.getID() + ")");
	}
	
	public String getDescription() {
		if (arg == null)
			return new String();
			
		return new String("LOG(" + arg.getDescription() + ")");
	}
	
	/**
	 * This method gets the transformation value at the given point (independent value)
     *
     * @param independentValue 	The point to calculate
     *
     * @return double value of the transformation
     */
	public double evaluate(double independentValue) throws MAEEvaluationException {
	    // Just return if already initialized
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return this._value;
		
		double tmp;
		// An argument that depends on neither the point nor the index is always read at 0.0, so
		// the cached value holds for every point.
		if (arg.isDependent() == true || arg.isIndexDependent() == true)
			tmp = arg.evaluate(independentValue);
		else
			tmp = arg.evaluate(0.0);
		
		// Zero, negative and NaN inputs give 0, the same as LOG(1). For example, LOG(e) = 1 and
		// LOG(-3) = 0. Positive infinity gives infinity.
		if (tmp > 0)
			this._value = Math.log(tmp);
		else
			_value = 0;
			
		this.initialized = true;
		return this._value;
	}
	
	/**
     * This method gets the transformation value from the given input parameter map (a map from parameter name to parameter values)
     *
     * @param inMap 	The input parameter map
     *
     * @return double value of the transformation
     */
	public double evaluate(HashMap inMap) throws MAEEvaluationException {
		// This form never checks the cache but still fills it, so a later point evaluation can
		// return this result.
		double tmp = arg.evaluate(inMap);
			
		if (tmp > 0)
			this._value = Math.log(tmp);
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
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("LOG", "", "NumericScalar", "");
		
		//Set and check the argument
		this.arg = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		if (this.arg == null) {
			 throw new MAEInvalidArgumentException("LOG", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}
		
		// Set the dependent flag if transformation is dependent on the argument
		if (arg.isDependent() == true)
			isDependent = true;
			
		// The flags are only ever raised here, never cleared.
		if (arg.isIndexDependent() == true)
			isIndexDependent = true;
	}
}
