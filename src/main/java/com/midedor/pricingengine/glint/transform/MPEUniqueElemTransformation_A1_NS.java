/*
 * Counts how many distinct strings a string vector holds and returns the count as a number.
 * setArgument binds the first raw argument as a string vector and copies its dependence flags.
 * evaluate(double) uses those flags to serve a cached count, while evaluate(HashMap) recounts
 * every time. Each evaluation builds a fresh HashSet, so no values carry over between calls.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class MPEUniqueElemTransformation_A1_NS extends MPENumericScalar {

    private MPEStringVector arg;
    
    public MPEUniqueElemTransformation_A1_NS() {
    }
    
    public MPEUniqueElemTransformation_A1_NS(MPEStringVector arg) {
	this.arg = arg;
    }		  
    
    public void reset() {
	initialized = false;
	arg.reset();
    }
    
    public String getID() {
        if (arg == null) return new String();
        return new String("UniqueElements(" + arg.getID() + ")");
    }
    
    public String getDescription() {
        if (arg == null) return new String();
	return new String("UniqueElements(" + arg.getID() + ")");
    }
    
    public double evaluate(double independentValue) throws MPEEvaluationException {
	if ( initialized && !isDependent && !isIndexDependent )
	    return _value;

	begintrace();
        
	// A new set per call keeps earlier evaluations out of the count; equality is String.equals, so
	// case or whitespace differences count as distinct values, and null elements count once.
	HashSet set = new HashSet();
	try {
            String[] _values;
            if (arg.isDependent() || arg.isIndexDependent()) 
                _values = arg.evaluate(independentValue);
            else 
                _values = arg.evaluate(0);
	    
	    for(int i = 0; i < _values.length; i++) {
		if (!set.contains(_values[i])) 
		    set.add(_values[i]);		
	    }
	} catch (Exception e) {
	    throw new MPEEvaluationException(getID()+": " + e);
	}	
	// The count is the number of distinct values: for a, b, a it is 2, and an empty vector gives
	// 0.
	_value = set.size();
	endtrace();
	initialized = true;
	return set.size();
    }
    
    /**
     * Unlike evaluate(double), this always recomputes from m.
     */
    public double evaluate(HashMap m) throws MPEEvaluationException {
	begintrace();
	
	HashSet set = new HashSet();
	try {
	    String [] _values = arg.evaluate(m);
	    for(int i = 0; i < _values.length; i++) {
		if (!set.contains(_values[i])) 
		    set.add(_values[i]);		
	    }	    
	} catch (Exception e) {
	    throw new MPEEvaluationException(getID()+": " + e);
	}	
	_value = set.size();
	endtrace();
	initialized = true;
	return set.size();
    }
    
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
	if (args.size() < 1) // must have at least one argument
	    throw new TPEInvalidArgumentException("UniqueElements", "", "StringVector", "");
	
	// Conversion returns null for a variable that cannot serve as a string vector, which is
	// reported below with its ID and type.
	arg = TPETransformation.convertRawToStringVector((MPERawVariable)args.elementAt(0));
        
	if (arg == null)
	    throw new TPEInvalidArgumentException("UniqueElements", ((MPERawVariable)args.elementAt(0)).getID(), "StringVector", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
	
	if (arg.isDependent() == true)
	    isDependent = true;
	if (arg.isIndexDependent() == true)
	    isIndexDependent = true;
	
	return 0;
    }
}
