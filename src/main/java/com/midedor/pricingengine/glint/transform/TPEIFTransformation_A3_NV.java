package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * The numeric vector IF(A) transformation
 **/

public class TPEIFTransformation_A3_NV extends MPENumericVector
{
    /**
     * The scalar condition picks one whole branch vector, not one element at a time.
     */
    private MPEBooleanScalar arg1; // first argument
    private MPENumericVector arg2; // second argument
    private MPENumericVector arg3; // third argument
    private boolean sparseInitialized = false; // sparse value computed since last reset

    /**
     * construct an IF(A) from scalar and vector subargument.
     */
    public TPEIFTransformation_A3_NV(MPEBooleanScalar arg1, MPENumericVector arg2, MPENumericVector arg3)
    {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent()) this.isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent() || arg3.isIndexDependent()) this.isIndexDependent = true;
    }

    /**
     *  construct an empty IF, should only be used if the arguments are going
     *  to be passed with setArgument
     */
    public TPEIFTransformation_A3_NV()
    {
    }

    /**
     * Function that needs to be called before a series of evaluations when some of the
     * inputs are dependent.
     */
    public void reset()
    {
        this.initialized = false;
        this.sparseInitialized = false;
        // The arguments must be set first, otherwise this throws NullPointerException.
        arg1.reset();
        arg2.reset();
        arg3.reset();
    }

    /**
     * Returns the ID of a raw variable. This ID is a unique string of characters useful for
     * hashing the raw variable.
     * @return the ID
     */
    public String getID()
    {
        // Gives an empty ID until all three arguments are set.
        if ((arg1 != null) && (arg2 != null) && (arg3 != null))
            return new String("IFNV(" + arg1.getID() + "," + arg2.getID() + "," + arg3.getID() + ")");
        else
            return new String();
    }

    /**
     * Returns the ID of an element within a vector. This ID is a unique string of characters useful for
     * hashing the raw variable.
     * @param i the index within the vector
     * @return the ID
     */
    public String getID(int i)
    {
        // The condition is scalar, so its whole ID is used here. Only the two branches give their
        // element IDs. Example: getID(2) joins c.getID(), x.getID(2) and y.getID(2) inside
        // IFNV(...).
        if ((arg1 != null) && (arg2 != null) && (arg3 != null))
            return new String("IFNV(" + arg1.getID() + "," + arg2.getID(i) + "," + arg3.getID(i) + ")");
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
        if ((arg1 != null) && (arg2 != null) && (arg3 != null))
            return new String("IFNV(" + arg1.getDescription() + "," + arg2.getDescription() + "," + arg3.getDescription() + ")");
        else
            return new String();
    }

    /**
     * Returns the value of the raw variable
     * @param independentValue the value of the independent variable
     * @return the value
     */
    public double[] evaluate(double independentValue) throws MPEEvaluationException
    {
        // The cached array is reused only when nothing varies with the independent value or the
        // index.
        if (this.initialized && !this.isDependent && !this.isIndexDependent)
            return this._value;
        begintrace();
        boolean tmp1;
        // An argument that depends on neither is always evaluated at 0.0, whatever
        // independentValue is.
        if (!arg1.isDependent() && !arg1.isIndexDependent()) tmp1 = arg1.evaluate(0.0);
        else tmp1 = arg1.evaluate(independentValue);

        // Only the chosen branch is evaluated. Its returned array becomes this instance's value as
        // it is.
        if (tmp1)
        {
            if (!arg2.isDependent() && !arg2.isIndexDependent()) _value = arg2.evaluate(0.0);
            else _value = arg2.evaluate(independentValue);
        }
        else
        {
            if (!arg3.isDependent() && !arg3.isIndexDependent()) _value = arg3.evaluate(0.0);
            else _value = arg3.evaluate(independentValue);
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
    public double[] evaluate(HashMap m) throws MPEEvaluationException
    {
        // The map form never reads the cache, but it sets initialized. A later evaluate(double) on
        // a non-dependent instance then returns this result until reset.
        begintrace();
        boolean tmp1 = arg1.evaluate(m);
        if (tmp1) _value = arg2.evaluate(m);
        else _value = arg3.evaluate(m);
        endtrace();
        
        this.initialized = true;
        return this._value;
    }

    /**
     * Returns the value of the raw variable
     * @param independentValue the value of the independent variable
     * @return the value
     */
    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException
    {
        if (this.sparseInitialized && !this.isDependent && !this.isIndexDependent)
            return this._sparseValue;
        begintrace();
        // Unlike evaluate(double), every argument here receives independentValue, with no switch
        // to 0.0 for independent ones.
        boolean tmp1 = arg1.evaluate(independentValue);

        if (tmp1)
        {
            _sparseValue = arg2.sparseEvaluate(independentValue);
        }
        else
        {
            _sparseValue = arg3.sparseEvaluate(independentValue);
        }
        endtrace();

        this.sparseInitialized = true;
        return this._sparseValue;
    }

    /**
     * Returns the value of the raw variable
     * @param m the map of input values
     * @return the value
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException
    {
        begintrace();
        boolean tmp1 = arg1.evaluate(m);
        if (tmp1) _sparseValue = arg2.sparseEvaluate(m);
        else _sparseValue = arg3.sparseEvaluate(m);
        endtrace();

        this.sparseInitialized = true;
        return this._sparseValue;
    }

    /**
     * Returns the length of the vector
     * @return the length
     */
    public int getLength()
    {
        // Gives 0 when a branch is missing or the two branch lengths differ, since the result
        // length would then depend on the branch taken. Example: lengths 5 and 5 give 5; lengths 5
        // and 4 give 0.
        if ((arg2 != null) && (arg3 != null) && (arg2.getLength() == arg3.getLength()))
            return arg2.getLength();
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
        // Checked first so the three elementAt calls stay in range; elements past the third are
        // ignored.
        if (args.size() < 3) throw (new TPEInvalidArgumentException("IFNV","","BooleanScalar",""));

        this.arg1 = TPETransformation.convertRawToBooleanScalar((MPERawVariable)args.elementAt(0));
        this.arg2 = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(1));
        this.arg3 = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(2));

        // A null conversion means the argument has the wrong type. All three fields are assigned
        // before these checks, so a failure can leave some of them set.
        if (this.arg1 == null) throw (new TPEInvalidArgumentException("IFNV",((MPERawVariable)args.elementAt(0)).getID(),"BooleanScalar",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
        if (this.arg2 == null) throw (new TPEInvalidArgumentException("IFNV",((MPERawVariable)args.elementAt(1)).getID(),"NumericVector",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
        if (this.arg3 == null) throw (new TPEInvalidArgumentException("IFNV",((MPERawVariable)args.elementAt(2)).getID(),"NumericVector",((MPERawVariable)args.elementAt(2)).getRawVariableType()));

        // The flags are only raised, never cleared, by later setArgument calls.
        if (this.arg1.isDependent() || this.arg2.isDependent() || this.arg3.isDependent()) this.isDependent = true;
        if (this.arg1.isIndexDependent() || this.arg2.isIndexDependent() || this.arg3.isIndexDependent()) this.isIndexDependent = true;

        return 0;
    }
}
