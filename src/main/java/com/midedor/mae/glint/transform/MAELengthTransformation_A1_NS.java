package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEStringVector;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: MAELengthTransformation_A1_NS </p>
 * <p> Description: This is the implementation class for the LENGTH(NV,BV,SV,DV)
 * transformation which evaluates to a scalar representing the length of the input.
 * </p>
 */
public class MAELengthTransformation_A1_NS extends MAENumericScalar {

	// The argument variable to the transformation
	private MAERawVariable arg;
	
	/**
	 * Empty Constructor
	 * 
	 */
	public MAELengthTransformation_A1_NS() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * 
	 */
	public MAELengthTransformation_A1_NS(MAERawVariable inArg) {
		super();
		
		arg = inArg;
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
		if (arg == null)
			return new String();
			
		return new String("LENGTH(" + arg.getID() + ")");
	}
	
	public String getDescription() {
		if (arg == null)
			return new String();
			
		// Unlike the ID, the description nests the argument's description.
		return new String("LENGTH(" + arg.getDescription() + ")");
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
		
		// Check to make sure the right class of data is passed
		int type = arg.getRawVariableType();
		// Each type code is paired with the cast in its branch. If an argument reports a code that
		// does not match its class, the cast throws ClassCastException, not
		// MAEEvaluationException.
		if (type == MAERawVariableTypeConstants.MAENumericVector) {
			double[] tmp;
			// An argument that depends on neither the point nor the index is always read at 0.0,
			// so the cached length holds for every point.
			if (arg.isDependent() == true || arg.isIndexDependent() == true)
				tmp = ((MAENumericVector)arg).evaluate(independentValue);
			else
				tmp = ((MAENumericVector)arg).evaluate(0.0);
			// Only the element count is kept. The int widens exactly to double, so a five-element
			// vector gives 5.0.
			this._value = tmp.length;
		}
		else if (type == MAERawVariableTypeConstants.MAEBooleanVector) {
			boolean[] tmp;
			if (arg.isDependent() == true || arg.isIndexDependent() == true)
				tmp = ((MAEBooleanVector)arg).evaluate(independentValue);
			else
				tmp = ((MAEBooleanVector)arg).evaluate(0.0);
			this._value = tmp.length;
		}
		else if (type == MAERawVariableTypeConstants.MAEStringVector) {
			String[] tmp;
			if (arg.isDependent() == true || arg.isIndexDependent() == true)
				tmp = ((MAEStringVector)arg).evaluate(independentValue);
			else
				tmp = ((MAEStringVector)arg).evaluate(0.0);
			this._value = tmp.length;
		}
		else if (type == MAERawVariableTypeConstants.MAEDateVector) {
			Date[] tmp;
			if (arg.isDependent() == true || arg.isIndexDependent() == true)
				tmp = ((MAEDateVector)arg).evaluate(independentValue);
			else
				tmp = ((MAEDateVector)arg).evaluate(0.0);
			this._value = tmp.length;
		}
			
		// A code outside the four branches leaves _value unchanged but still marks it cached.
		// setArgument admits only these four codes.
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
		// Check to make sure the right class of data is passed
		int type = arg.getRawVariableType();
		// This form never checks the cache but still fills it, so a later point evaluation can
		// return this count.
		if (type == MAERawVariableTypeConstants.MAENumericVector) {
			double[] tmp = ((MAENumericVector)arg).evaluate(inMap);
			this._value = tmp.length;
		}
		else if (type == MAERawVariableTypeConstants.MAEBooleanVector) {
			boolean[] tmp = ((MAEBooleanVector)arg).evaluate(inMap);
			this._value = tmp.length;
		}
		else if (type == MAERawVariableTypeConstants.MAEStringVector) {
			String[] tmp = ((MAEStringVector)arg).evaluate(inMap);
			this._value = tmp.length;
		}
		else if (type == MAERawVariableTypeConstants.MAEDateVector) {
			Date[] tmp = ((MAEDateVector)arg).evaluate(inMap);
			this._value = tmp.length;
		}
			
		this.initialized = true;
		return this._value;
	}
	
	/**
	 * This method associates the arguments to the transformation
	 *
	 * @param args		The arguments to the transformation
	 * @throws MAEInvalidArgumentException
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Check the number of arguments
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("LENGTH", "", "NumericVector", "");
		
		// Set and check the argument
		arg = (MAERawVariable)args.elementAt(0);
		
		// The raw type code decides acceptance here, so it must agree with the casts made in
		// evaluate.
		int type = arg.getRawVariableType();
		if (type != MAERawVariableTypeConstants.MAENumericVector && type != MAERawVariableTypeConstants.MAEBooleanVector && type != MAERawVariableTypeConstants.MAEStringVector && type != MAERawVariableTypeConstants.MAEDateVector)
			throw new MAEInvalidArgumentException("LENGTH", ((MAERawVariable)args.elementAt(0)).getID(), "Vector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		// Check to see if we are index Dependent/Dependent
		
		if (arg.isDependent() == true)
			this.isDependent = true;
			
		// The flags are only ever raised here, never cleared.
		if (arg.isIndexDependent() == true)
			this.isIndexDependent = true;
	}
}
