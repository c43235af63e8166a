/*
 * Computes the floating-point remainder of two numeric scalar expressions with Java's % operator.
 * evaluate(double) evaluates each operand, at independentValue if that operand is dependent and at
 * 0.0 otherwise. It caches the result in _value while this node is independent. evaluate(HashMap)
 * recomputes from the map, and setArgument binds both operands from the first two list elements,
 * marking this node dependent if either operand is.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEModTransformation_A2_NS extends MPENumericScalar {

	private MPENumericScalar arg1;
	private MPENumericScalar arg2;

	public TPEModTransformation_A2_NS() 
	{
	}
	
	public TPEModTransformation_A2_NS(MPENumericScalar arg1, MPENumericScalar arg2) 
	{
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	public void reset() {
		initialized = false;
		arg1.reset();
		arg2.reset();
	}
		
	public String getID() {
		if (arg1 == null || arg2 == null) return new String();
		return new String("MOD(" + arg1.getID() + "," + arg2.getID() + ")");
	}

	public String getDescription() {
		if (arg1 == null || arg2 == null) return new String();
		return new String("MOD(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	}

	public double evaluate(double independentValue)
		throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;

		begintrace();
		double tmp1, tmp2;
		// Each operand decides separately, so with only arg2 dependent, arg1 is still evaluated at
		// 0.0.
		if (arg1.isDependent() || arg1.isIndexDependent())
			tmp1 = arg1.evaluate(independentValue);
		else tmp1 = arg1.evaluate(0.0);
		if (arg2.isDependent() || arg2.isIndexDependent())
			tmp2 = arg2.evaluate(independentValue);
		else tmp2 = arg2.evaluate(0.0);
		// The result takes the sign of tmp1: 7.5 % 2 gives 1.5, -7 % 3 gives -1.0 and 7 % -3 gives
		// 1.0. A zero divisor gives NaN rather than throwing.
		_value = tmp1 % tmp2;
	
		endtrace();
		initialized = true;
		return _value;
	}

	public double evaluate(HashMap m)
	throws MPEEvaluationException {

		begintrace();
		double tmp1, tmp2;
		tmp1 = arg1.evaluate(m);	
		tmp2 = arg2.evaluate(m);
		_value = tmp1 % tmp2;
		// The map path skips the cache check but sets initialized, so an independent node's next
		// evaluate(double) returns this value until reset.
		endtrace();
		initialized = true;
		return _value;
	}

	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		// A list with fewer than two elements fails before any conversion is attempted.
		if (args.size() < 2) 
			throw new TPEInvalidArgumentException("MOD", "", "NumericScalar", "");
		// Both conversions run before either check, so when both fail the reported error names the
		// first argument.
		arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
		arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
		if (arg1 == null) 
			throw new TPEInvalidArgumentException("MOD", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "NumericScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		if (arg2 == null) 
			throw new TPEInvalidArgumentException("MOD", ((MPERawVariable) args.elementAt(1)).getID(),
			                                              "NumericScalar", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
						
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;
		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}

}
