package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Calculates a quotient of two MPERawVariable, arg1 / arg2
 * <br><br>Identification Function : MPERawVariable::DIVIDE
 * <br>Arguments : &lt; MPENumericScalar &lt; MPERawVariable &gt; &gt; &lt; MPENumericScalar &lt; MPERawVariable &gt; &gt;
 * <br><br>Evaluation :	An argument that is neither dependent nor index dependent is evaluated
 * with an independent value of 0
 * <br><br>Specific raised exceptions :
 * <br>MPEEvaluationException !value.isFinite
 *
 */

public class TPEDivideTransformation_A2_NS extends MPENumericScalar {


	private MPENumericScalar arg1;
	/**
	 * Both arguments must be non-null before reset or either evaluate method is called.
	 */
	private MPENumericScalar arg2;

	//constructor
	public TPEDivideTransformation_A2_NS() {	}

	//constructor
	/**
	 * @param arg1
	 * @param arg2
	 */
	public TPEDivideTransformation_A2_NS(
			MPENumericScalar arg1,
			MPENumericScalar arg2
	) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}








	//
	// From MPERawVariable
	//
	//reset
	/**
	 * Recursive reset of the initialized flag
	 * 
	 */
	public void reset () {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}



	//getID


	/**
	 * Returns the unique identifier string of the Raw Variable
	 * @return String Unique identifier
	 */
	public String getID()  {
		// An empty string is returned until both arguments are set.
		if (arg1!=null && arg2!=null) {
			return (new String ("DIVIDE("+arg1.getID()+","+arg2.getID()+")"));
		}
		return (new String());
	}

	//getDescription
	/**
	 * Returns the description string of the Raw Variable
	 * @return String Description
	 */
	public String getDescription() {
		if (arg1!=null && arg2!=null) {
			return (new String ("DIVIDE("+arg1.getDescription()+","+arg2.getDescription()+")"));
		}
		return (new String());
	}



	//evaluate
	/**
	 * Returns the quotient of the two arguments
	 * @param x double Independent variable
	 * @return double Quotient of the arguments
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double evaluate  (double x)  throws MPEEvaluationException {

		//check if already calculated
		if (initialized && !isDependent && !isIndexDependent) {
			return _value;
		}
		begintrace();

		//calculate
		double tmp1;
		if ( arg1.isDependent() || arg1.isIndexDependent()) {
			tmp1 = arg1.evaluate (x);
		} else {
			tmp1 = arg1.evaluate (0.0);
		}
		double tmp2;
		// Each argument is tested separately, so a constant divisor is evaluated at 0.0 even when
		// the numerator uses x.
		if ( arg2.isDependent() || arg2.isIndexDependent()) {
			tmp2 = arg2.evaluate (x);
		} else {
			tmp2 = arg2.evaluate (0.0);
		}
		// Double division never throws: 1.0 / 0.0 gives Infinity and 0.0 / 0.0 gives NaN, both
		// rejected below.
		_value = tmp1 / tmp2;
		// On either failure initialized is not set and endtrace is not reached; _value already
		// holds the rejected quotient.
		if (Double.isNaN(_value)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Not a Number.");
		// Overflow is also rejected, e.g. 1e308 / 1e-10 exceeds the double range and becomes
		// Infinity.
		if (Double.isInfinite(_value)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Infinity.");
		endtrace();
		initialized = true;
		return _value;
	}


	//evaluate
	/**
	 * Returns the quotient of the two arguments
	 * @param m HashMap HashMap of MPERawVariable - value
	 * @return double Calculated value
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double evaluate (HashMap m) throws MPEEvaluationException {
		begintrace();
		//calculate
		double tmp1 = arg1.evaluate (m);
		double tmp2 = arg2.evaluate (m);
		_value = tmp1 / tmp2;
		if (Double.isNaN(_value)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Not a Number.");
		if (Double.isInfinite(_value)) throw new MPEEvaluationException(arg1.getID()+" divided by "+arg2.getID()+" =Infinity.");
		endtrace();
		initialized = true;
		return _value;


	}



	//setArgument
	/**
	 * Sets the arguments and checks their types
	 * @param v Vector Vector of MPERawVariable
	 * @return int Error code
	 * @exception TPEInvalidArgumentException There is an invalid argument
	 */
	public int setArgument (Vector v) throws TPEInvalidArgumentException{

		//check arguments
		if (v.size()<2) throw new TPEInvalidArgumentException("DIVIDE","","NumericScalar","");

		//convert to correct type
		arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable)v.elementAt(0));
		// Both arguments are converted before either is checked; a failure in the first is
		// reported ahead of the second.
		arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)v.elementAt(1));

		if (arg1==null) throw new TPEInvalidArgumentException("DIVIDE",((MPERawVariable)v.elementAt(0)).getID(),
				"NumericScalar",((MPERawVariable)v.elementAt(0)).getRawVariableType());
		if (arg2==null) throw new TPEInvalidArgumentException("DIVIDE",((MPERawVariable)v.elementAt(1)).getID(),
				"NumericScalar",((MPERawVariable)v.elementAt(1)).getRawVariableType());

		// The quotient depends on x or an index if either operand does.
		if (arg1.isDependent() || arg2.isDependent()) {
			isDependent = true;
		}
		if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
			isIndexDependent = true;
		}
		return 0;
	}





}
