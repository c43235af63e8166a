/*
 * Tests whether two date arguments fall on the same calendar day and returns the answer as a
 * boolean scalar. setArgument or the two-argument constructor supplies the dates. Each evaluate
 * overload computes both dates, loads them into GregorianCalendars in the default time zone and
 * compares day of month, month and year, so the time of day is ignored. Both overloads write the
 * shared _value and initialized fields. evaluate(double) reuses that cached value while neither
 * dependency flag is set, and reset clears the cache here and in both arguments.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class MAEDateEqualsTransformation_A2_BS extends MAEBooleanScalar {
    /**
     * first argument.
     */
    private MAEDate arg1;

    /**
     * second argument.
     */
    private MAEDate arg2;

    /**
     * Default constructor.
     */
    public MAEDateEqualsTransformation_A2_BS() {
    } // constructor

    /**
     * constructor.
     *
     * @param arg1
     *            first argument
     * @param arg2
     *            second argument
     */
    public MAEDateEqualsTransformation_A2_BS(final MAEDate arg1,
            final MAEDate arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;

    } // constructor

    /**
     * @see MAERawVariable#reset()
     */
    public void reset() {
        // Clearing initialized forces the next evaluate(double) to recompute, and the reset is
        // passed down so the arguments drop their own cached dates too.
        initialized = false;
        arg1.reset();
        arg2.reset();
    } // reset

    /**
     * @see MAERawVariable#getID()
     */
    public String getID() {
        // An empty ID stands for an instance whose arguments have not been set yet.
        if ((arg1 == null) || (arg2 == null)) {
            return new String();
        }
        return new String("DATEEQUALS(" + arg1.getID() + "," + arg2.getID()
                + ")");
    } // getID

    /**
     * Gives the description of this raw variable.
     *
     * @return the description
     */
    public String getDescription() {

        if ((arg1 == null) || (arg2 == null)) {
            return new String();
        }
        return new String("DATEEQUALS(" + arg1.getID() + "," + arg2.getID()
                + ")");
    } // getDescription

    /**
     * @see MAEBooleanScalar#evaluate(double)
     */
    public boolean evaluate(final double independentValue)
            throws MAEEvaluationException {
        // A stored result is reused only when no argument depends on the independent value or an
        // index. evaluate(HashMap) also sets initialized, so on a static instance this returns
        // whatever that overload computed last.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // Both arguments are checked before any calendar work. The message names a present
        // argument by its ID and an absent one as null.
        if ((arg1 == null) || (arg2 == null)) {
            throw new MAEEvaluationException((arg1 == null ? "null" : arg1.getID()) + " or "
                    + (arg2 == null ? "null" : arg2.getID()) + " is null!");
        }

        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();

        try {
            // A static argument is evaluated at 0 rather than at the independent value, since its
            // date cannot change with it.
            if (!arg1.isDependent() && !arg1.isIndexDependent()) {
                cal1.setTime(arg1.evaluate(0));
            } else {
                cal1.setTime(arg1.evaluate(independentValue));
            }

            if (!arg2.isDependent() && !arg2.isIndexDependent()) {
                cal2.setTime(arg2.evaluate(0));
            } else {
                cal2.setTime(arg2.evaluate(independentValue));
            }
        } catch (Exception e) {
            // Any failure while evaluating an argument or loading its date into the calendar is
            // rewrapped with this transformation's ID as a prefix.
            throw new MAEEvaluationException(getID() + ": " + e);
        }

        // Only the three date fields are compared. 10:00 and 23:59 on the same day give true,
        // while the same day and month in different years give false.
        _value = (cal1.get(GregorianCalendar.DAY_OF_MONTH) == cal2
                .get(GregorianCalendar.DAY_OF_MONTH))
                && (cal1.get(GregorianCalendar.MONTH) == cal2
                        .get(GregorianCalendar.MONTH))
                && (cal1.get(GregorianCalendar.YEAR) == cal2
                        .get(GregorianCalendar.YEAR));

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
     */
    public boolean evaluate(final HashMap m) throws MAEEvaluationException {
        // Unlike evaluate(double), this overload never returns a cached result and evaluates both
        // arguments with the parameter map on every call.
        if ((arg1 == null) || (arg2 == null)) {
            throw new MAEEvaluationException((arg1 == null ? "null" : arg1.getID()) + " or "
                    + (arg2 == null ? "null" : arg2.getID()) + " is null!");
        }

        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();

        try {
            cal1.setTime(arg1.evaluate(m));
            cal2.setTime(arg2.evaluate(m));

        } catch (Exception e) {
            throw new MAEEvaluationException(getID() + ": " + e);
        }

        _value = (cal1.get(GregorianCalendar.DAY_OF_MONTH) == cal2
                .get(GregorianCalendar.DAY_OF_MONTH))
                && (cal1.get(GregorianCalendar.MONTH) == cal2
                        .get(GregorianCalendar.MONTH))
                && (cal1.get(GregorianCalendar.YEAR) == cal2
                        .get(GregorianCalendar.YEAR));

        initialized = true;
        return _value;
    } // evaluate

    /**
     * @see MAEBooleanScalar#setArgument(Vector)
     */
    public void setArgument(final Vector args) throws MAEInvalidArgumentException {
        // At least two arguments are required, and any further elements are ignored.
        if (args.size() < 2) {
            throw new MAEInvalidArgumentException("DATEEQUALS", "", "Date", "");
        }

        // convertRawToDate returns null for an argument it cannot treat as a date, which the
        // checks below report with that argument's ID and type.
        arg1 = MAETransformation
                .convertRawToDate(((MAERawVariable) args.elementAt(0)));
        arg2 = MAETransformation
                .convertRawToDate(((MAERawVariable) args.elementAt(1)));

        if (arg1 == null) {
            throw new MAEInvalidArgumentException("DATEEQUALS", ((MAERawVariable) args
                    .elementAt(0)).getID(), "Date", ((MAERawVariable) args
                    .elementAt(0)).getRawVariableType());
        }
        if (arg2 == null) {
            throw new MAEInvalidArgumentException("DATEEQUALS", ((MAERawVariable) args
                    .elementAt(1)).getID(), "Date", ((MAERawVariable) args
                    .elementAt(1)).getRawVariableType());
        }
        // These flags are only ever raised here. If either argument is dependent, the comparison
        // is recomputed on every evaluate(double) call.
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
    } // setArgument

} // MAEDateEqualsTransformation_A2_BS
