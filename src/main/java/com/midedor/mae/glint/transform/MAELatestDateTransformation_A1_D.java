package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: MAELatestDateTransformation_A1_D </p>
 *
 * <p> Description: This is the implementation class for the LATESTDATE(DV) transformation
 * which evaluates to the latest date present in the evaluated parameter (D).
 * </p>
 */
public class MAELatestDateTransformation_A1_D extends MAEDate {

	// Argument to the function.
	private MAEDateVector arg1;

	/**
	 * Empty Constructor
	 */
	public MAELatestDateTransformation_A1_D() {
		super();
	}
	
	/**
	 * Constructor
	 */
	public MAELatestDateTransformation_A1_D(MAEDateVector inArg1) {
		super();
		
		arg1 = inArg1;
	}
	
	/**
	 * This method resets the transformation
	 * 
	 *
	 */
	public void reset() {
		// Needs an argument to be set. Clears this cache and passes the reset on to the argument,
		// so both are recomputed on the next evaluate.
		initialized = false;
		arg1.reset();
	}
	
	/**
	 * This method returns the ID of the resource
	 * @return String
	 */
	public String getID() {
		// An unset argument gives an empty ID rather than an exception, so error messages can
		// still be built.
		if (arg1 == null)
			return new String();
			
		return new String("LATESTDATE(" + arg1.getID() + ")");
	}
	
	/**
	 * This method returns the Description of the resource
	 * @return String
	 */
	public String getDescription() {
		if (arg1 == null)
			return new String();
			
		return new String("LATESTDATE(" + arg1.getID() + ")");
	}
	
	/**
	 * This method gets the resource value at the given point (independent value)
	 *
     * @param independentValue 	The point to calculate
     *
     * @return Date value of the resource
     */
	public Date evaluate(double independentValue) throws MAEEvaluationException {
		// Just return if already initialized		
		if (initialized == true && isDependent == false && isIndexDependent == false)
			return this._value;
			
		// An empty vector yields the epoch, Date(0L), and leaves the cache unset, so the next call
		// evaluates again.
		try {
			// Get the value of the data vector at the independent value (if in fact, it is dependent/indepdendent value ...
			// otherwise, get the value for 0.0 independent value)
			Date[] dateVec = null;
			// An argument that depends on neither the point nor the index is always read at 0.0.
			// That keeps the result the same for every point, which the cache check above relies
			// on.
			if (arg1.isDependent() == true || arg1.isIndexDependent() == true)
				dateVec = arg1.evaluate(independentValue);
			else
				dateVec = arg1.evaluate(0.0);
				
			// Get the maximum date
			if (dateVec.length > 0) {
				Date max = dateVec[0];
				// Strict after() keeps the first of equal times. For example, times of 5, 9 and 9
				// ms select the element at index 1.
				for (int i = 1; i < dateVec.length; i++)
					if (dateVec[i].after(max))
						max = dateVec[i];
						
				// The cached and returned Date is the array element itself, not a new object.
				this._value = max;
				this.initialized = true;
				return this._value;	
			}
			else
				return new Date(0L);
		} catch (Exception e) {
			// Any failure, such as a null array or a null element reaching after(), is rethrown
			// with this transformation's ID in front.
			throw new MAEEvaluationException(getID() + ": " + e);
		}
	}
	
    /**
     * This method gets the resource value from the given input parameter map (a map from parameter id to parameter values)
     *
     * @param inMap 	The input parameter map
     *
     * @return Date value of the resource
     */
	public Date evaluate(HashMap inMap) throws MAEEvaluationException {				
		// This form never checks the cache but still fills it. A later point evaluation of an
		// independent argument then returns this map result.
		try {
			// Get the value of the data vector from the hash map
			Date[] dateVec = arg1.evaluate(inMap);
				
			// Get the maximum date
			if (dateVec.length > 0) {
				Date max = dateVec[0];
				for (int i = 1; i < dateVec.length; i++)
					if (dateVec[i].after(max))
						max = dateVec[i];
						
				this._value = max;
				this.initialized = true;
				return this._value;	
			}
			else
				return new Date(0L);
		} catch (Exception e) {
			throw new MAEEvaluationException(getID() + ": " + e);
		}
	}
	
	/**
	 * This method associates the arguments to the transformation
	 *
	 * @param args				The arguments to the transformation
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Check the number of arguments
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("LATESTDATE", "", "Date", "");
		
		// Set and check the argument
		arg1 = MAETransformation.convertRawToDateVector((MAERawVariable)args.elementAt(0));
		if (arg1 == null)
			throw new MAEInvalidArgumentException("LATESTDATE", ((MAERawVariable)args.elementAt(0)).getID(), "Date", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		// Check to see we are dependent/index dependent
		if (arg1.isDependent() == true)
			this.isDependent = true;
			
		// The flags are only ever raised here, never cleared.
		if (arg1.isIndexDependent() == true)
			this.isIndexDependent = true;
	}
	
}
