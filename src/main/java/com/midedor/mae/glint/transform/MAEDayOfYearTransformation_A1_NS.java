/*
 * Extracts the day of the year, 1 to 366, from a date argument as a numeric scalar. The argument
 * comes from setArgument or the constructor. Both evaluate overloads compute the date, read
 * DAY_OF_YEAR from a GregorianCalendar in the default time zone and store it in the shared _value
 * field with initialized set. evaluate(double) reuses that value while neither dependency flag is
 * set, and reset clears the cache here and in the argument.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * MAEDayOfYearTransformation_A1_NS class defines the dayofyear
 * transformation which takes in a date argument and gives its day of the
 * year.
 */

public class MAEDayOfYearTransformation_A1_NS extends MAENumericScalar {

    /**
     * first argument.
     */
    private MAEDate arg1;

    /**
     * Default constructor.
     */
    public MAEDayOfYearTransformation_A1_NS() {
    } // constructor

    /**
     * constructor.
     *
     * @param arg1
     *            first argument
     */
    public MAEDayOfYearTransformation_A1_NS(final MAEDate arg1) {
        this.arg1 = arg1;

    } // constructor

    /**
     * @see MAERawVariable#reset
     */
    public void reset() {
        // Without clearing initialized, a static instance would keep returning the day computed
        // before the reset.
        initialized = false;
        arg1.reset();
    } // reset

    /**
     * @see MAERawVariable#getID
     */
    public String getID() {
        if (arg1 == null) {
            return new String();
        }
        return new String("DAYOFYEAR(" + arg1.getID() + ")");
    } // getID

    /**
     * Gives the description of this raw variable.
     *
     * @return the description
     */
    public String getDescription() {

        if (arg1 == null) {
            return new String();
        }
        return new String("DAYOFYEAR(" + arg1.getID() + ")");
    } // getDescription

    /**
     * @see MAENumericScalar#evaluate(double)
     */
    public double evaluate(final double independentValue)
            throws MAEEvaluationException {
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        GregorianCalendar cal = new GregorianCalendar();

        try {
            Date tmp = null;

            // A static argument is evaluated at 0, since the independent value cannot change its
            // date.
            if (!arg1.isDependent() && !arg1.isIndexDependent()) {
                tmp = arg1.evaluate(0);

            } else {
                tmp = arg1.evaluate(independentValue);

            }

            // A null date yields 0 and returns before the cache is updated, so the next call
            // evaluates the argument again.
            if (tmp == null) {
                return 0;
            }
            cal.setTime(tmp);
        } catch (Exception e) {
            throw new MAEEvaluationException(getID() + ": " + e);
        }

        // 1 February gives 32, and 31 December gives 365, or 366 in a leap year. The day is stored
        // as a double.
        _value = cal.get(GregorianCalendar.DAY_OF_YEAR);
        initialized = true;
        return _value;

    } // evaluate

    /**
     * Evaluates with parameters.
     *
     * @param m
     *            parameter hashtable
     * @return the evaluated value
     *
     * @throws MAEEvaluationException
     *             evaluation failed
     */
    public double evaluate(final HashMap m) throws MAEEvaluationException {
        GregorianCalendar cal = new GregorianCalendar();

        try {
            // This overload always evaluates the argument with the parameter map and ignores any
            // cached value, though it still refreshes the cache.
            Date tmp = arg1.evaluate(m);

            if (tmp == null) {
                return 0;
            }
            cal.setTime(tmp);
        } catch (Exception e) {
            throw new MAEEvaluationException(getID() + ": " + e);
        }

        _value = cal.get(GregorianCalendar.DAY_OF_YEAR);
        initialized = true;
        return _value;

    } // evaluate

    /**
     * @see MAENumericScalar#setArgument(Vector)
     */
    public void setArgument(final Vector args) throws MAEInvalidArgumentException {
        // Only the first element is used, and an empty vector fails before any conversion.
        if (args.size() < 1) {
            throw new MAEInvalidArgumentException("DayOfYear", "", "Date", "");
        }

        // Is it date ?
        arg1 = MAETransformation
                .convertRawToDate(((MAERawVariable) args.elementAt(0)));

        // A null here means convertRawToDate could not treat the argument as a date, so the error
        // reports its ID and type.
        if (arg1 == null) {
            throw new MAEInvalidArgumentException("DayOfYear", ((MAERawVariable) args
                    .elementAt(0)).getID(), "Date", ((MAERawVariable) args
                    .elementAt(0)).getRawVariableType());
        }

        // Dependency is inherited from the argument, so the cache is bypassed whenever the date
        // can change.
        if (arg1.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent()) {
            isIndexDependent = true;
        }
    } // setArgument

} // MAEDayOfYearTransformation_A1_NS
