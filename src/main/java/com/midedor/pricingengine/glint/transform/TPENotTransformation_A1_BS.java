/*
 * Negates a boolean scalar expression. evaluate(double) returns !arg and caches it in _value while
 * this node depends on neither the independent nor the index value, until reset clears
 * initialized. evaluate(HashMap) recomputes on every call, and setArgument binds the first list
 * element as a boolean scalar and inherits its dependency flags.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPENotTransformation_A1_BS extends MPEBooleanScalar {

	private MPEBooleanScalar arg;

	public TPENotTransformation_A1_BS (MPEBooleanScalar arg) 
	{
		this.arg = arg; 
	}
	
	public TPENotTransformation_A1_BS() 
	{
	}

	public void reset() {
		initialized = false;
		arg.reset();
	}
		
	public String getID() {
		if (arg == null) return new String();
		return new String("NOT(" + arg.getID() + ")");
	}

	public String getDescription() {
		if (arg == null) return new String();
		return new String("NOT(" + arg.getDescription() + ")");
	}

	public boolean evaluate(double independentValue)
		throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;

		begintrace();
		// An independent argument is evaluated at 0.0, so it can serve its own cached value.
		if (arg.isDependent() || arg.isIndexDependent())
			_value = !arg.evaluate(independentValue);
		else _value = !arg.evaluate(0.0);
		endtrace();
		initialized = true;
        return _value;
	}

	public boolean evaluate(HashMap m)
	throws MPEEvaluationException {

		begintrace();
		// No cache check here, but initialized is set, so an independent node's next
		// evaluate(double) returns this result.
		_value = !arg.evaluate(m);
		endtrace();
		initialized = true;
        return _value;
	}

	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		// An empty list fails with blank ID and type fields; a first element that is not a boolean
		// scalar fails with its ID and raw type.
		if (args.size() < 1) 
			throw new TPEInvalidArgumentException("NOT", "", "BooleanScalar", "");
		arg = TPETransformation.convertRawToBooleanScalar((MPERawVariable) args.elementAt(0));
		if (arg == null) 
			throw new TPEInvalidArgumentException("NOT", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "BooleanScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
						
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}
}
