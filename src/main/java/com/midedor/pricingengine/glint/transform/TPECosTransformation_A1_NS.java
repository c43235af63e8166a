package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Evaluates the cosine of its argument.
 * <br><br>Identification Function : MPERawVariable::COS
 * <br><br>Arguments : &lt; MPENumericScalar &lt; MPERawVariable &gt; &gt;
 * <br><br>Evaluation :	If the argument is neither dependent nor index dependent, it is evaluated
 * with an independent value of 0
 *
 */
public class TPECosTransformation_A1_NS extends MPENumericScalar  {


	/**
	 * Null until the argument constructor or setArgument sets it; reset and both evaluate methods
	 * need it non-null.
	 */
	private MPENumericScalar arg;

	//constructor
	public TPECosTransformation_A1_NS() {	}

	//constructor
	/**
	 * @param arg
	 */
	public TPECosTransformation_A1_NS(MPENumericScalar arg) {
		this.arg = arg;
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
		arg.reset();
	}



	//getID

	/**
	 * Returns the unique identifier string of the Raw Variable
	 * @return String Unique identifier
	 */
	public String getID() {
		if (arg==null) return (new String());
		return (new String ("COS("+arg.getID()+")"));
	}


	//getDescription
	/**
	 * Returns the description string of the Raw Variable
	 * @return String Description
	 */
	public String getDescription() {
		if (arg==null) return (new String());
		return (new String ("COS("+arg.getDescription()+")"));
	}



	//evaluate
	/**
	 * Returns cosine of the argument
	 * @param x double Independent variable
	 * @return double Cosine of the argument arg
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double evaluate (double x) throws MPEEvaluationException {

		//check if already calculated
		if (initialized && !isDependent && !isIndexDependent) {
			// The cached value is reused only while this node is flagged neither dependent nor
			// index dependent; reset() clears the cache.
			return _value;
		}
		begintrace();

		//calculate
		double tmp;
		if ( arg.isDependent() || arg.isIndexDependent()) {
			tmp = arg.evaluate (x);
		} else {
			// A constant argument is always evaluated at 0.0, so the cached result does not depend
			// on which x came first.
			tmp = arg.evaluate (0.0);
		}
		_value = Math.cos(tmp);
		endtrace();
		// Set only after success; if the argument throws, endtrace is skipped and the flag keeps
		// its old value.
		initialized = true;
		return _value;
	}

	//evaluate
	/**
	 * Returns cosine of the argument
	 * @param m HashMap HashMap of independent variables
	 * @return double Calculated value
	 * @exception MPEEvaluationException There is an error in the evaluation of the Raw Variable
	 */
	public double evaluate (HashMap m) throws MPEEvaluationException {
		// This path ignores the cache but still marks it initialized, so a later evaluate(double)
		// on a constant node returns this result.
		begintrace();
		//calculate
		double tmp = arg.evaluate (m);
		_value = Math.cos(tmp);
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
	public int setArgument (Vector v) throws TPEInvalidArgumentException {

		//check arguments
		if (v.size()<1) throw new TPEInvalidArgumentException("COS","","NumericScalar","");

		//convert to correct type
		arg = TPETransformation.convertRawToNumericScalar((MPERawVariable)v.elementAt(0));
		if (arg==null) throw new TPEInvalidArgumentException("COS",((MPERawVariable)v.elementAt(0)).getID(),
				"NumericScalar",((MPERawVariable)v.elementAt(0)).getRawVariableType());
		// Flags are only switched on here; a later call with a constant argument leaves earlier
		// true flags in place.
		if (arg.isDependent()) {
			isDependent = true;
		}
		if (arg.isIndexDependent()) {
			isIndexDependent = true;
		}
		return 0;
	}



}
