/*
 * Negates a numeric scalar expression. evaluate(double) returns -arg and caches it in _value while
 * this node is independent, until reset clears initialized. evaluate(HashMap) recomputes from the
 * map on every call, and setArgument binds the first list element as a scalar and inherits its
 * dependency flags.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEMinusTransformation_A1_NS extends MPENumericScalar {

	private MPENumericScalar arg;

	public TPEMinusTransformation_A1_NS() 
	{
	}

	public TPEMinusTransformation_A1_NS(MPENumericScalar arg) 
	{
		this.arg = arg;
	}
	
	public void reset() {
		initialized = false;
		arg.reset();
	}
		
	public String getID() {
		if (arg == null) return new String();
		return new String("MINUS(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null) return new String();
		return new String("MINUS(" + arg.getDescription() + ")");
	}

	public double evaluate(double independentValue)
		throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;

		begintrace();
		// Only a dependent argument sees independentValue, otherwise it is evaluated at 0.0.
		// Negation maps 3.5 to -3.5 and 0.0 to -0.0.
		if (arg.isDependent() || arg.isIndexDependent())
			_value = -arg.evaluate(independentValue);
		else _value = -arg.evaluate(0.0);
		endtrace();
		initialized = true;
		return _value;
	}

	public double evaluate(HashMap m)
		throws MPEEvaluationException {

		begintrace();
		// No cache check here, but initialized is set, so an independent node's next
		// evaluate(double) returns this value.
		_value = -arg.evaluate(m);
		endtrace();
		initialized = true;
		return _value;
	}

	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		// An empty list fails with blank ID and type fields; a first element that is not a numeric
		// scalar fails with its ID and raw type.
		if (args.size() < 1) 
			throw new TPEInvalidArgumentException("MINUS", "", "NumericScalar", "");
		arg = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
		if (arg == null) 
			throw new TPEInvalidArgumentException("MINUS", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "NumericScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
						
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}

}
