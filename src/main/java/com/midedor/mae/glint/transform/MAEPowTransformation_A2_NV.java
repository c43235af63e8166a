/*
 * Raises each element of a numeric vector argument to the power of a numeric scalar argument,
 * giving a vector as long as the first argument. Both arguments must be supplied, by setArgument
 * or the two-argument constructor, before any evaluate, sparseEvaluate or reset call, since those
 * dereference them without null checks. Dense results go into the inherited _value buffer and
 * sparse results into _sparseValue, each guarded by its own cache flag. reset clears both flags
 * and passes down to the arguments, so the next call recomputes the whole subtree.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEPowTransformation_A2_NV extends MAENumericVector {

    /**
     * Base vector; its length fixes the length of every result.
     */
    private MAENumericVector arg1;
    /**
     * Exponent, applied unchanged to every element.
     */
    private MAENumericScalar arg2;
    /**
     * Cache flag for _sparseValue, kept apart from the inherited initialized flag so a dense
     * result never stands in for a sparse one.
     */
    private boolean sparseInitialized = false;

    public MAEPowTransformation_A2_NV() {
    }

    public MAEPowTransformation_A2_NV(MAENumericVector arg1, MAENumericScalar arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public void reset() {
        initialized = false;
        sparseInitialized = false;
        arg1.reset();
        arg2.reset();
    }

    public String getID() {
        if ((arg1 != null) && (arg2 != null)) {
            return new String("POWV(" + arg1.getID() + "," + arg2.getID() + ")");
        } else
            return new String();
    }
    
    /**
     * Same as getID() but takes the element-level ID of the base at position i, so each result
     * element gets its own label.
     */
    public String getID(int i) {
        if ((arg1 != null) && (arg2 != null)) {
            return new String("POWV(" + arg1.getID(i) + "," + arg2.getID() + ")");
        } else {
            return new String();
        }
    }

    /**
     * Description associated to the outcome of the performed transformation
     */
    public String getDescription() {
        if ((arg1 != null) && (arg2 != null))
            return new String("POWV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        else
            return new String();
    }

    public double[] evaluate(double independentValue) throws MAEEvaluationException {
        // A node that depends on neither the independent value nor the index returns its first
        // computed result on every later call until reset.
        if ((initialized) && (!isDependent) && (!isIndexDependent))
            return _value;

        double tmp1[];
        double tmp2;
        int n, i;
        int bFlag = 0;

        // An argument with neither dependency is evaluated at 0.0, since its result does not vary
        // with independentValue.
        if (!arg1.isDependent() && !arg1.isIndexDependent())
            tmp1 = arg1.evaluate(0.0);
        else
            tmp1 = arg1.evaluate(independentValue);

        if (!arg2.isDependent() && !arg2.isIndexDependent())
            tmp2 = arg2.evaluate(0.0);
        else
            tmp2 = arg2.evaluate(independentValue);

        // The buffer is replaced only when the length changes, so callers get the same array
        // object back each time and a held result is overwritten by the next evaluation.
        n = tmp1.length;
        if (_value.length != n)
            _value = new double[n];
        // Element-wise Math.pow, for example base {2, 3} with exponent 2 gives {4, 9}; a negative
        // base with a fractional exponent yields NaN.
        for (i = 0; i < n; i++)
            _value[i] = Math.pow(tmp1[i], tmp2);

        initialized = true;
        return _value;
    }

    /**
     * Always recomputes from the map, but still sets initialized, so a later evaluate(double) on
     * an independent node returns this map-based result.
     */
    public double[] evaluate(HashMap m) throws MAEEvaluationException {
        double tmp1[];
        double tmp2;
        int n, i;
        int bFlag = 0;

        tmp1 = arg1.evaluate(m);
        tmp2 = arg2.evaluate(m);
        n = tmp1.length;
        if (_value.length != n)
            _value = new double[n];
        for (i = 0; i < n; i++)
            _value[i] = Math.pow(tmp1[i], tmp2);

        initialized = true;
        return _value;
    }

    /**
     * Sparse evaluation, when possible
     */
    public cern.colt.matrix.impl.SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {
        if ((sparseInitialized) && (!isDependent) && (!isIndexDependent))
            return _sparseValue;

        cern.colt.matrix.impl.SparseDoubleMatrix1D tmp;
        double tmp2;
        int n, i;

        // Unlike the dense path, independentValue is passed to both arguments unchanged, with no
        // 0.0 substitution.
        tmp = arg1.sparseEvaluate(independentValue);
        tmp2 = arg2.evaluate(independentValue);
        n = tmp.size();
        if (_sparseValue.size() != n)
            _sparseValue = new cern.colt.matrix.impl.SparseDoubleMatrix1D(n);
        // Every position is written, zeros included: Math.pow(0, e) stays 0 for e > 0 but becomes
        // 1 for e == 0 and Infinity for e < 0, so those exponents fill the whole matrix.
        for (i = 0; i < n; i++)
            _sparseValue.setQuick(i, Math.pow(tmp.getQuick(i), tmp2));

        sparseInitialized = true;
        return _sparseValue;
    }

    public cern.colt.matrix.impl.SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {
        cern.colt.matrix.impl.SparseDoubleMatrix1D tmp;
        double tmp2;
        int n, i;

        tmp = arg1.sparseEvaluate(m);
        tmp2 = arg2.evaluate(m);
        n = tmp.size();
        if (_sparseValue.size() != n)
            _sparseValue = new cern.colt.matrix.impl.SparseDoubleMatrix1D(n);
        for (i = 0; i < n; i++)
            _sparseValue.setQuick(i, Math.pow(tmp.getQuick(i), tmp2));

        sparseInitialized = true;
        return _sparseValue;
    }

    public int getLength() {
        if (arg1 != null)
            return arg1.getLength();
        else
            return 0;
    }

    /**
     * @param args must have two elements, and it must be a MAENumericVector
     *             and a MAENumericScalar
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        // Element 0 must convert to a numeric vector and element 1 to a numeric scalar; extra
        // elements are ignored.
        if (args.size() < 2)
            throw new MAEInvalidArgumentException("POWV", "", "NumericVector", "");
        arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable) args.elementAt(0));
        arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(1));
        if (arg1 == null)
            throw new MAEInvalidArgumentException("POWV", ((MAERawVariable) args.elementAt(0)).getID(), "NumericVector",
                    ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new MAEInvalidArgumentException("POWV", ((MAERawVariable) args.elementAt(1)).getID(), "NumericScalar",
                    ((MAERawVariable) args.elementAt(1)).getRawVariableType());
        // The dependency flags are only ever raised here, never cleared, so calling setArgument
        // again with independent arguments leaves earlier flags set.
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }

}
