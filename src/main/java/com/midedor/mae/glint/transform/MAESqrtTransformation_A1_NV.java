/*
 * Takes the square root of each element of a numeric vector operand. The dense path returns a
 * double[] and the sparse path returns a Colt SparseDoubleMatrix1D. The two paths keep separate
 * caches: initialized guards _value and sparseInitialized guards _sparseValue, and reset clears
 * both before resetting the operand. Result buffers are reused while the operand's length stays
 * the same, so an array handed out earlier is overwritten by later evaluations. setArgument copies
 * the operand's dependence flags onto this node; the constructor does not.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAESqrtTransformation_A1_NV extends MAENumericVector {

    private MAENumericVector operand;
    /**
     * A separate flag stops a cached dense result from making sparseEvaluate skip filling its own
     * buffer, and the other way round.
     */
    private boolean sparseInitialized = false;

    public MAESqrtTransformation_A1_NV() {
    }

    public MAESqrtTransformation_A1_NV(MAENumericVector operand) {
        this.operand = operand;
    }

    public void reset() {
        initialized = false;
        sparseInitialized = false;
        operand.reset();
    }

    public String getID() {
        if (operand == null) {
            return new String();
        }

        return (new String("SQRTV(" + operand.getID() + ")"));
    }

    /**
     * Names element i by wrapping the operand's name for that element.
     */
    public String getID(int i) {
        if (operand == null) {
            return new String();
        }

        return (new String("SQRTV(" + operand.getID(i) + ")"));
    }

    public String getDescription() {
        if (operand == null) {
            return new String();
        }

        return (new String("SQRTV(" + operand.getDescription() + ")"));
    }

    public double[] evaluate(double independentValue) throws MAEEvaluationException {
        // Returns the cached dense array only for a node with neither dependence flag.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // Evaluate the operand
        double[] tmp;

        // An independent operand is passed 0. instead of the independent value.
        if (!operand.isDependent() && !operand.isIndexDependent()) {
            tmp = operand.evaluate(0.);
        } else {
            tmp = operand.evaluate(independentValue);
        }

        int n = tmp.length;

        // The buffer is reallocated only when the length changes; otherwise it is overwritten in
        // place. _value must already hold an array at this point, because its length is read.
        if (_value.length != n) {
            _value = new double[n];
        }

        // Each element is square-rooted on its own, and negative elements become NaN.
        for (int i = 0; i < n; i++) {
            _value[i] = Math.sqrt(tmp[i]);
        }

        initialized = true;
        return _value;
    }

    public double[] evaluate(HashMap m) throws MAEEvaluationException {

        // Evaluate the operand
        double[] tmp = operand.evaluate(m);

        int n = tmp.length;

        if (_value.length != n) {
            _value = new double[n];
        }

        for (int i = 0; i < n; i++) {
            _value[i] = Math.sqrt(tmp[i]);
        }

        initialized = true;
        return _value;
    }

    /**
     * Unlike the dense path, the operand always receives the actual independentValue here, even
     * when it is independent.
     */
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {

        if (sparseInitialized && !isDependent && !isIndexDependent) {
            return _sparseValue;
        }

        // Evaluate the operand
        SparseDoubleMatrix1D tmp = operand.sparseEvaluate(independentValue);
        int n = tmp.size();

        // Follows the same reuse rule as the dense buffer: a new SparseDoubleMatrix1D is made only
        // when the size changes.
        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }

        // Visits every index, zeros included, so the cost grows with the full length rather than
        // with the number of nonzero entries. The square root of 0 stays 0, so sparsity is kept.
        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, Math.sqrt(tmp.getQuick(i)));
        }

        sparseInitialized = true;
        return _sparseValue;
    }

    /**
     * Recomputes from the map on every call without checking sparseInitialized, but still sets it.
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {

        // Evaluate the operand
        SparseDoubleMatrix1D tmp = operand.sparseEvaluate(m);
        int n = tmp.size();

        if (_sparseValue.size() != n) {
            _sparseValue = new SparseDoubleMatrix1D(n);
        }

        for (int i = 0; i < n; i++) {
            _sparseValue.setQuick(i, Math.sqrt(tmp.getQuick(i)));
        }

        sparseInitialized = true;
        return _sparseValue;
    }

    /**
     * Takes the length from the operand, not from the last result, so it is available before any
     * evaluation.
     */
    public int getLength() {
        if (operand != null) {
            return operand.getLength();
        }
        
        return 0;
    }

    /**
     * Needs at least one entry and uses only the first, which must convert to a numeric vector.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 1) {
            throw new MAEInvalidArgumentException("SQRTV", "", "NumericVector", "");
        }

        operand = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
        if (operand == null) {
            throw new MAEInvalidArgumentException("SQRTV", ((MAERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }

        if (operand.isDependent()) {
            isDependent = true;
        }

        if (operand.isIndexDependent()) {
            isIndexDependent = true;
        }
    }
}
