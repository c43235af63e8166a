/*
 * Tests, under the name CONTAINSV, whether one string from the second argument occurs in each
 * element of a string vector from the first argument, giving a boolean array. The result array
 * _value is reused in place when its length matches, and the independent-value overload returns it
 * directly when this node has no dependency flags set. A null search string makes every element
 * false. Both arguments must be bound before evaluation or reset.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*
 * checks, for each element of a string vector, whether a string is contained within it. 
 */

public class TPEContainsVTransformation_A2_BV extends MPEBooleanVector {

// Local members

    private MPEStringVector arg1;
    /**
     * arg2 is a single string that is tested against every element of arg1.
     */
    private MPEString arg2;
    	
// Constructors

	public TPEContainsVTransformation_A2_BV(MPEStringVector _arg1, MPEString _arg2){
        // Stores both arguments without copying their dependency flags, whereas setArgument does
        // copy them.
        arg1 = _arg1;
        arg2 = _arg2;
	}
	
	public TPEContainsVTransformation_A2_BV(){}
	
// Access to class data

	public void reset(){
		initialized = false;
		arg1.reset();
		// Both arguments are reset, so both must be bound.
		arg2.reset();
	}

	public String getID(){
		if ((arg1 == null) || (arg2 == null)) return new String();
		return new String("CONTAINSV(" + arg1.getID() + "," + arg2.getID() + ")");
	}

	public String getID(int i){
		if ((arg1 == null) || (arg2 == null)) return new String();
		// Only arg1 is indexed, because arg2 is the same scalar string for every element.
		return new String("CONTAINSV(" + arg1.getID(i) + "," + arg2.getID() + ")");
	}

	public String getDescription(){
		if ((arg1 == null) || (arg2 == null)) return new String();
		return new String("CONTAINSV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
	}
	
// Evaluation

	public boolean[] evaluate(final double independentValue) throws MPEEvaluationException{
		// The stored array is returned only when neither dependency flag is set on this node.
		if ((initialized == true) && (isDependent == false) && (isIndexDependent == false)) return _value;

		begintrace();
		
		String tmp1[];
		// A non-dependent argument is always evaluated at 0.0.
		if ((arg1.isDependent() == false) && (arg1.isIndexDependent() == false))
			tmp1 = arg1.evaluate(0.0);
		else
			tmp1 = arg1.evaluate(independentValue);
		String tmp2;
		if ((arg2.isDependent() == false) && (arg2.isIndexDependent() == false))
			tmp2 = arg2.evaluate(0.0);
		else
			tmp2 = arg2.evaluate(independentValue);

		// The output length follows the evaluated tmp1, not getLength, and a matching-length array
		// is overwritten in place.
		int n = tmp1.length; if (_value.length != n) _value = new boolean[n];
		for (int i = 0; i < n; i++)
			_value[i] = (tmp2 == null) ? false:(tmp1[i].indexOf(tmp2) != -1);
		
		endtrace();

		initialized = true; return _value;
	}
	
	/**
	 * This overload recomputes every time from the mapping.
	 */
	public boolean[] evaluate(final HashMap mapping) throws MPEEvaluationException{
		begintrace();

		String tmp1[] = arg1.evaluate(mapping);
		String tmp2 = arg2.evaluate(mapping);
		int n = tmp1.length; if (_value.length != n) _value = new boolean[n];
		for (int i = 0; i < n; i++)
			_value[i] = (tmp2 == null) ? false:(tmp1[i].indexOf(tmp2) != -1);
		
		endtrace();
	
		initialized = true; return _value;
	}
	
// Set the arguments	

	public int setArgument(final Vector v) throws TPEInvalidArgumentException{
		// Two elements are required: a string vector, then a string.
		if (v.size() < 2) throw new TPEInvalidArgumentException("CONTAINSV", "", "StringVector", "");

		// Both conversions happen before either null check, so the reported element is the first
		// one that failed.
		arg1 = TPETransformation.convertRawToStringVector((MPERawVariable)v.elementAt(0));
		arg2 = TPETransformation.convertRawToString((MPERawVariable)v.elementAt(1));
		if (arg1 == null) throw new TPEInvalidArgumentException("CONTAINSV", ((MPERawVariable)v.elementAt(0)).getID(), "StringVector", ((MPERawVariable)v.elementAt(0)).getRawVariableType());
		if (arg2 == null) throw new TPEInvalidArgumentException("CONTAINSV", ((MPERawVariable)v.elementAt(1)).getID(), "String", ((MPERawVariable)v.elementAt(1)).getRawVariableType());
		// The node is dependent or index dependent if either argument is.
		if ((arg1.isDependent() == true) || (arg2.isDependent() == true)) isDependent = true;
		if ((arg1.isIndexDependent() == true) || (arg2.isIndexDependent() == true)) isIndexDependent = true;
		return 0;
	}
	
	/**
	 * The length is arg1's, since the output has one entry per element of arg1.
	 */
	public int getLength(){
		if (arg1 != null) return arg1.getLength();
		return 0;
	}
}
