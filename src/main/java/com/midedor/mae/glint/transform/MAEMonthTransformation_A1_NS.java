package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/** A numeric transformation
  This represents a numeric scalar that returns
  the month (1-12) of a date variable
 
 */
 
public class MAEMonthTransformation_A1_NS  extends MAENumericScalar {

	/**
	 * Leaves arg1 null until setArgument is called; reset and evaluate then throw
	 * NullPointerException.
	 */
	public MAEMonthTransformation_A1_NS() {
		
		super();
	}
	
	/**
	 * This constructor does not copy the argument's dependency flags; only setArgument does.
	 */
	public MAEMonthTransformation_A1_NS (MAEDate arg1) {
		super();
		this.arg1 = arg1;
		
	}
	
	private MAEDate arg1;
	
	

	/**
	 * Method reset.
	 * Sets all arguments to uninitialized. 
	 */

	public void reset () {
		// Clears this cache and then the argument's, so the next evaluate recomputes the whole
		// chain.
		initialized = false;
		arg1.reset();
	}
	/**
	 * Returns the id of the rawvariable.
	 * In this case the id is formulated as MONTH(arg1.getID()).
	 * @return id of this rawvariable.
	 */
	
	public String getID () {
		// Empty id until an argument is set.
		if (arg1 == null)
			return new String ();
	    return new String("MONTH"+ "(" + arg1.getID () + ")");
	}
	/**
	 * Returns the description of the rawvariable.
	 * In this case the description is formulated as
	 *       MONTH(arg1.getID()).
	 * @return the description of this rawvariable.
	 */
	
	public String getDescription () {
		if (arg1 == null)
			return new String ();
	    return new String("MONTH"+ "(" + arg1.getID () + ")"); 
	}
	
	/**
	 * evaluates the rawvariable depending on the value of the independent variable.
	 * If the value is already computed and nothing is dependent, the cached value is returned.
	 * otherwise we compute the month of the date in arg1.
	 * Returns 0 if the date is null.
	 * @throws MAEEvaluationException
	 *    if the the function cannot be evaluated.
	 *    (for example if argument does not exist).
	 * @param independentValue the value of the independent variable.
	 * @return the value of this rawvariable.
	 */
	
	public double evaluate (double independentValue) throws MAEEvaluationException {
		// The cached month is reused only when neither this nor the argument varies with the
		// independent value or index; setArgument sets those flags.
		if (initialized && !isDependent && !isIndexDependent) return _value;
		GregorianCalendar cal = new GregorianCalendar();
		try {
			Date tmp;
			
			// An argument that does not vary is evaluated at 0, since any independent value gives
			// the same date.
			if (arg1.isDependent() || arg1.isIndexDependent())
				tmp = arg1.evaluate (independentValue);
			else
				tmp = arg1.evaluate (0);
			
			// A null date yields 0 and leaves the cache untouched, so the next call evaluates
			// again.
			if( tmp== null)
				return 0;
			else
				cal.setTime(tmp);
		} catch (Exception e) {
			// Any failure, including one raised by the argument, is rewrapped with this id as a
			// prefix.
			throw new MAEEvaluationException (getID () + ": " + e);
		}
		// Calendar months count from 0 in the default time zone. A date in March gives MONTH 2, so
		// the value is 3.
		_value = cal.get(GregorianCalendar.MONTH) + 1;
		initialized = true;
		return _value;
	}
	
	/**
	 * Always recomputes from the map and then marks the value cached for evaluate(double).
	 */
	public  double evaluate (HashMap m)
	throws MAEEvaluationException {
		GregorianCalendar cal = new GregorianCalendar();
		try {
			Date tmp = arg1.evaluate (m);
			if( tmp== null)
				return 0;
			else
				cal.setTime(tmp);
		} catch (Exception e) {
			throw new MAEEvaluationException (getID () + ": " + e);
		}		
		_value = cal.get(GregorianCalendar.MONTH) + 1;
		initialized = true;
		return _value;
	}

	/**
	 * Sets arg1 from the first element of args.
	 * args are indexed starting from 0
	 * @param args -- a vector of transformation arguments
	 * @throws MAEInvalidArgumentException
	 *   thrown if args is an empty vector or argument 0
	 *    cannot be converted to a date
	 */
	
	public void setArgument (Vector args) throws MAEInvalidArgumentException {
		if (args.size () < 1)
			throw new MAEInvalidArgumentException ("Month", "", "Date", "");

		arg1 = MAETransformation.convertRawToDate ((MAERawVariable) args.elementAt(0));
		if (arg1 ==null)
			throw new MAEInvalidArgumentException ("Month", 
			((MAERawVariable) args.elementAt(0)).getID(), "Date",
			((MAERawVariable) args.elementAt(0)).getRawVariableType());

		// Flags are only ever raised here, never cleared, so a second call with a non-varying
		// argument keeps them set.
		if (arg1.isDependent()) isDependent = true;
		if (arg1.isIndexDependent()) isIndexDependent = true;
	}

}
