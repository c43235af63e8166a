package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * The LTV(A) transformation
 */

public class TPELTVTransformation_A2_BV extends MPEBooleanVector
{
    /**
     * Each element of the vector is compared against the one scalar threshold.
     */
    private MPENumericVector arg1;
    private MPENumericScalar arg2;

    /**
     *  construct an empty transformation, should only be used if the arguments are going
     *  to be passed with setArgument
     */
    public TPELTVTransformation_A2_BV()
    {
    }

    /**
     * construct a LTV transformation having two arguments
     */
    public TPELTVTransformation_A2_BV(MPENumericVector arg1, MPENumericScalar arg2)
    {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Function that needs to be called before a series of evaluations when some of the
     * inputs are dependent.
     */
    public void reset()
    {
        this.initialized = false;
        // Both arguments must be set first, otherwise this throws NullPointerException.
        arg1.reset();
        arg2.reset();
    }

    /**
     * Returns the ID of a raw variable. This ID is a unique string of characters useful for
     * hashing the raw variable.
     * @return the ID
    */
    public String getID()
    {
        if ((arg1 != null) && (arg2 != null))
            return new String("LTV(" + arg1.getID() + "," + arg2.getID() + ")");
        else
            return new String();
    }

    /**
     * Returns the id of an element within a vector raw variable. This ID is a unique string of characters useful for
     * hashing the raw variable.
     * @return the ID
    */
    public String getID(int i)
    {
        // The threshold is scalar, so its whole ID is used. Only the vector gives an element ID.
        if ((arg1 != null) && (arg2 != null))
            return new String("LTV(" + arg1.getID(i) + "," + arg2.getID() + ")");
        else
            return new String();
    }
    /**
     * Returns the description of a raw variable. The description can be used for
     * documentation purpose.
     * @return the description
     */
    public String getDescription()
    {
        if ((arg1 != null) && (arg2 != null))
            return new String("LTV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        else
            return new String();
    }

    /**
     * Returns the value of the raw variable
     * @param independentValue the value of the independent variable
     * @return the value
     */
    public boolean[] evaluate(double independentValue) throws MPEEvaluationException
    {
        // The cached array is reused only when nothing varies with the independent value or the
        // index.
        if (this.initialized && !this.isDependent && !this.isIndexDependent)
            return this._value;
        begintrace();
        // The sparse path passes independentValue to both arguments, without the 0.0 substitution
        // used in the dense path.
        if (GLINT_USE_SPARSE_VECTORS)
        {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(independentValue);
            double tmp2 = arg2.evaluate(independentValue);
            // The length comes from arg1.getLength(). getQuick does no range check, so the sparse
            // vector must hold at least that many entries.
            int n = arg1.getLength();
            // The result array is reused when the length matches, so an array returned earlier is
            // overwritten by the next evaluation; callers must copy it to keep it.
            if (_value.length != n) _value = new boolean[n];
            // Strict comparison per element. Example: {1.0, 3.0, 2.0} against 2.0 gives {true,
            // false, false}.
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1.getQuick(i) < tmp2);
        }
        else
        {
            // An argument that depends on neither the independent value nor the index is evaluated
            // at 0.0.
            double[] tmp1;
            if (!arg1.isDependent() && !arg1.isIndexDependent()) tmp1 = arg1.evaluate(0.0);
            else tmp1 = arg1.evaluate(independentValue);
            double tmp2;
            if (!arg2.isDependent() && !arg2.isIndexDependent()) tmp2 = arg2.evaluate(0.0);
            else tmp2 = arg2.evaluate(independentValue);
            // Here the length follows the evaluated array rather than getLength().
            int n = tmp1.length;
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1[i] < tmp2);
        }
        endtrace();
        this.initialized = true;
        return this._value;
    }

    /**
     * Returns the value of the raw variable
     * @param m the map of input values
     * @return the value
     */
    public boolean[] evaluate(HashMap m) throws MPEEvaluationException
    {
        begintrace();
        // The map form never reads the cache, but it sets initialized, so a later evaluate(double)
        // on a non-dependent instance returns this array.
        if (GLINT_USE_SPARSE_VECTORS)
        {
            SparseDoubleMatrix1D tmp1 = arg1.sparseEvaluate(m);
            double tmp2 = arg2.evaluate(m);
            // The same reuse of the result array applies here: an earlier returned array is
            // overwritten when the length is unchanged.
            int n = arg1.getLength();
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1.getQuick(i) < tmp2);
        }
        else
        {
            double[] tmp1 = arg1.evaluate(m);
            double tmp2 = arg2.evaluate(m);
            int n = tmp1.length;
            if (_value.length != n) _value = new boolean[n];
            for (int i = 0; i < n; i++)
                _value[i] = (tmp1[i] < tmp2);
        }
        endtrace();
        this.initialized = true;
        return this._value;
    }

    /**
     * Returns the length of the vector
     * @return the length
     */
    public int getLength()
    {
        // The length follows the vector argument only; it is 0 until the arguments are set.
        if (arg1 != null)
            return arg1.getLength();
        else
            return 0;
    }

    /**
     * Set the arguments of the raw variables
     * @param args the vector of arguments
     * @return 0
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException
    {
        // Checked first so both elementAt calls stay in range.
        if (args.size() < 2) throw (new TPEInvalidArgumentException("LOGBV","","NumericVector",""));

        this.arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
        this.arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));

        if (this.arg1 == null) throw (new TPEInvalidArgumentException("LOGBV",((MPERawVariable)args.elementAt(0)).getID(),"NumericVector",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
        if (this.arg2 == null) throw (new TPEInvalidArgumentException("LOGBV",((MPERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
        // The flags are only raised, never cleared, by later setArgument calls.
        if (this.arg1.isDependent() || this.arg2.isDependent()) this.isDependent = true;
        if (this.arg1.isIndexDependent() || this.arg2.isIndexDependent()) this.isIndexDependent = true;
        return 0;
    }
}
