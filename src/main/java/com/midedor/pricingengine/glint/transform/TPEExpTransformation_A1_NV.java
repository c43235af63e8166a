/*
 * Applies the natural exponential to each component of a numeric vector, in dense and in sparse
 * form, reusing one result buffer for each form. Evaluation by the independent value caches the
 * result while the argument depends on neither that value nor the index. Evaluation by map always
 * recomputes. reset clears the cache and resets the argument.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEExpTransformation_A1_NV extends MPENumericVector {

    private MPENumericVector arg;

    public TPEExpTransformation_A1_NV() {
    }

    public TPEExpTransformation_A1_NV(MPENumericVector arg) {
        this.arg = arg;
    }

    public void reset() {
        initialized = false;
        arg.reset();
    }

    public String getID() {
        if (arg == null) {
            return new String();
        }
        return new String("EXPV(" + arg.getID() + ")");
    }

    /**
     * In this variation, use the index to loop through the components.
     */
    public String getID(int i) {
        if (arg == null) {
            return new String();
        }
        // Labels component i as EXPV applied to the argument's component i.
        return new String("EXPV(" + arg.getID(i) + ")");
    }

    public String getDescription() {
        if (arg == null) {
            return new String();
        }
        return new String("EXPV(" + arg.getDescription() + ")");
    }

    public double[] evaluate(double independentValue) throws MPEEvaluationException {
        // Returns the cached dense array when the node is not dependent.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        begintrace();

        double[] tmp;
        // A non-dependent argument is evaluated at 0, because its value does not vary with the
        // input.
        if (arg.isDependent() || arg.isIndexDependent()) {
            tmp = arg.evaluate(independentValue);
        } else {
            tmp = arg.evaluate(0);
        }
        int n = tmp.length;
        // Reallocates only on a change of length. The returned array is shared and overwritten by
        // the next evaluation.
        if (_value.length != n) {
            _value = new double[n];
        }
        for (int i = 0; i < n; i++) {
            // For example, [0, 1, -1] becomes [1.0, about 2.718, about 0.368].
            _value[i] = Math.exp(tmp[i]);
        }
        endtrace();

        initialized = true;

        return _value;
    }

    public double[] evaluate(HashMap m) throws MPEEvaluationException {
        begintrace();
        double[] tmp = arg.evaluate(m);
        int n = tmp.length;
        if (_value.length != n) {
            _value = new double[n];
        }
        for (int i = 0; i < n; i++) {
            _value[i] = Math.exp(tmp[i]);
        }
        endtrace();

        initialized = true;

        return _value;
    }

    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException {
        // This check reads the same initialized flag that the dense path sets.
        if (initialized && !isDependent && !isIndexDependent) {
            return _sparseValue;
        }

        begintrace();

        SparseDoubleMatrix1D Svec;
        // independentValue goes to the argument directly, whatever its dependency flags are.
        Svec = arg.sparseEvaluate(independentValue);
        int n = Svec.size();
        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }

        // Because exp(0) is 1, every zero or absent entry of the input becomes 1. The sparse
        // result therefore holds n stored nonzero entries.
        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, Math.exp(Svec.getQuick(i)));
        }
        endtrace();

        initialized = true;

        return _sparseValue;
    }

    /**
     * Always recomputes, element by element, from the map.
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {
        begintrace();
        SparseDoubleMatrix1D Svec = arg.sparseEvaluate(m);
        int n = Svec.size();
        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }
        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, Math.exp(Svec.getQuick(i)));
        }
        endtrace();

        initialized = true;

        return _sparseValue;
    }

    /**
     * The length is the argument's, since exp keeps one output for each input component. It is 0
     * while no argument is set.
     */
    public int getLength() {
        if (arg != null) {
            return arg.getLength();
        }
        return 0;
    }

    /**
     * setArgument
     *  This is the way (data) parameters are assigned to a transformation.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // Exactly one numeric-vector argument is used, and any extra arguments are ignored. A
        // failed conversion raises the exception with the variable's ID and type.
        if (args.size() < 1) {
            throw new TPEInvalidArgumentException("EXPV", "", "NumericVector", "");
        }
        arg = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
        if (arg == null) {
            throw new TPEInvalidArgumentException("EXPV", ((MPERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (arg.isDependent()) {
            isDependent = true;
        }
        if (arg.isIndexDependent()) {
            isIndexDependent = true;
        }
        return 0;
    }

}
