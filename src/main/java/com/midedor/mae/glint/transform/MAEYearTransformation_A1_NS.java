/*
 * Turns a date argument into its calendar year, computed by a GregorianCalendar in the default
 * time zone. setArgument stores the single date argument and copies its dependence flags.
 * evaluate(double) returns the cached year when nothing varies and otherwise evaluates the date
 * again, while evaluate(HashMap) always evaluates it. reset clears the cache and passes the reset
 * on to the date.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Year Transformation
 * Gets the year for a date
 */

public class MAEYearTransformation_A1_NS extends MAENumericScalar {

    private MAEDate arg1;

    public MAEYearTransformation_A1_NS()
    {

    }

    public MAEYearTransformation_A1_NS(MAEDate arg1)
    {
        this.arg1 = arg1;
    }

    @Override
    public void reset() {
        initialized = false;
        arg1.reset();
    }

    @Override
    public String getID () {
        if (this.arg1 == null)
        {
            return new String();
        }
        else
        {
            return new String("YEAR(" + arg1.getID() + ")");

        }
    }

    @Override
    public String getDescription () {
        if (this.arg1 == null)
        {
            return new String();
        }
        else
        {
            return new String("YEAR(" + arg1.getID() + ")");
        }
    }
    
    @Override
    public double evaluate (double independentValue) throws MAEEvaluationException {
        if (initialized &&
            !isDependent &&
            !isIndexDependent)
        {
            return _value;
        }
        // YEAR is taken in the default time zone, so an instant just after midnight on January 1
        // UTC yields the previous year in a zone behind UTC; dates before year 1 give the
        // era-based year, so 1 BC gives 1.
        GregorianCalendar cal = new GregorianCalendar();
        try {
            Date tmp;
            // A date with neither dependence is evaluated at a fixed 0.0, and its year is then
            // cached until reset.
            if (!arg1.isDependent() && !arg1.isIndexDependent())
            {
                tmp = arg1.evaluate (0.0);
            }
            else
            {
                tmp = arg1.evaluate (independentValue);
            }
            // A null date gives 0, which YEAR never produces, and is not cached, so the next call
            // evaluates the date again.
            if (tmp == null)
            {
                return 0;
            }
            cal.setTime (tmp);
        }
        catch (Exception e)
        {
            // Failures, including those from the date argument, are rethrown with this
            // expression's ID in front.
            throw new MAEEvaluationException(getID() + ": " + e);
        }
        this._value = cal.get(Calendar.YEAR);
        this.initialized = true;

        return this._value;
    }


    @Override
    public double evaluate (HashMap m) throws MAEEvaluationException {
        // The map path skips the cache check and evaluates the date on every call.
        GregorianCalendar cal = new GregorianCalendar();
        try {
            Date tmp = arg1.evaluate (m);
            if (tmp == null)
            {
                return 0;
            }
            cal.setTime (tmp);
        }
        catch (Exception e)
        {
            throw new MAEEvaluationException(getID() + ": " + e);
        }
        this._value = cal.get(Calendar.YEAR);
        this.initialized = true;

        return this._value;
    }

    @Override
    public void setArgument (Vector args) throws MAEInvalidArgumentException {
        // Only the first element is used; if it is not a date, MAEInvalidArgumentException reports
        // its ID and type.
        if (args.size() < 1)
        {
            throw new MAEInvalidArgumentException("Year",
                                                  "",
                                                  "Date",
                                                  "");
        }
        arg1 = MAETransformation.convertRawToDate((MAERawVariable) args.elementAt(0));
        if (arg1 == null) {
            throw new MAEInvalidArgumentException("Year", 
                                                  ((MAERawVariable)args.elementAt(0)).getID(),
                                                  "Date", 
                                                  ((MAERawVariable)args.elementAt(0)).getRawVariableType());
        }
        // The flags are only set, never cleared, and either one makes evaluate(double) bypass the
        // cache.
        if (arg1.isDependent())
        {
            this.isDependent = true;
        }
        if (arg1.isIndexDependent())
        {
            this.isIndexDependent = true;
        }
    }

}
