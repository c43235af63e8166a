package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * A numeric transformation which has two numeric scalar arguments.
 * Returns the remainder of dividing the first argument by the second argument.
 * The remainder has the sign of the dividend (the first argument), as with the Java % operator.
 */
public class MAEModTransformation_A2_NS extends MAENumericScalar {
	private MAENumericScalar arg1;
	private MAENumericScalar arg2;
	
	/**
	 * Constructor.
	 */
	public MAEModTransformation_A2_NS() {
	}
	public MAEModTransformation_A2_NS(MAENumericScalar arg1, MAENumericScalar arg2) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	/**
	 * Both arguments must be set before reset. Clearing the children too makes the whole subtree
	 * recompute.
	 */
	public void reset() {
		initialized = false; // this transformation has intermediate values which should be kept for next evaluation if the object is not dependent

		// reset the children
		arg1.reset();
		arg2.reset();
	}
		
	public String getID() {
		if (arg1 != null && arg2 != null)
			return new String("MOD(" + arg1.getID() + "," + arg2.getID() + ")");
		else
			return new String();
	}
	
	public String getDescription() {
	    if (arg1 != null && arg2 != null)
	        return new String("MOD(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	    else
	        return new String();
	}
	
	public double evaluate(double independentValue) throws MAEEvaluationException {
		// if independent value is used for evaluation, check if object is intialized and has a dependent or index dependent child
		// reason: if a transformation object is dependent, the value taken should be calculated and is valid just for ONE independent value
		if (initialized && (!isDependent && !isIndexDependent) )
			return _value;

		// Both operands are evaluated, arg1 first, before the remainder is taken.
		double tmp1 = 0, tmp2 = 0;

		// if arg is dependent or index dependent
		if (arg1.isDependent() || arg1.isIndexDependent() ) {
			//child is dependent, so the value is not valid for the next independent value for evaluation.			
			tmp1 = arg1.evaluate(independentValue);			
		} else {// if arg is not dependent or index dependent, pass the zero as the dummy value
			tmp1 = arg1.evaluate(0.0);
		}
		// if arg is dependent or index dependent
		if (arg2.isDependent() || arg2.isIndexDependent() ) {
			//child is dependent, so the value is not valid for the next independent value for evaluation.			
			tmp2 = arg2.evaluate(independentValue);			
		} else {// if arg is not dependent or index dependent, pass the zero as the dummy value
			tmp2 = arg2.evaluate(0.0);
		}
		// Double remainder, for example 7.5 % 2 is 1.5 and -7 % 3 is -1.0. A zero divisor or an
		// infinite dividend gives NaN rather than an exception. An infinite divisor returns a
		// finite dividend unchanged.
		_value = tmp1 % tmp2;

		initialized = true;
		return _value;
	}
	
	/**
	 * Always evaluates both arguments, ignoring the cache, then marks the value initialized.
	 */
	public double evaluate(HashMap m) throws MAEEvaluationException {
		double tmp1 = arg1.evaluate(m);
		double tmp2 = arg2.evaluate(m);
		_value = tmp1 % tmp2;
		initialized = true;
		return _value;
	}
	
	/**
	 * Both arguments are converted before either is checked, so a failure reports the first
	 * unconvertible one in order.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		if (args.size() < 2)
			throw new MAEInvalidArgumentException("MOD", new String(), "NumericScalar", new String());
			
		arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
		arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));
		
		if (arg1 == null)
			throw new MAEInvalidArgumentException("MOD", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		if (arg2 == null)
			throw new MAEInvalidArgumentException("MOD", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());

		// set dependency of object when one of its children have dependency
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;
	}
}
