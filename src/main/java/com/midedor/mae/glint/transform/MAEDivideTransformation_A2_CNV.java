/*
 * Divides one composite numeric vector by another, element by element, where each value is a list
 * of double arrays. evaluate(HashMap) evaluates both arguments with the parameter map and checks
 * that the lists hold the same number of arrays and that each pair of arrays has the same length.
 * It then divides each pair into a new array and stores the list in the shared _value field.
 * evaluate(double) computes nothing itself and can only hand back that stored list. setArgument
 * converts two raw variables and copies their dependency flags.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * MAEDivideTransformation_A2_CNV defines the DIVIDESV transformation, which
 * divides the first composite numeric vector by the second one element by
 * element. Both arguments must have the same dimensions.
 */

public class MAEDivideTransformation_A2_CNV extends
        MAECompositeNumericVector {

    /**
     * arg1 dividend.
     */
    private MAECompositeNumericVector arg1; // the nominator

    /**
     * divisor.
     */
    private MAECompositeNumericVector arg2; // the denominator

    /**
     * Default constructor.
     *
     */
    public MAEDivideTransformation_A2_CNV() {
    } // constructor

    /**
     * constructor.
     *
     * @param arg1
     *            first argument
     * @param arg2
     *            second argument
     */
    public MAEDivideTransformation_A2_CNV(
            final MAECompositeNumericVector arg1, final MAECompositeNumericVector arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;

    } // constructor

    /**
     * @see MAERawVariable#reset()
     */
    public void reset() {
        // Clearing initialized drops the stored list, and the reset is passed down to both
        // arguments.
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
        return new String("DIVIDESV(" + arg1.getID() + "," + arg2.getID()
                + ")");
    } // getID

    /**
     * @see MAECompositeNumericVector#getID(int)
     */
    public String getID(final int tmp) {
        if ((arg1 == null) || (arg2 == null)) {
            return new String();
        }
        return new String("DIVIDESV(" + arg1.getID(tmp) + "," + arg2.getID()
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
        return new String("DIVIDESV(" + arg1.getDescription()
                + arg2.getDescription() + ")");
    } // getDescription

    /**
     * @see MAECompositeNumericVector#evaluate(double)
     */
    public ArrayList evaluate(final double independentValue)
            throws MAEEvaluationException {
        // The list stored by the last evaluate(HashMap) call is returned only when neither
        // argument depends on the independent value or an index.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }
        return null;
    } // evaluate

    /**
     * Evaluates with parameters.
     *
     * @param m
     *            parameter hashtable
     * @return the evaluated value
     */
    public ArrayList evaluate(final HashMap m) throws MAEEvaluationException {
        ArrayList tmp1 = new ArrayList();
        ArrayList tmp2 = new ArrayList();

        tmp1 = arg1.evaluate(m);
        tmp2 = arg2.evaluate(m);

        // The outer lists must match in size, so three rows divided by two rows fail here before
        // any division is done.
        if (tmp1.size() != tmp2.size()) {
            throw new MAEEvaluationException(
                    "MAEDivideTransformation_A2_CNV::evaluate(HashMap m) failed because the first dimension of the nominator and denominator is different! ");
        }

        double[] elementArray1, elementArray2, resultArray;

        int n = tmp1.size();
        // The result list is rebuilt on every call. Adding at index i appends, because exactly i
        // rows have been added so far.
        _value = new ArrayList(n);

        for (int i = 0; i < n; i++) {
            elementArray1 = (double[]) tmp1.get(i);
            elementArray2 = (double[]) tmp2.get(i);

            // the second dimension of each of the list has to the same length.
            if (elementArray1.length != elementArray2.length) {
                // Reached when a pair of rows differ in length, such as a row of two values over a
                // row of three.
                throw new MAEEvaluationException(
                        "MAEDivideTransformation_A2_CNV::evaluate(HashMap m) failed because one of the second dimension of the nominator and denominator is different! ");
            }

            // the division of the arrays. and no division by zero
            resultArray = new double[elementArray1.length];
            // Each quotient is checked as soon as it is computed. Dividing the row [6, 1] by [3,
            // 0] gives 2 and then Infinity, which aborts the whole evaluation, and 0/0 gives NaN
            // and aborts the same way.
            for (int j = 0; j < elementArray1.length; j++) {
                resultArray[j] = elementArray1[j] / elementArray2[j];
                if (Double.isNaN(resultArray[j])
                        || Double.isInfinite(resultArray[j])) {
                    throw new MAEEvaluationException(
                            "MAEDivideTransformation_A2_CNV::evaluate(HashMap m) failed because one of the result value is either NaN or Infinity! ");
                }
            }

            // Each row gets a newly allocated array, so the result does not write into the
            // arguments' arrays.
            _value.add(i, resultArray);
        }

        // initialized is set only after every row has been divided without error.
        initialized = true;
        return _value;
    } // evaluate

    /**
     * @see MAECompositeNumericVector#getLength()
     */
    public int getLength() {
        // The length is taken from the dividend alone, and it is 0 while no arguments are set.
        if (arg1 != null) {
            return arg1.getLength();
        }
        return 0;
    } // getLength

    /**
     * @see MAECompositeNumericVector#setArgument(Vector)
     */
    public void setArgument(final Vector args)
            throws MAEInvalidArgumentException {
        // Two arguments are required, and any further elements are ignored.
        if (args.size() < 2) {
            throw new MAEInvalidArgumentException("DIVIDESV", "", "CompositeNumericVector", "");
        }

        // convertRawToCompositeNumericVector returns null for an argument it cannot convert, which
        // the checks below report with that argument's ID and type.
        arg1 = MAETransformation
                .convertRawToCompositeNumericVector(((MAERawVariable) args
                        .elementAt(0)));
        arg2 = MAETransformation
                .convertRawToCompositeNumericVector(((MAERawVariable) args
                        .elementAt(1)));

        if (arg1 == null) {
            throw new MAEInvalidArgumentException("DIVIDESV", ((MAERawVariable) args
                    .elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable) args
                    .elementAt(0)).getRawVariableType());
        }
        if (arg2 == null) {
            throw new MAEInvalidArgumentException("DIVIDESV", ((MAERawVariable) args
                    .elementAt(1)).getID(), "CompositeNumericVector", ((MAERawVariable) args
                    .elementAt(1)).getRawVariableType());
        }
        // These flags are only ever raised here. If either argument is dependent, the cached list
        // is not returned by evaluate(double).
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
    } // setArgument

} // MAEDivideTransformation_A2_CNV
