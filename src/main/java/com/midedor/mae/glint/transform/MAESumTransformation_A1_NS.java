/*
 * Adds up the elements of a numeric vector operand into a numeric scalar. The inherited
 * GLINT_USE_SPARSE_VECTORS switch decides whether the operand is read through sparseEvaluate or
 * evaluate, and both paths add every element in index order. evaluate(double) caches the sum when
 * this node has neither dependence flag, and reset clears the cache and the operand's state.
 * setArgument copies the operand's dependence flags; the constructor does not.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAESumTransformation_A1_NS extends MAENumericScalar {

    private MAENumericVector vector;

    public MAESumTransformation_A1_NS() {
    }

    public MAESumTransformation_A1_NS(MAENumericVector vector) {
        this.vector = vector;
    }

    /**
     * The operand must be set before reset, or this throws NullPointerException.
     */
    public void reset() {
        initialized = false;
        vector.reset();
    }

    public String getID() {
        if (vector == null) {
            return new String();
        }

        return (new String("SUM(" + vector.getID() + ")"));
    }

    public String getDescription() {

        if (vector == null) {
            return new String();
        }

        return (new String("SUM(" + vector.getDescription() + ")"));
    }

    public double evaluate(double independentValue) throws MAEEvaluationException {

        // The cached sum is returned only for a node with neither dependence flag.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }
        
        // Starting at 0. makes an empty vector sum to 0.
        double sum = 0.;

        // The sparse loop walks every index, zeros included, so {1,0,2} sums to 3 on either path.
        // Both paths pass the real independentValue to the operand, even when it is independent.
        if (GLINT_USE_SPARSE_VECTORS) {
            SparseDoubleMatrix1D tmp = vector.sparseEvaluate(independentValue);

            for (int i = 0; i < tmp.size(); i++) {
                sum += tmp.getQuick(i);
            }
        } else {
            double[] tmp = vector.evaluate(independentValue);

            for (int i = 0; i < tmp.length; i++) {
                sum += tmp[i];
            }
        }

        _value = sum;
        initialized = true;
        return _value;
    }

    /**
     * Sums against the map on every call without checking the cache, but still sets initialized.
     */
    public double evaluate(HashMap m) throws MAEEvaluationException {

        double sum = 0.;

        if (GLINT_USE_SPARSE_VECTORS) {
            SparseDoubleMatrix1D tmp = vector.sparseEvaluate(m);

            for (int i = 0; i < tmp.size(); i++) {
                sum += tmp.getQuick(i);
            }
        } else {
            double[] tmp = vector.evaluate(m);

            for (int i = 0; i < tmp.length; i++) {
                sum += tmp[i];
            }
        }

        _value = sum;
        initialized = true;
        return _value;
    }

    /**
     * Needs at least one entry and uses only the first, which must convert to a numeric vector.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 1) {
            throw new MAEInvalidArgumentException("SUM", "", "NumericVector", "");
        }

        vector = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
        if (vector == null) {
            throw new MAEInvalidArgumentException("SUM", ((MAERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }

        if (vector.isDependent()) {
            isDependent = true;
        }

        if (vector.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

}
