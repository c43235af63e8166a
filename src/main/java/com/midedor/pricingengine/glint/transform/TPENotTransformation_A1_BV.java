/*
 * Negates each element of a boolean vector expression. Results are written into the inherited
 * _value array, which is reused while the argument length is unchanged and reallocated otherwise.
 * Callers holding the returned array therefore see it change on the next evaluation.
 * evaluate(double) returns the cached array for an independent node until reset, while
 * evaluate(HashMap) always recomputes. setArgument binds the first list element and inherits its
 * dependency flags.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPENotTransformation_A1_BV extends MPEBooleanVector {

	private MPEBooleanVector arg;

	public TPENotTransformation_A1_BV (MPEBooleanVector arg) 
	{
		this.arg = arg; 
	}
	
	public TPENotTransformation_A1_BV() 
	{
	}

	public void reset() {
		initialized = false;
		arg.reset();
	}
		
	public String getID() {
		if (arg == null) return new String();
		return new String("NOTV(" + arg.getID() + ")");
	}
	
	/**
	 * Wraps the argument's ID for element i in the same NOTV prefix.
	 */
	public String getID(int i) {
		if (arg == null) return new String();
		return new String("NOTV(" + arg.getID(i) + ")");
	}

	public String getDescription() {
		if (arg == null) return new String();
		return new String("NOTV(" + arg.getDescription() + ")");
	}

	public boolean[] evaluate(double independentValue)
	throws MPEEvaluationException {

		// STEP 1: Check if this variable has already been initialized.
    	if (initialized && !isDependent && !isIndexDependent) return _value;
		begintrace();
		boolean[] tmp;
		if (arg.isDependent() || arg.isIndexDependent())
			tmp = arg.evaluate(independentValue);
		else 
			tmp = arg.evaluate(0.0);
		int n = tmp.length;

		// {true,false,true} becomes {false,true,false}, and an empty argument yields an empty
		// array.
		if (_value.length != n) 
			_value = new boolean[n];
		for (int i = 0; i < n; i++)
			_value[i] = !tmp[i];
		endtrace();
		initialized = true;
		return _value;
	}

	public boolean[] evaluate(HashMap m)
	throws MPEEvaluationException {
		// Skips the cache check but sets initialized, so a later evaluate(double) on an
		// independent node returns this array.
		begintrace();
		boolean[] tmp = arg.evaluate(m);
		int n = tmp.length;

		if (_value.length != n) 
			_value = new boolean[n];
		for (int i = 0; i < n; i++)
			_value[i] = !tmp[i];
		endtrace();
		initialized = true;
		return _value;
	}

	public int setArgument(Vector args)
	throws TPEInvalidArgumentException {

		if (args.size() < 1) 
			throw new TPEInvalidArgumentException("NOTV", "", "BooleanVector", "");
		arg = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(0));
		if (arg == null) 
			throw new TPEInvalidArgumentException("NOTV", ((MPERawVariable) args.elementAt(0)).getID(),
			                                              "BooleanVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		// Dependency flags are only raised here, never cleared, so rebinding to an independent
		// argument keeps earlier flags.
		if (arg.isDependent())
			isDependent = true;
		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;			
	}

	/**
	 * Delegates to the argument and gives 0 before an argument is bound.
	 */
	public int getLength()
	{
		if (arg != null)
			return arg.getLength();
		return 0;
	}
	
}
