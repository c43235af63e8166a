package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Implements the trigonometric tangent operator as a transformation: TAN.
 */
public class MAETanTransformation_A1_NS extends MAENumericScalar {

	/**
	 * Parameter
	 */
	private MAENumericScalar arg;

	/**
	 * Default constructor. This constructor will normally be called when used in Glint,
	 * so the constructor {@link #MAETanTransformation_A1_NS(MAENumericScalar)} below is normally called 
	 * if used programmatically.
	 */
	public MAETanTransformation_A1_NS() {	
	}

	/**
	 * Constructor
	 * 
	 * @param arg angle for TAN
	 */
	public MAETanTransformation_A1_NS(MAENumericScalar arg) {
		this.arg= arg;
	}

	/**
	 * Reset of transformation (initialization flag). Called by factory as reset of all raw variables is needed.
	 */
	public void	reset() {
		initialized = false;
		// Requires setArgument or the argument constructor to have run first. The reset propagates
		// down the whole expression tree.
		arg.reset();
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TAN"
	 * @return description of the transformation variable.
	 */
	public String getID() {
		if (arg == null) return new String();
		return new String("TAN(" + arg.getID() +")");
	}

	/**
	 * Returns the Glint-description of the transformation variable, here "TAN"
	 * @return description of the transformation variable.
	 */
	public String getDescription() {
		if (arg == null) return new String();
		return new String("TAN(" + arg.getDescription() +")");
	}

	/**
	 * Evaluates the transformation.
	 * @param evaluationPoint reference x position for evaluation.
	 * @return value of the tangent
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double evaluate(double evaluationPoint) throws MAEEvaluationException {
		// A value with no x or index dependency is computed once, then served from _value until
		// reset() clears initialized.
		if(initialized &&  !isDependent && !isIndexDependent) 
			return _value;  // if this is no dependent variable and if constant value return the same as before
		// call evaluate from Argument
		double tmp;
		// A constant argument gives the same result at any point, so 0 is passed in place of the
		// real point.
		if ( arg.isDependent() || arg.isIndexDependent() )
			 tmp = arg.evaluate(evaluationPoint);
		else
			 tmp = arg.evaluate(0);
		
		// Math.tan works in radians. Near odd multiples of pi/2 the result grows very large, and
		// NaN or infinite input gives NaN.
		_value = Math.tan(tmp);
		initialized = true;
		return _value;
	}
	
	/**
	 * Evaluates the tangent.
	 * @return value of the tangent
	 * @throws MAEEvaluationException evaluation ended abnormally
	 */
	public double evaluate(HashMap independentValues) throws MAEEvaluationException {
		 // This overload ignores the cache and always recomputes. Because it sets initialized, a
		 // later evaluate(double) on a constant expression returns this value.
		 double tmp = arg.evaluate(independentValues);		
		_value = Math.tan(tmp);
		initialized = true;
		return _value;
	}

	/**
	 * Sets the vector of arguments for the operation.
	 * @param args list of arguments
	 * @throws MAEInvalidArgumentException raw variable in argument is not scalar.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {			// get the arguments
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("TAN", "", "NumericScalar", "");
		
		arg = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		if (arg == null)
			throw new MAEInvalidArgumentException("TAN", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		
		
		// check the arguments if they are dependent, and if so set inherit this behaviour
		if (arg.isDependent())
			isDependent = true;
		// Flags are only raised, never cleared; extra arguments beyond the first are ignored.
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}

}
