package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * A numeric transformation which has one numeric scalar argument.
 * Returns negative of a numeric scalar value.
 */
public class MAEMinusTransformation_A1_NS extends MAENumericScalar {
	private MAENumericScalar arg;
			
	public MAEMinusTransformation_A1_NS() {
	}
	
	public MAEMinusTransformation_A1_NS(MAENumericScalar arg) {
		super();
		this.arg = arg;
	}
	
	/**
	 * Needs arg set. Clears this node's cache and then the argument's, so the subtree recomputes
	 * on the next evaluate(double).
	 */
	public void reset() {
		initialized = false; // this transformation has intermediate values which should be kept for next evaluation if the object is not dependent

		// reset the children
		arg.reset();
	}
		
	public String getID() {
		if (arg == null)
			return new String();
		else
			return new String("MINUS(" + arg.getID() + ")");
	}
	
	public String getDescription() {
	    if (arg == null)
	        return new String();
	    else
	        return new String("MINUS(" + arg.getDescription() + ")");
	}
	
	public double evaluate(double independentValue) throws MAEEvaluationException {
		// if independent value is used for evaluation, check if object is intialized and has a dependent or index dependent child
		// reason: if a transformation object is dependent, the value taken should be calculated and is valid just for ONE independent value
		if (initialized && (!isDependent && !isIndexDependent) )
			return _value;
		
		// if arg is dependent or index dependent
		if (arg.isDependent() || arg.isIndexDependent() ) {
			// Negation only flips the sign, so it cannot overflow. 0.0 becomes -0.0 and NaN stays
			// NaN.
			_value = -arg.evaluate(independentValue);
		} else {// if arg is not dependent or index dependent, pass the zero as the dummy value
			_value = -arg.evaluate(0.0);
		}
		
		initialized = true;
		return _value;
	}
	
	/**
	 * Always evaluates the argument, ignoring the cache, and then marks the value initialized for
	 * evaluate(double).
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {
		_value = -arg.evaluate(m);
		initialized = true;
		return _value;
	}
	
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("MINUS", new String(), "NumericScalar", new String());
			
		arg = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		
		if (arg == null)
			throw new MAEInvalidArgumentException("MINUS", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());

		// set dependency of object when its single child has dependency
		if (arg.isDependent() )
			isDependent = true;
		
		if (arg.isIndexDependent())
			isIndexDependent = true;
	}
}
