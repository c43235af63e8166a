/*
 * Extracts the calendar year of a date argument as a number. setArgument binds the first raw
 * argument as a date and copies its dependence flags. evaluate(double) consults those flags to
 * return a cached year for a constant argument, and evaluate(HashMap) recomputes from the map
 * every time. Any failure while obtaining or setting the date is rethrown as an
 * MPEEvaluationException carrying getID().
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class MPEYearTransformation_A1_NS extends MPENumericScalar {
    
    private MPEDate arg;
    
    public MPEYearTransformation_A1_NS()
    {
    }
    
    public MPEYearTransformation_A1_NS(MPEDate arg)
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
	return new String("YEAR(" + arg.getID() + ")");
    }
    
    public String getDescription()
    {
	if (arg == null) return new String();
	return new String("YEAR(" + arg.getID() + ")");
    }
    
    public double evaluate(double independentValue) throws MPEEvaluationException {
	
        // A constant argument is computed once; after that the stored year is returned without
        // touching arg.
        if ( initialized && !isDependent && !isIndexDependent )
	    return _value;
	
	begintrace();
	
        Date tmp;
        GregorianCalendar cal = new GregorianCalendar();
        try {
             // When arg is independent, the input value is replaced by 0.
             if ( arg.isDependent() || arg.isIndexDependent() )
                tmp = arg.evaluate(independentValue);
            else
                tmp = arg.evaluate( (double) 0 );
            
            // Null yields 0 and leaves the result uncached.
            if (tmp == null) {
                return 0;
            }
            cal.setTime(tmp);
        } catch (Exception e) {
            throw new MPEEvaluationException(getID()+": " + e);
        }
        // YEAR is read in the default time zone, so a moment near midnight on the last day of a
        // year can give a different year in another zone.
        _value = cal.get(Calendar.YEAR);
	
        endtrace();
        
	initialized = true;
	
        return _value;
        
    }
    
    /**
     * Recomputes on every call; the cache check of evaluate(double) is not applied.
     */
    public double evaluate(HashMap m) throws MPEEvaluationException {
	begintrace();
	
        Date tmp;
        GregorianCalendar cal = new GregorianCalendar();
        try {
            tmp = arg.evaluate(m);
            if (tmp == null) {
                return 0;
            }
            cal.setTime(tmp);
        } catch (Exception e) {
            throw new MPEEvaluationException(getID()+": " + e);
        }
        _value = cal.get(Calendar.YEAR);
	endtrace();
	
        initialized = true;
	
        return _value;
        
    }
    
    public int setArgument(Vector args) throws TPEInvalidArgumentException
    {
        if (args.size() < 1) // must have at least one argument
	    throw new TPEInvalidArgumentException("Year", "", "Date", "");
        
        arg = TPETransformation.convertRawToDate((MPERawVariable)args.elementAt(0));
        
        if (arg == null)
	    throw new TPEInvalidArgumentException("Year", ((MPERawVariable)args.elementAt(0)).getID(), "Date", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
	
        // The flags are only ever raised here, never cleared.
        if (arg.isDependent() == true)
	    isDependent = true;
        if (arg.isIndexDependent() == true)
	    isIndexDependent = true;
        
        return 0;
    }
}
