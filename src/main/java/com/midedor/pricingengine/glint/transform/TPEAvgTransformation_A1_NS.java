/*
 * Averages the elements of a numeric vector operand into a numeric scalar node. The operand is set
 * through the constructor or setArgument, and the GLINT_USE_SPARSE_VECTORS flag decides whether
 * evaluation reads it as a sparse or a dense vector. Results are cached for time-based calls until
 * reset, which also resets the operand.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEAvgTransformation_A1_NS extends MPENumericScalar
{
    private MPENumericVector arg;
    
    public TPEAvgTransformation_A1_NS ()
    {
    }

    public TPEAvgTransformation_A1_NS (MPENumericVector arg)
    {
        this.arg = arg;
    }

    public void reset()
    {
        initialized = false;
        arg.reset();
    }

    public String getID()
    {
        if (arg == null)
            return new String ();
        else
            return new String ("AVG(" + arg.getID() + ")");
    }

    public String getDescription()
    {
        if (arg == null)
            return new String();
        else 
            return new String ("AVG(" + arg.getDescription() + ")");
    }

    public double evaluate (double t) throws MPEEvaluationException
    {
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        begintrace();
        double[] tmp;
        // The sparse branch sums with getQuick over every index, zeros included, so it gives the
        // same mean as the dense branch. It asks the operand at t whatever the operand's
        // dependency flags.
        if (GLINT_USE_SPARSE_VECTORS)
        {
            SparseDoubleMatrix1D tmpsp = arg.sparseEvaluate(t);
            double t2 = 0.0;
            int n = tmpsp.size();
            for (int i = 0; i < n; i++)
                t2 += tmpsp.getQuick(i);
            // The mean is the sum over the length; for example, [2, 4, 6] gives 12 / 3 = 4.0. An
            // empty vector gives 0.0 / 0, which in double arithmetic is NaN rather than an
            // exception.
            _value = t2 / n;
        }
        else
        {
            // In the dense branch, an operand that depends on neither time nor index is evaluated
            // at 0.0.
            if (arg.isDependent() || arg.isIndexDependent())
                tmp = arg.evaluate(t);
            else
                tmp = arg.evaluate(0.0);
            double t2 = 0.0;
            int n = tmp.length;
            for (int i = 0; i < n; i++)
                t2 += tmp[i];
            _value = t2 / n;
        }
        endtrace();
        initialized = true;
        return _value;
    }

    public double evaluate (HashMap value) throws MPEEvaluationException
    {
        begintrace();
        if (GLINT_USE_SPARSE_VECTORS)
        {
            // The map path has no cache check but still sets initialized for the evaluate(double)
            // cache.
            SparseDoubleMatrix1D tmpsp = arg.sparseEvaluate(value);
            double t2 = 0.0;
            int n = tmpsp.size();
            for (int i = 0; i < n; i++)
                t2 += tmpsp.getQuick(i);
            _value = t2 / n;
        }
        else
        {
            double[] tmp = arg.evaluate(value);
            double t2 = 0.0;
            int n = tmp.length;
            for (int i = 0; i < n; i++)
                t2 += tmp[i];
            _value = t2 / n;
        }
        endtrace();
        initialized = true;
        return _value;
    }

    public int getLength()
    {
        // Reports the operand's element count rather than 1, and needs the operand to be set.
        return arg.getLength();
    }

    // sets the numeric vector operand from the argument list.
    public int setArgument (Vector args) throws TPEInvalidArgumentException
    {
        // Only the first argument is used; any extra arguments are ignored.
        if (args.size() < 1)
            throw new TPEInvalidArgumentException ("AVG", "", "NumericVector", "");

        arg = TPETransformation.convertRawToNumericVector ((MPERawVariable) args.elementAt(0));
        if (arg == null)
            throw new TPEInvalidArgumentException ("AVG", ((MPERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        // Unlike the one-argument constructor, this path copies the operand's dependency flags,
        // and either flag turns off the cache in evaluate(double).
        if (arg.isDependent())
            isDependent = true;
        if (arg.isIndexDependent())
            isIndexDependent = true;
        return 0;
    }
}
