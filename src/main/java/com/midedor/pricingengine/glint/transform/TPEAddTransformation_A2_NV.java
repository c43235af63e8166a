/*
 * Builds an element-wise addition node in the pricing expression tree: it adds two numeric
 * operands, at least one of them a vector, and exposes the sum as a numeric vector. The
 * constructor or setArgument converts each raw operand to a scalar or a vector and records the
 * operand pairing in mode, which every other method switches on. The evaluate and sparseEvaluate
 * methods read the operand values, add them into the reused _value or _sparseValue buffer, and set
 * initialized. Later time-based calls then return the cached buffer until reset clears it. reset
 * also passes down to the operands in use, so the whole subtree recomputes.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.base.Debug;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEAddTransformation_A2_NV extends MPENumericVector implements Debug
{
    /**
     * For each operand only the vector field or the scalar field is assigned, and the null pattern
     * of these four fields decides mode.
     */
    private MPENumericVector     varg1;
    private MPENumericScalar     sarg1;
    private MPENumericVector     varg2;
    private MPENumericScalar     sarg2;
    /**
     * Every switch below reads this pairing code. A value of 0 matches no case, so reset and the
     * evaluate methods then skip the operands and return the buffer as it stands, and getID
     * returns an error text.
     */
    private int                  mode; 

    /*
     *  construct for trying to create add transformation.
     *  arg1 and arg2 could be scalar or vector.
     */
    public TPEAddTransformation_A2_NV ()
    {
    }

    public TPEAddTransformation_A2_NV (MPERawVariable arg1, MPERawVariable arg2)
    {
        // Raw type code 0 is converted as a scalar, and every other code goes through the vector
        // conversion.
        if (arg1.getRawVariableType() == 0)
            sarg1 = TPETransformation.convertRawToNumericScalar (arg1);
        else
            varg1 = TPETransformation.convertRawToNumericVector (arg1);
        if (arg2.getRawVariableType() == 0)
            sarg2 = TPETransformation.convertRawToNumericScalar (arg2);
        else
            varg2 = TPETransformation.convertRawToNumericVector (arg2);

        // Two scalars, or a conversion that produced null, leave mode at 0. Unlike setArgument,
        // the constructor does not throw here and does not set the dependency flags.
        if (varg1 != null && varg2 != null)
            mode = 1;        // vector + vector
        else if (varg1 != null && sarg2 != null)
            mode = 2;        // vector + scalar
        else if (sarg1 != null && varg2 != null)
            mode = 3;        // scalar + vector
        else
            mode = 0;
 
        // DEBUG comes from the Debug interface; when it is set, the raw type codes and the chosen
        // mode are printed to standard output.
        if (DEBUG)
        {
            System.out.println("arg1 type = " + arg1.getRawVariableType());
            System.out.println("arg2 type = " + arg2.getRawVariableType());
            System.out.println("mode = " + mode);
        }
    }

    public void reset()
    {
        initialized = false;
        // Only the operands used by the current mode are reset; with mode 0 nothing below is
        // reset, but this node's own cache flag is still cleared.
        switch (mode)
        {
            case 1:
                varg1.reset();
                varg2.reset();
                break;
            case 2:
                varg1.reset();
                sarg2.reset();
                break;
            case 3:
                sarg1.reset();
                varg2.reset();
                break;
        }
    }

    public String getID()
    {
        switch (mode)
        {
            case 1:
                return new String ("ADDV(" + varg1.getID() + "," + varg2.getID() + ")");
            case 2:
                return new String ("ADDV(" + varg1.getID() + "," + sarg2.getID() + ")");
            case 3:
                return new String ("ADDV(" + sarg1.getID() + "," + varg2.getID() + ")");
            default:
                return new String ("Error in TPEAddTransformation_A2_NV.getID()");
        }
    }

    /**
     * Vector operands contribute their element ID at index, and scalar operands contribute their
     * whole ID because they have no elements; for example, mode 2 with index 3 gives ADDV(<varg1
     * element 3 ID>,<sarg2 ID>).
     */
    public String getID(int index)
    {
        switch (mode)
        {
             case 1:
                return new String ("ADDV(" + varg1.getID(index) + "," + varg2.getID(index) + ")");
            case 2:
                return new String ("ADDV(" + varg1.getID(index)+ "," + sarg2.getID() + ")");
            case 3:
                return new String ("ADDV(" + sarg1.getID() + "," + varg2.getID(index) + ")");
            default:
                return new String ("Error in TPEAddTransformation_A2_NV.getID()");
        }
    }

    public String getDescription()
    {
        return new String();
    }

    public double[] evaluate (double t) throws MPEEvaluationException
    {
        // Cache hit: a node flagged neither dependent nor index-dependent returns its previous
        // buffer, without recomputing or tracing, until reset clears initialized.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;
        begintrace();
        double[] tmp;
        double[] tmp1, tmp2;
        double tmp3;
        int i, n;
        switch (mode)
        {
            case 1:
                // An operand that depends on neither time nor index is asked at 0.0 rather than t,
                // so it gets the same argument on every call.
                if (varg1.isDependent() || varg1.isIndexDependent())
                    tmp1 = varg1.evaluate(t);
                else
                    tmp1 = varg1.evaluate(0.0);
                if (varg2.isDependent() || varg2.isIndexDependent())
                    tmp2 = varg2.evaluate(t);
                else
                    tmp2 = varg2.evaluate(0.0);
                // The result length follows the first operand. tmp2 must be at least as long, or
                // the loop throws ArrayIndexOutOfBoundsException, and any extra entries of tmp2
                // are ignored.
                n = tmp1.length;
                // The buffer is reallocated only when the length changes, so a caller that kept an
                // earlier returned array sees it overwritten by this evaluation.
                if (_value.length != n)
                    _value = new double[n];  
                for (i = 0; i < n; i++)
                    _value[i] = tmp1[i] + tmp2[i];
                break;
            case 2:
                if (varg1.isDependent() || varg1.isIndexDependent())
                    tmp = varg1.evaluate(t);
                else
                    tmp = varg1.evaluate(0.0);
                if (sarg2.isDependent() || sarg2.isIndexDependent())
                    tmp3 = sarg2.evaluate(t);
                else
                    tmp3 = sarg2.evaluate(0.0);
                n = tmp.length;
                if (_value.length != n)
                    _value = new double[n];  
                // The scalar is added to every element; for example, [1, 2, 3] plus 0.5 gives
                // [1.5, 2.5, 3.5].
                for (i = 0; i < n; i++)
                    _value[i] = tmp[i] + tmp3;
                break;
            case 3:
                if (varg2.isDependent() || varg2.isIndexDependent())
                    tmp = varg2.evaluate(t);
                else
                    tmp = varg2.evaluate(0.0);
                if (sarg1.isDependent() || sarg1.isIndexDependent())
                    tmp3 = sarg1.evaluate(t);
                else
                    tmp3 = sarg1.evaluate(0.0);
                n = tmp.length;
                if (_value.length != n)
                    _value = new double[n];  
                for (i = 0; i < n; i++)
                    _value[i] = tmp[i] + tmp3;
                break;
        }
        endtrace();
        initialized = true;
        return _value;
    }

    /**
     * Map-driven evaluation has no cache check and passes the map straight to the operands. It
     * still sets initialized, so a following evaluate(double) on a node with no dependency flags
     * returns this result.
     */
    public double[] evaluate (HashMap um) throws MPEEvaluationException
    {
        begintrace();
        double[] tmp;
        double[] tmp1, tmp2;
        double tmp3;
        int i, n;
        switch (mode)
        {
            case 1:
                tmp1 = varg1.evaluate(um);
                tmp2 = varg2.evaluate(um);
                n = tmp1.length;
                if (_value.length != n)
                    _value = new double[n];
                for (i = 0; i < n; i++)
                    _value[i] = tmp1[i] + tmp2[i];
                break;
            case 2:
                tmp = varg1.evaluate(um);
                tmp3 = sarg2.evaluate(um);
                n = tmp.length;
                if (_value.length != n)
                    _value = new double[n];
                for (i = 0; i < n; i++)
                    _value[i] = tmp[i] + tmp3;
                break;
            case 3:
                tmp = varg2.evaluate(um);
                tmp3 = sarg1.evaluate(um);
                n = tmp.length;
                if (_value.length != n)
                    _value = new double[n];
                for (i = 0; i < n; i++)
                    _value[i] = tmp[i] + tmp3;
                break;
        }
        endtrace();
        initialized = true;
        return _value;
    }

    /**
     * Caching works as in evaluate(double), but against _sparseValue. Here every operand is
     * evaluated at t whatever its flags, and scalar operands are read through their dense
     * evaluate.
     */
    public SparseDoubleMatrix1D sparseEvaluate(double t) throws MPEEvaluationException
    {
        if (initialized && !isDependent && !isIndexDependent)
            return _sparseValue;
        begintrace();
        SparseDoubleMatrix1D tmp1, tmp2;
        double tmp3;
        int i, n;
        switch (mode)
        {
            case 1:
                tmp1 = varg1.sparseEvaluate(t);
                tmp2 = varg2.sparseEvaluate(t);
                n = tmp1.size();
                if (_sparseValue.size() != n)
                    _sparseValue = new SparseDoubleMatrix1D(n);
                // setQuick writes every index, zeros included, so all entries left in a reused
                // buffer from an earlier size-n result are replaced.
                for (i = 0; i < n; i++)
                    _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp2.getQuick(i));
                break;
            case 2:
                tmp1 = varg1.sparseEvaluate(t);
                tmp3 = sarg2.evaluate(t);
                n = tmp1.size();
                if (_sparseValue.size() != n)
                    _sparseValue = new SparseDoubleMatrix1D(n);
                for (i = 0; i < n; i++)
                    _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp3);
                break;
            case 3:
                tmp3 = sarg1.evaluate(t);
                tmp2 = varg2.sparseEvaluate(t);
                n = tmp2.size();
                if (_sparseValue.size() != n)
                    _sparseValue = new SparseDoubleMatrix1D(n);
                for (i = 0; i < n; i++)
                    _sparseValue.setQuick(i,  tmp3 + tmp2.getQuick(i));
                break;
        }
        endtrace();
        initialized = true;
        return _sparseValue;
    }
    
	/**
	 * The length follows the vector operand that evaluate sizes its result from: varg1 in modes 1
	 * and 2, varg2 in mode 3, and 0 when mode is 0.
	 */
	@Override
	public int getLength()
	{
           if ((mode == 1 || mode == 2) && varg1 != null)
               return varg1.getLength();
           else if (mode == 3 && varg2 != null)
               return varg2.getLength();
           else
               return 0;
	}

    /**
     * This is uncached, like evaluate(HashMap), and the scalar operand is read through its dense
     * evaluate(HashMap).
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap um) throws MPEEvaluationException
    {
        begintrace();
        SparseDoubleMatrix1D tmp1, tmp2;
        double tmp3;
        int i, n;
        switch (mode)
        {
            case 1:
                tmp1 = varg1.sparseEvaluate(um);
                tmp2 = varg2.sparseEvaluate(um);
                n = tmp1.size();
                if (_sparseValue.size() != n)
                    _sparseValue = new SparseDoubleMatrix1D(n);
                for (i = 0; i < n; i++)
                    _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp2.getQuick(i));
                break;
            case 2:
                tmp1 = varg1.sparseEvaluate(um);
                tmp3 = sarg2.evaluate(um);
                n = tmp1.size();
                if (_sparseValue.size() != n)
                    _sparseValue = new SparseDoubleMatrix1D(n);
                for (i = 0; i < n; i++)
                    _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp3);
                break;
            case 3:
                tmp3 = sarg1.evaluate(um);
                tmp2 = varg2.sparseEvaluate(um);
                n = tmp2.size();
                if (_sparseValue.size() != n)
                    _sparseValue = new SparseDoubleMatrix1D(n);
                for (i = 0; i < n; i++)
                    _sparseValue.setQuick(i,  tmp3 + tmp2.getQuick(i));
                break;
        }
        endtrace();
        initialized = true;
        return _sparseValue;
    }

    // sets the two operands from the argument list and picks the mode.
    public int setArgument(Vector args)
        throws TPEInvalidArgumentException
    {
        // Fewer than two arguments fail before any field is touched, and any entries after the
        // second are ignored.
        if (args.size() < 2)
            throw new TPEInvalidArgumentException ("ADDV", "unknown", "unknown", "unknown");
        MPERawVariable arg1 = (MPERawVariable) args.elementAt(0);
        MPERawVariable arg2 = (MPERawVariable) args.elementAt(1);
        if (arg1.getRawVariableType() == 0)
            sarg1 = TPETransformation.convertRawToNumericScalar(arg1);
        else
            varg1 = TPETransformation.convertRawToNumericVector(arg1);
        if (arg2.getRawVariableType() == 0)
            sarg2 = TPETransformation.convertRawToNumericScalar(arg2);
        else
            varg2 = TPETransformation.convertRawToNumericVector(arg2);

        if (varg1 != null && varg2 != null)
            mode = 1;        // vector + vector
        else if (varg1 != null && sarg2 != null)
            mode = 2;        // vector + scalar
        else if (sarg1 != null && varg2 != null)
            mode = 3;        // scalar + vector
        else
        {
            // Two scalars or a failed conversion end here: mode stays 0 and the exception carries
            // no operand details.
            mode = 0;
            throw new TPEInvalidArgumentException ("ADDV", "unknown", "unknown", "unknown");
        }

        // The dependency flags are read from the raw arguments rather than the converted operands,
        // and are only ever raised. Either flag turns off the time-based cache in evaluate and
        // sparseEvaluate.
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
        return 0;
    }
}
