package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * The class implements <code>DOTGT</code> operation
 * to compare two numeric vectors and result in a boolean vector.
 */
public class TPEDotGTTransformation_A2_BV extends MPEBooleanVector {
    /**
     * Operands of the element-wise greater-than test arg1 > arg2. They stay null until a
     * constructor with arguments or setArgument sets them.
     */
    private MPENumericVector arg1;
    private MPENumericVector arg2;

    /**
     * Constructs a <code>TPEDotGTTransformation_A2_BV</code> object
     * with arguments.
     * @param arg1 a <code>MPENumericVector</code> object for first argument.
         * @param arg2 a <code>MPENumericVector</code> object for second argument.
     */
    public TPEDotGTTransformation_A2_BV(MPENumericVector arg1
                                               , MPENumericVector arg2) {
        super();
        this.arg1 = arg1;
        this.arg2 = arg2;
        if (arg1 != null && arg2 != null) {
            if (arg1.isDependent() || arg2.isDependent())
                isDependent = true;
            if (arg1.isIndexDependent() || arg2.isIndexDependent())
                isIndexDependent = true;
        }
    }

    /**
     * Constructs a <code>TPEDotGTTransformation_A2_BV</code> object.
     */
    public TPEDotGTTransformation_A2_BV() {
        super();
    }

    /**
     * Resets <code>TPEDotGTTransformation_A2_BV</code> object and propagates to di-
     * rect descendants in AST that are part of the transformation.
     */
    public void reset() {
        // Both arguments must be set, or this throws NullPointerException.
        initialized = false;
        arg1.reset();
        arg2.reset();
    }

    /**
     * Returns ID of this <code>TPEDotGTTransformation_A2_BV</code> object.
     * @return  ID of this <code>TPEDotGTTransformation_A2_BV</code> object.
     */
    public String getID() {
        if (arg1 != null && arg2 != null)
            return new String("DOTGT(" + arg1.getID() + "," + arg2.getID()
                              + ")");
        else
            return new String();
    }

    /**
     * Returns ID of this <code>TPEDotGTTransformation_A2_BV</code> object at index.
     * @param i an <code>int</code> value for index.
     * @return  ID of this <code>TPEDotGTTransformation_A2_BV</code> object.
     */
    public String getID(int i) {
        if (arg1 != null && arg2 != null)
            return new String("DOTGT(" + arg1.getID(i) + "," + arg2.getID(i)
                              + ")");
        else
            return new String();
    }

    /**
     * Returns description of this <code>TPEDotGTTransformation_A2_BV</code> object.
     * @return  description of this <code>TPEDotGTTransformation_A2_BV</code> object.
     */
    public String getDescription() {
        if (arg1 != null && arg2 != null)
            return new String
                ("DOTGT(" + arg1.getDescription() + "," + arg2.getDescription()
                 + ")");
        else
            return new String();
    }

    /**
     * Evaluates this <code>TPEDotGTTransformation_A2_BV</code> object
     * with independent variable
     * @return  evaluated value of this <code>TPEDotGTTransformation_A2_BV</code> object.
     * @throws MPEEvaluationException
     */
    public boolean[] evaluate(double independentValue)
        throws MPEEvaluationException {
        // Only results that depend on neither the independent value nor the index are cached, and
        // they are kept until reset().
        if (initialized && !isDependent && !isIndexDependent)
            return _value;
        begintrace();
        // GLINT_USE_SPARSE_VECTORS chooses sparse or dense evaluation of the arguments; either way
        // the result is a boolean array.
        if (GLINT_USE_SPARSE_VECTORS) {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(independentValue);
            SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(independentValue);
            // The length comes from arg1.getLength(), so both sparse results must have at least
            // that many entries.
            int n = arg1.getLength();
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++) {
                // This is a strict comparison. For example, 2.0 > 1.0 is true, 1.0 > 1.0 is false,
                // and any comparison with NaN is false.
                _value[i] = (tmp1.getQuick(i) > tmp2.getQuick(i));
            }
        } else {
            // An argument that depends on neither the independent value nor the index gets 0,
            // since its result does not change with the value passed.
            double[] tmp1;
            if (arg1.isDependent() || arg1.isIndexDependent())
                tmp1 = arg1.evaluate(independentValue);
            else
                tmp1 = arg1.evaluate(0);
            double[] tmp2;
            if (arg2.isDependent() || arg2.isIndexDependent())
                tmp2 = arg2.evaluate(independentValue);
            else
                tmp2 = arg2.evaluate(0);
            // The length comes from tmp1, so tmp2 must be at least as long.
            int n = tmp1.length;
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++) {
                _value[i] = (tmp1[i] > tmp2[i]);
            }
        }
        endtrace();
        initialized = true;
        return _value;
    }

    /**
     * Evaluates this <code>TPEDotGTTransformation_A2_BV</code> object
     * with independent variable map.
     * @return  evaluated value of this <code>TPEDotGTTransformation_A2_BV</code> object.
     * @throws MPEEvaluationException
     */
    public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
        // The map overload always recomputes and then sets initialized, which the cache check in
        // evaluate(double) reads.
        begintrace();
        if (GLINT_USE_SPARSE_VECTORS) {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(m);
            SparseDoubleMatrix1D tmp2 = arg2.sparseEvaluate(m);
            int n = arg1.getLength();
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++) {
                _value[i] = (tmp1.getQuick(i) > tmp2.getQuick(i));
            }
        } else {
            double[] tmp1 = arg1.evaluate(m);
            double[] tmp2 = arg2.evaluate(m);
            int n = tmp1.length;
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++) {
                _value[i] = (tmp1[i] > tmp2[i]);
            }
        }
        endtrace();
        initialized = true;
        return _value;
    }

    /**
     * Sets this <code>TPEDotGTTransformation_A2_BV</code> object by passing
         * the arguments parsed from the command as a vector.
     * @param args    a vector that stores arguments read from the command.
     * @return  an int value 0 when it returns.
     * @throws TPEInvalidArgumentException
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // At least two arguments are required, and extra ones are ignored. A null conversion
        // result means that argument could not be taken as a NumericVector.
        if (args.size() < 2)
            throw new TPEInvalidArgumentException
                ("DOTGL", new String(), "NumericVector", new String());
        arg1 = TPETransformation.convertRawToNumericVector
            ((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToNumericVector
            ((MPERawVariable) args.elementAt(1));
        if (arg1 == null)
            throw new TPEInvalidArgumentException
                ("DOTGL", ((MPERawVariable) args.elementAt(0)).getID()
                 , "NumericVector"
                 , ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new TPEInvalidArgumentException
                ("DOTGL", ((MPERawVariable) args.elementAt(1)).getID()
                 , "NumericVector"
                 , ((MPERawVariable) args.elementAt(1)).getRawVariableType());
        // The flags are only ever set to true, never cleared, so a later call cannot undo an
        // earlier true.
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
        return 0;
    }

    /**
     * Returns the length of this <code>TPEDotGTTransformation_A2_BV</code> object.
     * @return  length of this <code>TPEDotGTTransformation_A2_BV</code> object.
     */
    public int getLength() {
        // Returns 0 when either argument is missing or the lengths differ; for example, lengths 5
        // and 2 give 0.
        if (arg1 != null && arg2 != null && arg1.getLength()==arg2.getLength())
            return arg1.getLength();
        else
            return 0;
    }
}
