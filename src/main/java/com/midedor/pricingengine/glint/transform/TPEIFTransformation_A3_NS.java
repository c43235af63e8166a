package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * The numeric scalar IF(A) transformation
 **/

public class TPEIFTransformation_A3_NS extends MPENumericScalar
{
    /**
     * Condition, then-branch and else-branch. All three stay null after the no-argument
     * constructor until setArgument succeeds.
     */
    private MPEBooleanScalar arg1;
    private MPENumericScalar arg2;
    private MPENumericScalar arg3;

    public TPEIFTransformation_A3_NS(MPEBooleanScalar arg1, MPENumericScalar arg2, MPENumericScalar arg3)
    {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        if (this.arg1.isDependent() || this.arg2.isDependent() || this.arg3.isDependent()) this.isDependent = true;
        if (this.arg1.isIndexDependent() || this.arg2.isIndexDependent() || this.arg3.isIndexDependent()) this.isIndexDependent = true;
    }

    /**
     *  construct an empty IF, should only be used if the arguments are going
     *  to be passed with setArgument
     */
    public TPEIFTransformation_A3_NS()
    {
    }

    /**
     * Function that needs to be called before a series of evaluations when some of the
     * inputs are dependent.
     */
    public void reset()
    {
        // Clears the cache flag and passes the reset down to every argument. The arguments must be
        // set first, otherwise this throws NullPointerException.
        this.initialized = false;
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
        // An instance without all three arguments gives an empty ID. Example: arguments with IDs
        // a, b and c give IFNS(a,b,c).
        if ((arg1 != null) && (arg2 != null) && (arg3 != null))
            return new String("IFNS(" + arg1.getID() + "," + arg2.getID() + "," + arg3.getID() + ")");
        else
            return new String();
    }

    /**
     * Returns the description of a raw variable. The description can be used for
     * documentation purose.
     * @return the description
     */
    public String getDescription()
    {
        if ((arg1 != null) && (arg2 != null) && (arg3 != null))
            return new String("IFNS(" + arg1.getDescription() + "," + arg2.getDescription() + "," + arg3.getDescription() + ")");
        else
            return new String();
    }

    /**
     * Returns the value of the raw variable
     * @param independentValue the value of the independent variable
     * @return the value
     */
    public double evaluate(double independentValue) throws MPEEvaluationException
    {
        // The cached result is reused only when nothing varies with the independent value or the
        // index; otherwise every call recomputes.
        if (this.initialized && !this.isDependent && !this.isIndexDependent)
            return this._value;
        begintrace();
        boolean tmp1;
        // An argument that depends on neither is always evaluated at 0.0, whatever
        // independentValue is.
        if (!arg1.isDependent() && !arg1.isIndexDependent()) tmp1 = arg1.evaluate(0.0);
        else tmp1 = arg1.evaluate(independentValue);

        // Only the chosen branch is evaluated; the other one is not called and keeps whatever it
        // cached before.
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
    public double evaluate(HashMap m) throws MPEEvaluationException
    {
        // The map form never reads the cache, but it sets initialized. A later evaluate(double) on
        // a non-dependent instance therefore returns this map-based result until reset.
        begintrace();
        boolean tmp1 = arg1.evaluate(m);
        if (tmp1) _value = arg2.evaluate(m);
        else _value = arg3.evaluate(m);
        endtrace();
        this.initialized = true;
        return this._value;
    }

    /**
     * Set the arguments of the raw variables
     * @param args the vector of arguments
     * @return 0
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException
    {
        // Checked first so the three elementAt calls below stay in range; elements past the third
        // are ignored.
        if (args.size() < 3) throw (new TPEInvalidArgumentException("IFNS","","BooleanScalar",""));

        this.arg1 = TPETransformation.convertRawToBooleanScalar((MPERawVariable)args.elementAt(0));
        this.arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));
        this.arg3 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(2));

        // A null conversion means the argument has the wrong type. All three fields are assigned
        // before these checks, so a failure can leave some of them set.
        if (this.arg1 == null) throw (new TPEInvalidArgumentException("IFNS",((MPERawVariable)args.elementAt(0)).getID(),"BooleanScalar",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
        if (this.arg2 == null) throw (new TPEInvalidArgumentException("IFNS",((MPERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
        if (this.arg3 == null) throw (new TPEInvalidArgumentException("IFNS",((MPERawVariable)args.elementAt(2)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(2)).getRawVariableType()));
        // The flags are only ever raised, never cleared, so a later setArgument call with fixed
        // arguments keeps an earlier true value.
        if (this.arg1.isDependent() || this.arg2.isDependent() || this.arg3.isDependent()) this.isDependent = true;
        if (this.arg1.isIndexDependent() || this.arg2.isIndexDependent() || this.arg3.isIndexDependent()) this.isIndexDependent = true;
        return 0;
    }
}
