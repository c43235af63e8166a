package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * The class implements <code>DOTDIVIDE</code> operation 
 * which divides one numeric vector by another.
 */
public class TPEDotDivideTransformation_A2_NV extends MPENumericVector {
    /**
     * Operands of the element-wise division arg1 / arg2. After the no-argument constructor both
     * stay null until setArgument assigns them.
     */
    private MPENumericVector arg1;
    private MPENumericVector arg2;

    /**
     * Constructs a <code>TPEDotDivideTransformation_A2_NV</code> object.
     */
    public TPEDotDivideTransformation_A2_NV() {
        super();
    }

    /**
     * Constructs a <code>TPEDotDivideTransformation_A2_NV</code> object
         * with arguments.
     * @param arg1 a <code>MPENumericVector</code> object for first argument.
         * @param arg2 a <code>MPENumericVector</code> object for second argument.
     */
    public TPEDotDivideTransformation_A2_NV(MPENumericVector arg1, MPENumericVector arg2) {
        super();
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
         * Resets <code>TPEDotDivideTransformation_A2_NV</code> object and propagates to di-
     * rect descendants in AST that are part of the transformation.
     */
    public void reset() {
        // Clearing the flag makes the next evaluate(double) or sparseEvaluate(double) recompute.
        // Both arguments must be set, or this throws NullPointerException.
        initialized = false;
        arg1.reset();
        arg2.reset();
    }

    /**
     * Returns ID of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @return  ID of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     */
    public String getID() {
        // If either argument is missing, the ID is an empty string rather than a partial
        // expression.
        if (arg1 != null && arg2 != null)
            return new String("DOTDIVIDE(" + arg1.getID() + "," + arg2.getID() + ")");
        else
            return new String();
    }

    /**
     * Returns ID of this <code>TPEDotDivideTransformation_A2_NV</code> object at index.
     * @param i an <code>int</code> value for index
     * @return  ID of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     */
    public String getID(int i) {
        if (arg1 != null && arg2 != null)
            return new String("DOTDIVIDE(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
        else
            return new String();
    }

    /**
     * Returns description of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @return  description of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     */
    public String getDescription() {
        if (arg1 != null && arg2 != null)
            return new String("DOTDIVIDE(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        else
            return new String();
    }

    /**
     * Evaluates this <code>TPEDotDivideTransformation_A2_NV</code> object
     * with independent variable.
     * @return  evaluated value of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @throws MPEEvaluationException
         */
    public double[] evaluate(double independentValue)
        throws MPEEvaluationException {
        // Results are cached only when neither argument depends on the independent value or the
        // index; the stored array is then returned until reset(). The flag is shared with the
        // other evaluate methods, so a call to any of them turns this check on.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;
        begintrace();
        double[] tmp1;
        // An argument that depends on neither the independent value nor the index gets 0, since
        // its result does not change with the value passed.
        if (arg1.isDependent() || arg1.isIndexDependent())
            tmp1 = arg1.evaluate(independentValue);
        else
            tmp1 = arg1.evaluate(0);
        double[] tmp2;
        if (arg2.isDependent() || arg2.isIndexDependent())
            tmp2 = arg2.evaluate(independentValue);
        else
            tmp2 = arg2.evaluate(0);
        // The length comes from the first argument, so the second must have at least as many
        // entries.
        int n = tmp1.length;
        // The result array is reused across calls and reallocated only when the length changes. An
        // array returned earlier is overwritten by the next evaluation.
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) {
            _value[i] = tmp1[i] / tmp2[i];
            // Any NaN or infinite quotient aborts the whole evaluation. For example, 0.0/0.0 gives
            // NaN and 5.0/0.0 gives Infinity, and a NaN or infinite input does the same. Elements
            // before the failing one are already written, and initialized keeps its earlier value.
            if (Double.isNaN(_value[i])) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Not a Number.");
            } else if (Double.isInfinite(_value[i])) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Infinity.");
            }
        }
        endtrace();
        initialized = true;
        return _value;
    }

    /**
     * Evaluates this <code>TPEDotDivideTransformation_A2_NV</code> object
     * with independent variable map.
     * @return  evaluated value of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @throws MPEEvaluationException
     */
    public double[] evaluate(HashMap m) throws MPEEvaluationException {
        // This overload never returns the cached value; it always recomputes from the map.
        begintrace();
        double[] tmp1 = arg1.evaluate(m);
        double[] tmp2 = arg2.evaluate(m);
        int n = tmp1.length;
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) {
            _value[i] = tmp1[i] / tmp2[i];
            if (Double.isNaN(_value[i])) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Not a Number.");
            } else if (Double.isInfinite(_value[i])) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Infinity.");
            }
        }
        endtrace();
        initialized = true;
        return _value;
    }

    /**
     * Evaluates this <code>TPEDotDivideTransformation_A2_NV</code> object
     * in <code>SparseDoubleMatrix1D</code> format
     * with independent variable.
     * @return  evaluated value of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @throws MPEEvaluationException
     */
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue)
        throws MPEEvaluationException {
        if (initialized && !isDependent && !isIndexDependent)
            return _sparseValue;
        begintrace();
        // Unlike evaluate(double), both arguments receive independentValue whatever their
        // dependency flags.
        SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(independentValue);
        SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(independentValue);
        int n = tmp1.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) {
            // getQuick does no bounds check, so tmp2 must have at least n entries. An index that
            // is zero in both operands gives 0.0/0.0 = NaN and throws.
            double tmp = tmp1.getQuick(i)/tmp2.getQuick(i);
            if (Double.isNaN(tmp)) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Not a Number.");
            } else if (Double.isInfinite(tmp)) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Infinity.");
            }
            _sparseValue.setQuick(i, tmp);
        }
        endtrace();
        initialized = true;
        return _sparseValue;
    }

    /**
     * Evaluates this <code>TPEDotDivideTransformation_A2_NV</code> object
     * in <code>SparseDoubleMatrix1D</code> format
     * with independent variable map.
     * @return  evaluated value of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @throws MPEEvaluationException
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap m)
        throws MPEEvaluationException {
        begintrace();
        SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(m);
        SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(m);
        int n = tmp1.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) {
            double tmp = tmp1.getQuick(i)/tmp2.getQuick(i);
            if (Double.isNaN(tmp)) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Not a Number.");
            } else if (Double.isInfinite(tmp)) {
                throw new MPEEvaluationException
                    (arg1.getID() + " divided by " + arg2.getID()
                     + " =Infinity.");
            }
            _sparseValue.setQuick(i, tmp);
        }
        endtrace();
        initialized = true;
        return _sparseValue;
    }

    /**
     * Returns the length of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     * @return  length of this <code>TPEDotDivideTransformation_A2_NV</code> object.
     */
    public int getLength() {
        // Only the first argument's length is reported, and it is 0 before the arguments are set.
        if (this.arg1 != null)
            return arg1.getLength();
        else
            return 0;
    }


    /**
     * Sets this <code>TPEDotDivideTransformation_A2_NV</code> object by passing
         * the arguments parsed from the command as a vector.
     * @param args    a vector that stores arguments read from the command.
     * @return  an int value 0 when it returns.
     * @throws TPEInvalidArgumentException
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // At least two arguments are required; any beyond the second are ignored.
        if (args.size() < 2)
            throw new TPEInvalidArgumentException
                ("DOTDIVIDE", new String(), "NumericVector", new String());
        // Both are converted before either is checked. A null result means the argument could not
        // be taken as a NumericVector. arg1 is checked first, so when both fail the exception
        // names the first.
        arg1 = TPETransformation.convertRawToNumericVector
            ((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToNumericVector
            ((MPERawVariable) args.elementAt(1));
        if (arg1 == null)
            throw new TPEInvalidArgumentException
                ("DOTDIVIDE", ((MPERawVariable) args.elementAt(0)).getID()
                 , "NumericVector"
                 , ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new TPEInvalidArgumentException
                ("DOTDIVIDE", ((MPERawVariable) args.elementAt(1)).getID()
                 , "NumericVector"
                 , ((MPERawVariable) args.elementAt(1)).getRawVariableType());
        // The dependency flags are only ever set to true here, never cleared. Calling setArgument
        // again with independent arguments keeps earlier true values.
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
        // Always 0; failures are reported by exception.
        return 0;
    }
}
