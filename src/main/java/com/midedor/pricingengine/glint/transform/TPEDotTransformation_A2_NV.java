/*
 * Multiplies two numeric vectors element by element, so component i of the result is arg1[i] *
 * arg2[i]; no sum is taken. Arguments arrive either through the two-argument constructor or
 * through setArgument, and both routes set the dependency flags from the arguments. The dense and
 * sparse evaluate paths each fill and return a reused buffer. Separate flags mark whether each of
 * those buffers is already filled. reset clears both flags and cascades to the arguments, so the
 * next evaluation recomputes the whole subtree.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEDotTransformation_A2_NV extends MPENumericVector {

    private MPENumericVector arg1;
    private MPENumericVector arg2;
    /**
     * Tracks the sparse buffer apart from the inherited initialized flag, so filling the dense
     * result never lets sparseEvaluate return a sparse buffer it has not computed.
     */
    private boolean sparseInitialized = false;

    private double[] _values;

    public TPEDotTransformation_A2_NV() {
    }

    /**
     * constructor
     */
    public TPEDotTransformation_A2_NV(MPENumericVector arg1, MPENumericVector arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        // The result varies with the independent value, or with the index, as soon as either
        // argument does. The flags are only ever raised here, never lowered.
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }

    /**
     * Clears both cache flags and then resets the arguments, so a cached leaf value cannot survive
     * into the next evaluation.
     */
    public void reset() {
        initialized = false;
        sparseInitialized = false;
        arg1.reset();
        arg2.reset();
    }

    public String getID() {
        if (arg1 != null && arg2 != null) {
            return new String("DOT(" + arg1.getID() + "," + arg2.getID() + ")");
        }
        return new String();
    }

    /**
     * In this variation, use the index to loop through the components.
     */

    public String getID(int i) {
        // Builds the label of component i from component i of each argument, for example
        // DOT(a[i],b[i]), matching the element-wise meaning of the result.
        if (arg1 != null && arg2 != null) {
            return new String("DOT(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
        }
        return new String();
    }

    public String getDescription() {
        if (arg1 != null && arg2 != null) {
            return new String("DOT(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        }
        return new String();
    }

    public double[] evaluate(double independentValue) throws MPEEvaluationException {
        // Special case where we circumvent's recalculation.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        begintrace();

        double[] tmp1;
        double[] tmp2;

        // An argument that depends on neither input is evaluated at 0, since its value is the same
        // for any input.
        if (arg1.isDependent() || arg1.isIndexDependent()) {
            tmp1 = arg1.evaluate(independentValue);
        } else {
            tmp1 = arg1.evaluate(0);
        }
        if (arg2.isDependent() || arg2.isIndexDependent()) {
            tmp2 = arg2.evaluate(independentValue);
        } else {
            tmp2 = arg2.evaluate(0);
        }
        // The length comes from arg1 alone, so arg2 must hold at least n components or indexing it
        // throws. For example, [1,2,3] and [4,5,6] give [4,10,18].
        int n = tmp1.length;
        // The buffer is reallocated only when the length changes. Callers receive this same array
        // each time, so a later evaluation overwrites what an earlier caller holds.
        if (_value.length != n) {
            _value = new double[n];
        }
        for (int i = 0; i < n; i++) {
            _value[i] = tmp1[i] * tmp2[i];
        }

        endtrace();

        initialized = true;
        return _value;
    }

    /**
     * The map variant always recomputes and has no cache check. It still sets initialized, so a
     * later evaluate(double) on a non-dependent node returns this map-based result.
     */
    public double[] evaluate(HashMap m) throws MPEEvaluationException {
        begintrace();
        double[] tmp1 = arg1.evaluate(m);
        double[] tmp2 = arg2.evaluate(m);
        int n = tmp1.length;
        if (_value.length != n) {
            _value = new double[n];
        }
        for (int i = 0; i < n; i++) {
            _value[i] = tmp1[i] * tmp2[i];
        }
        endtrace();

        initialized = true;
        return _value;
    }

    /**
     * Unlike the dense path, both arguments receive independentValue directly, whatever their
     * dependency flags are.
     */
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException {
        // Special case where we circumvent's recalculation.
        if (sparseInitialized && !isDependent && !isIndexDependent) {
            return _sparseValue;
        }

        begintrace();

        SparseDoubleMatrix1D tmp1;
        SparseDoubleMatrix1D tmp2;
        tmp1 = arg1.sparseEvaluate(independentValue);
        tmp2 = arg2.sparseEvaluate(independentValue);
        int n = tmp1.size();
        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }
        // Every index from 0 to n-1 is written, so n steps are taken however few nonzero entries
        // the inputs hold.
        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, tmp1.getQuick(i) * tmp2.getQuick(i));
        }

        endtrace();

        sparseInitialized = true;
        return _sparseValue;
    }

    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {
        begintrace();
        SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(m);
        SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(m);
        int n = tmp1.size();
        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }
        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, tmp1.getQuick(i) * tmp2.getQuick(i));
        }
        endtrace();

        sparseInitialized = true;
        return _sparseValue;
    }

    /**
     * Reports arg1's length, which matches the length that evaluate produces. It returns 0 while
     * no arguments are set.
     */
    public int getLength() {
        if (arg1 != null) {
            return arg1.getLength();
        }
        return 0;
    }

    /**
     * setArgument
     *  This is the way (data) parameters are assigned to a transformation.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // Needs at least two raw variables. Entries beyond the second are ignored.
        if (args.size() < 2) {
            throw new TPEInvalidArgumentException("DOT", "", "NumericVector", "");
        }
        arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(1));

        // A null result from the conversion means the raw variable is not a numeric vector. The
        // exception then carries that variable's ID and its actual type.
        if (arg1 == null) {
            throw new TPEInvalidArgumentException("DOT", ((MPERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (arg2 == null) {
            throw new TPEInvalidArgumentException("DOT", ((MPERawVariable) args.elementAt(1)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
        }
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
        return 0;
    }

}
