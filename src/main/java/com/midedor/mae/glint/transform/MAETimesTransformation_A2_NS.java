package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Implements the multiplication operation as an transformation: TIMES.
 */
public class MAETimesTransformation_A2_NS extends MAENumericScalar {

	/**
	 * Parameter
	 */
	private MAENumericScalar arg1,arg2;

	/**
	 * Default constructor. This constructor will normally be called when used in Glint,
	 * so the constructor {@link #MAETimesTransformation_A2_NS(MAENumericScalar, MAENumericScalar)} below is normally called if used programmatically.
	 */
	public MAETimesTransformation_A2_NS() {	
	}

	/**
	 * Constructor
	 * 
	 * @param arg1 first value
	 * @param arg2 second value
	 */
	public MAETimesTransformation_A2_NS(MAENumericScalar arg1, MAENumericScalar arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Reset of transformation (initialization flag). Called by factory as reset of all raw variables is needed.
	 */
	public void	reset() {
		initialized = false;
		// Requires both arguments to be set first. The reset propagates to both subtrees.
		arg1.reset();
		arg2.reset();
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMES"
	 * @return description of the transformation variable.
	 */
	public String getID() {
		if (arg1 == null || arg2 == null) return new String();
		return new String( "TIMES(" + arg1.getID() + "," + arg2.getID() + ")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TIMES"
	 * @return description of the transformation variable.
	 */
	public String getDescription() {
		if (arg1 == null || arg2 == null) return new String();
		return new String("TIMES(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	}

	/**
	 * Evaluates the transformation.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double evaluate(double evaluationPoint) throws MAEEvaluationException {
		// A value with no x or index dependency is computed once, then served from _value until
		// reset() clears initialized.
		if(initialized &&  !isDependent && !isIndexDependent) 
			return _value;  // if this is no dependent variable and if constant value return the same as before
		
		// call evaluate from arguments
		double tmp1,tmp2;
		// A constant argument gives the same result at any point, so 0 is passed in place of the
		// real point.
		if ( arg1.isDependent() || arg1.isIndexDependent() )
			tmp1 = arg1.evaluate(evaluationPoint);
		else
			tmp1 = arg1.evaluate(0);
		
		if ( arg2.isDependent() || arg2.isIndexDependent() )
			tmp2 = arg2.evaluate(evaluationPoint);
		else
			tmp2 = arg2.evaluate(0);
		
		// Example: 3 and -2 give -6. NaN in either factor gives NaN, and 0 times infinity also
		// gives NaN.
		_value = tmp1 * tmp2;
		initialized = true;
		return _value;
	}
	
	/**
	 * Evaluates the multiplication.
	 * @return value of multiplication
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double evaluate(HashMap independentValues) throws MAEEvaluationException {
		// Always recomputes, with no cache check. Setting initialized lets a later
		// evaluate(double) on a constant expression return this product.
		double tmp1,tmp2;
		 tmp1 = arg1.evaluate(independentValues);
		 tmp2 = arg2.evaluate(independentValues);
		_value = tmp1 * tmp2;
		initialized = true;
		return _value;
	}

	/**
	 * Sets the vector of arguments for the operation.
	 * @param args list of arguments
	 * @throws MAEInvalidArgumentException raw variable in argument is not scalar.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {			// get the arguments
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("TIMES", "", "NumericScalar", "");
		// Both fields are assigned before either is checked. On a failure this object keeps the
		// new values, one of them possibly null.
		arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("TIMES", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException("TIMES", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());
		
		// check the arguments if they are dependent, and if so set inherit this behaviour
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}

}
