/*
 * Reduces a vector of dates to its latest one, as a date other transformations can consume.
 * setArgument converts the first raw argument to a date vector and copies its dependence flags.
 * evaluate(double) uses those flags to decide between the cached _value and a fresh scan, while
 * evaluate(HashMap) always scans. Each scan wraps any exception in an MPEEvaluationException
 * tagged with getID().
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * LATESTDATE:  find an latest date from a list of dates.
 */
public class MPELatestDateTransformation_A1_D extends MPEDate {
    
    private MPEDateVector arg;
    
    public MPELatestDateTransformation_A1_D()
    {
    }
    
    public MPELatestDateTransformation_A1_D(MPEDateVector arg)
    {
        this.arg = arg;
    }
    
    public void reset()
    {
        initialized = false;
        arg.reset();
    }
    
    public String getID()
    {
        if (arg == null) return new String();
        return new String("LATESTDATE(" + arg.getID() + ")");
    }
    
    public String getDescription()
    {
        if (arg == null) return new String();
	return new String("LATESTDATE(" + arg.getID() + ")");
    }
    
    public Date evaluate(double independentValue) throws MPEEvaluationException {
	
        // A result that depends on neither the independent value nor an index cannot change, so
        // after the first success it is returned without calling arg.
        if ( initialized && !isDependent && !isIndexDependent )
	    return _value;
	
	begintrace();
	
        try {
	    Date[] dateVec;
	    if ( arg.isDependent() || arg.isIndexDependent() )
		dateVec = arg.evaluate(independentValue);
	    else
		dateVec = arg.evaluate( (double) 0 );
	    
	    // An empty vector yields the epoch, Date(0), and returns before initialized is set, so the
	    // next call evaluates arg again.
	    if (dateVec.length <= 0) {
		 return new Date(0);
	    }
	    
	    Date max = dateVec[0];
	    for (int i = 1; i < dateVec.length; i++) {
		// after is strict, so among equal latest times the first is kept: for times 5, 9, 9 the
		// element at index 1 wins.
		if (dateVec[i].after(max)) 
		    max = dateVec[i];		
	    }
	    _value = max;
	    
        } catch (Exception e) {
	    throw new MPEEvaluationException(getID()+": " + e);
        }
        
        endtrace();
	
        initialized = true;
	
        return _value;
        
    }
    
    /**
     * Has no cache check: every call reads the vector from m, though it still stores the result
     * and marks it initialized.
     */
    public Date evaluate(HashMap m) throws MPEEvaluationException {
	begintrace();
	
        try {
	    Date[] dateVec = arg.evaluate(m);
	    if (dateVec.length <= 0) {
		return new Date(0);
	    }
	    
	    Date max = dateVec[0];
	    for (int i = 1; i < dateVec.length; i++) {
		if (dateVec[i].after(max)) 
		    max = dateVec[i];		
	    }
	    _value = max;
	    
        } catch (Exception e) {
	    throw new MPEEvaluationException(getID()+": " + e);
        }
        
	endtrace();
	
        initialized = true;
	
        return _value;
        
    }
    
    /**
     * Only the first element of args is used; a null conversion means the raw variable cannot
     * serve as a date vector.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException
    {
        if (args.size() < 1) // must have at least one argument
	    throw new TPEInvalidArgumentException("LATESTDATE", "", "Date", "");
        
        arg = TPETransformation.convertRawToDateVector((MPERawVariable)args.elementAt(0));
        
        if (arg == null)
	    throw new TPEInvalidArgumentException("LATESTDATE", ((MPERawVariable)args.elementAt(0)).getID(), "Date", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
	
        if (arg.isDependent() == true)
	    isDependent = true;
        if (arg.isIndexDependent() == true)
	    isIndexDependent = true;
        
        return 0;
    }
}
