/*
 * Tests, under the name CONTAINS, whether the string from the second argument occurs anywhere in
 * the string from the first. Both arguments are evaluated, and the test is String.indexOf on the
 * two results. The independent-value overload returns the cached _value when this node has no
 * dependency flags set. When either string is null, false is returned without updating the cache.
 * Both arguments must be bound before evaluation or reset.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*
 * checks whether one string is contained within another string. 
 */

public class TPEContainsTransformation_A2_BS extends MPEBooleanScalar {

// Local members

    private MPEString arg1;
    /**
     * arg2 holds the substring that is searched for inside the result of arg1.
     */
    private MPEString arg2;
    	
// Constructors

	public TPEContainsTransformation_A2_BS(final MPEString _arg1, final MPEString _arg2){
        // This constructor stores both arguments but does not set this node's dependency flags,
        // unlike setArgument.
        arg1 = _arg1;
        arg2 = _arg2;
	}
	
	public TPEContainsTransformation_A2_BS(){}
	
// Access to class data

	public void reset(){
		initialized = false;
		// Both arguments are reset, so both must already be bound.
		arg1.reset();
		arg2.reset();
	}

	public String getID(){
		// The ID is empty unless both arguments are bound.
		if ((arg1 == null) || (arg2 == null)) return new String();
		return new String("CONTAINS(" + arg1.getID() + "," + arg2.getID() + ")");
	}

	public String getDescription(){
		if ((arg1 == null) || (arg2 == null)) return new String();
		return new String("CONTAINS(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	}
	
// Evaluation

	public boolean evaluate(final double independentValue) throws MPEEvaluationException{
		// The cache is only trusted when the node depends on neither the independent value nor the
		// index.
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _value;

		begintrace();
		
		String tmp1;
		// Each argument that is not dependent is evaluated at 0.0, independently of the other
		// argument.
		if ((arg1.isDependent() == false) && (arg1.isIndexDependent() == false))
			tmp1 = arg1.evaluate(0.0);
		else
			tmp1 = arg1.evaluate(independentValue);
		String tmp2;
		if ((arg2.isDependent() == false) && (arg2.isIndexDependent() == false))
			tmp2 = arg2.evaluate(0.0);
		else
			tmp2 = arg2.evaluate(independentValue);

		if ((tmp1 != null) && (tmp2 != null)){
			// indexOf is case sensitive and matches an empty needle: "abc" contains "b" and "" but
			// not "B".
			_value = (tmp1.indexOf(tmp2) != -1);
			endtrace();
			initialized = true; return _value;
		}

		// A null on either side yields false, leaving _value and initialized as they were.
		return false;
	}
	
	/**
	 * Recomputes on every call from the mapping.
	 */
	public boolean evaluate(final HashMap mapping) throws MPEEvaluationException{
		begintrace();

		String tmp1 = arg1.evaluate(mapping);
		String tmp2 = arg2.evaluate(mapping);
		if ((tmp1 != null) && (tmp2 != null)){
			_value = (tmp1.indexOf(tmp2) != -1);
			endtrace();
			initialized = true; return _value;
		}
		
		return false;
	}
	
// Set the arguments	

	public int setArgument(final Vector v) throws TPEInvalidArgumentException{
		// Two elements are required, and any beyond the second are ignored.
		if (v.size() < 2) throw new TPEInvalidArgumentException("CONTAINS", "", "String", "");

		// Both elements are converted before either is checked, so the error names the first one
		// that failed.
		arg1 = TPETransformation.convertRawToString((MPERawVariable)v.elementAt(0));
		arg2 = TPETransformation.convertRawToString((MPERawVariable)v.elementAt(1));
		if (arg1 == null) throw new TPEInvalidArgumentException("CONTAINS", ((MPERawVariable)v.elementAt(0)).getID(), "String", ((MPERawVariable)v.elementAt(0)).getRawVariableType());
		if (arg2 == null) throw new TPEInvalidArgumentException("CONTAINS", ((MPERawVariable)v.elementAt(1)).getID(), "String", ((MPERawVariable)v.elementAt(1)).getRawVariableType());
		// Either argument being dependent makes this node dependent.
		if ((arg1.isDependent() == true) || (arg2.isDependent() == true)) isDependent = true;
		if ((arg1.isIndexDependent() == true) || (arg2.isIndexDependent() == true)) isIndexDependent = true;
		return 0;
	}
}
