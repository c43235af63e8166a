/*
 * Turns a date argument into its calendar month, numbered 1 to 12. setArgument accepts a raw
 * variable convertible to a date and takes over its dependence flags. evaluate(double) reuses the
 * cached _value when neither flag is set, while evaluate(HashMap) always recomputes from the map.
 * The month is read through a GregorianCalendar in the default time zone.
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

public class MPEMonthTransformation_A1_NS extends MPENumericScalar {
    
    private MPEDate arg;
    
    public MPEMonthTransformation_A1_NS()
    {
    }
    
    public MPEMonthTransformation_A1_NS(MPEDate arg)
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
	return new String("MONTH(" + arg.getID() + ")");
    }
    
    public String getDescription()
    {
	if (arg == null) return new String();
	return new String("MONTH(" + arg.getID() + ")");
    }

    public double evaluate(double independentValue) throws MPEEvaluationException {

	if ( initialized && !isDependent && !isIndexDependent )
	    return _value;

	begintrace();

	Date tmp;
	GregorianCalendar cal = new GregorianCalendar();
	try {
	    // An independent date is evaluated at 0, since its value cannot vary with the input.
	    if ( arg.isDependent() || arg.isIndexDependent() )
		tmp = arg.evaluate(independentValue);
	    else
		tmp = arg.evaluate( (double) 0 );

	    // A null date gives 0, which no real month produces, and leaves initialized unset so the
	    // next call tries again.
	    if (tmp == null) {
		return 0;
	    }
	    cal.setTime(tmp);
	} catch (Exception e) {
	    throw new MPEEvaluationException(getID()+": " + e);
	}
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12: a date in March reads 2 and
        // yields 3.
        _value = cal.get(Calendar.MONTH)+1;
	endtrace();

	initialized = true;

	return _value;

    }

    /**
     * No cache check here: each call reads the date from m.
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
        _value = cal.get(Calendar.MONTH)+1;
	endtrace();

	initialized = true;

	return _value;
    }

    public int setArgument(Vector args) throws TPEInvalidArgumentException
    {
	if (args.size() < 1) // must have at least one argument
	    throw new TPEInvalidArgumentException("Month", "", "Date", "");

	// Only the first element of args is used; any further arguments are ignored.
	arg = TPETransformation.convertRawToDate((MPERawVariable)args.elementAt(0));

	if (arg == null)
	    throw new TPEInvalidArgumentException("Month", ((MPERawVariable)args.elementAt(0)).getID(), "Date", ((MPERawVariable)args.elementAt(0)).getRawVariableType());

	if (arg.isDependent() == true)
	    isDependent = true;
	if (arg.isIndexDependent() == true)
	    isIndexDependent = true;

	return 0;
    }    
}
