/*
 * Extracts the week-of-year number from a date argument. setArgument binds the first raw argument
 * as a date and takes over its dependence flags. evaluate(double) returns the cached _value for an
 * argument that depends on nothing, and evaluate(HashMap) reads a fresh date from the map each
 * time. Both set the date on a new GregorianCalendar and read WEEK_OF_YEAR from it.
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

/**
 * WEEKOFYEAR transformation: extract the week of a year from a date.
 */
public class MPEWeekOfYearTransformation_A1_NS extends MPENumericScalar {

    private MPEDate arg;

    public MPEWeekOfYearTransformation_A1_NS() {
    }

    public MPEWeekOfYearTransformation_A1_NS(MPEDate arg) {
	this.arg = arg;
    }

    public void reset() {

	initialized = false;
	arg.reset();
    }

    public String getID() {

	if (arg == null)
	    return new String();
	return new String("WEEKOFYEAR(" + arg.getID() + ")");
    }

    public String getDescription() {
	if (arg == null)
	    return new String();
	return new String("WEEKOFYEAR(" + arg.getID() + ")");
    }

    public double evaluate(double independentValue) throws MPEEvaluationException {

	if (initialized && !isDependent && !isIndexDependent)
	    return _value;

	begintrace();

	Date tmp;
	GregorianCalendar cal = new GregorianCalendar();

	try {
	    if (arg.isDependent() || arg.isIndexDependent())
		tmp = arg.evaluate(independentValue);
	    else
		tmp = arg.evaluate((double) 0);

	    // A null date returns 0 before initialized is set, so nothing is cached and the next call
	    // evaluates again.
	    if (tmp == null) {
		return 0;
	    }
	    cal.setTime(tmp);
	} catch (Exception e) {
	    throw new MPEEvaluationException(getID() + ": " + e);
	}
	// WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the first
	// week, so one date can give different numbers under different locales, and days at the end of
	// a year may read as week 1.
	_value = cal.get(Calendar.WEEK_OF_YEAR);
	initialized = true;
	endtrace();

	return _value;
    }

    /**
     * Always recomputes; the dependence flags are not consulted.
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
	    throw new MPEEvaluationException(getID() + ": " + e);
	}
	_value = cal.get(Calendar.WEEK_OF_YEAR);
	initialized = true;
	endtrace();

	return _value;
    }

    public int setArgument(Vector args) throws TPEInvalidArgumentException {
	if (args.size() < 1) // must have at least one argument
	    throw new TPEInvalidArgumentException("WeekOfYear", "", "Date", "");

	// Only the first argument counts; any further elements are ignored.
	arg = TPETransformation.convertRawToDate((MPERawVariable) args.elementAt(0));

	if (arg == null)
	    throw new TPEInvalidArgumentException("WeekOfYear", ((MPERawVariable) args.elementAt(0)).getID(), "Date",
		    ((MPERawVariable) args.elementAt(0)).getRawVariableType());

	if (arg.isDependent() == true)
	    isDependent = true;
	if (arg.isIndexDependent() == true)
	    isIndexDependent = true;

	return 0;
    }
}
