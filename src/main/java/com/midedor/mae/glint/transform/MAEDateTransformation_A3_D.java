package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * MAEDateTransformation_A3_D class defines the DATE(x,y,z) transformation which
 * produces a date by taking a year, month (from 1 to 12) and day of month in
 * that
 * month.
 */

public class MAEDateTransformation_A3_D extends MAEDate {

    /**
     * first argument.
     */
    private MAENumericScalar arg1;

    /**
     * the second argument.
     */
    private MAENumericScalar arg2;

    /**
     * third argument.
     */
    private MAENumericScalar arg3;

    /**
     * Default constructor.
     */
    public MAEDateTransformation_A3_D() {
    } // constructor

    /**
     * constructor.
     *
     * @param arg1
     *            first argument
     * @param arg2
     *            second argument
     * @param arg3
     *            third argument
     */
    public MAEDateTransformation_A3_D(final MAENumericScalar arg1,
            final MAENumericScalar arg2,
            final MAENumericScalar arg3) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    } // constructor

    /**
     * @see MAERawVariable#reset()
     */
    public void reset() {
        // Clearing the flag makes the next evaluate(double) build the date again. Each numeric
        // argument is reset as well.
        initialized = false;
        arg1.reset();
        arg2.reset();
        arg3.reset();
    } // reset

    /**
     * @see MAERawVariable#getID()
     */
    public String getID() {
        if ((arg1 == null) || (arg2 == null) || (arg3 == null)) {
            return new String();
        }
        return new String("DATE(" + arg1.getID() + "," + arg2.getID()
                + "," + arg3.getID() + ")");
    } // getID

    /**
     * Gives the description of this raw variable.
     *
     * @return the description
     */
    public String getDescription() {

        if ((arg1 == null) || (arg2 == null) || (arg3 == null)) {
            return new String();
        }

        return new String("DATE(" + arg1.getID() + "," + arg2.getID()
                + "," + arg3.getID()
                + ")");
    } // getDescription

    /**
     * @see MAEDate#evaluate(double)
     */
    public Date evaluate(final double independentValue)
            throws MAEEvaluationException {
        // A date built only from constant parts is computed once and cached until reset().
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // The calendar starts at the current moment in the default time zone. cal.set below
        // overwrites year, month, day, hour, minute and second, and the milliseconds are
        // cleared right after it.
        Calendar cal = Calendar.getInstance();

        try {
            int tmp1 = 0;
            if (!arg1.isDependent() && !arg1.isIndexDependent()) {
                // The int cast truncates toward zero, so 2020.9 becomes 2020 and -0.5 becomes 0.
                tmp1 = (int) arg1.evaluate(0);
            } else {
                tmp1 = (int) arg1.evaluate(independentValue);
            }

            // since we use 1 to 12 for months in a year as stated in the
            // documentation, we will need to change that to 0-index for
            // cal.set below, otherwise month 1 would be read as February.
            int tmp2 = 0;
            if (!arg2.isDependent() && !arg2.isIndexDependent()) {
                tmp2 = (int) arg2.evaluate(0);
            } else {
                tmp2 = (int) arg2.evaluate(independentValue);
            }

            int tmp3 = 0;
            if (!arg3.isDependent() && !arg3.isIndexDependent()) {
                tmp3 = (int) arg3.evaluate(0);
            } else {
                tmp3 = (int) arg3.evaluate(independentValue);
            }

            // Example: 2021, 2, 29 becomes cal.set(2021, 1, 29, 0, 0, 0). The calendar is lenient
            // by default, so the out-of-range day rolls over to 1 March 2021 instead of failing. A
            // month of 13 likewise becomes January of the next year.
            cal.set(tmp1, tmp2 - 1, tmp3, 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            // Failures in the numeric arguments are rethrown with this expression's ID in front.
            throw new MAEEvaluationException(getID() + ": " + e);
        }

        _value = cal.getTime();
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
    public Date evaluate(final HashMap m) throws MAEEvaluationException {
        // This path never returns the cached date. An unset argument shows up as a wrapped
        // NullPointerException whose ID prefix is empty.
        Calendar cal = Calendar.getInstance();

        try {
            int tmp1 = (int) arg1.evaluate(m);

            // since we use 1 to 12 for months in a year as stated in the
            // documentation, we will need to change that to 0-index for
            // cal.set below, otherwise month 1 would be read as February.
            int tmp2 = (int) arg2.evaluate(m);

            int tmp3 = (int) arg3.evaluate(m);

            cal.set(tmp1, tmp2 - 1, tmp3, 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            throw new MAEEvaluationException(getID() + ": " + e);
        }

        // The date is cached here as well, so a later evaluate(double) on a constant expression
        // returns it.
        _value = cal.getTime();
        initialized = true;
        return _value;
    } // evaluate

    /**
     * @see MAEDate#setArgument(Vector)
     */
    public void setArgument(final Vector args) throws MAEInvalidArgumentException {
        // The order is year, month, day, and arguments after the third are ignored.
        if (args.size() < 3) {
            throw new MAEInvalidArgumentException("DATE", "", "numeric scalar", "");
        }

        arg1 = MAETransformation
                .convertRawToNumericScalar(((MAERawVariable) args.elementAt(0)));
        arg2 = MAETransformation
                .convertRawToNumericScalar(((MAERawVariable) args.elementAt(1)));
        arg3 = MAETransformation
                .convertRawToNumericScalar(((MAERawVariable) args.elementAt(2)));

        if (arg1 == null) {
            throw new MAEInvalidArgumentException("DATE", ((MAERawVariable) args
                    .elementAt(0)).getID(), "numeric scalar", ((MAERawVariable) args
                    .elementAt(0)).getRawVariableType());
        }
        if (arg2 == null) {
            throw new MAEInvalidArgumentException("DATE", ((MAERawVariable) args
                    .elementAt(1)).getID(), "numeric scalar", ((MAERawVariable) args
                    .elementAt(1)).getRawVariableType());
        }
        if (arg3 == null) {
            throw new MAEInvalidArgumentException("DATE", ((MAERawVariable) args
                    .elementAt(2)).getID(), "numeric scalar", ((MAERawVariable) args
                    .elementAt(2)).getRawVariableType());
        }

        // The date changes if any one of its three parts changes.
        if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()
                || arg3.isIndexDependent()) {
            isIndexDependent = true;
        }
    } // setArgument

} // MAEDateTransformation_A3_D
