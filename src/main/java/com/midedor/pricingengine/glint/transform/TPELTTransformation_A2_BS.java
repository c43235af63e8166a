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
 * The LT(A) transformation
 **/

public class TPELTTransformation_A2_BS extends MPEBooleanScalar
{
    /**
     * The left and right operands of the comparison. Both are null after the no-argument
     * constructor until setArgument succeeds.
     */
    private MPENumericScalar arg1;
    private MPENumericScalar arg2;

    public TPELTTransformation_A2_BS(MPENumericScalar arg1, MPENumericScalar arg2)
    {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     *  construct an empty transformation, should only be used if the arguments are going 
     *  to be passed with setArgument
     */
    public TPELTTransformation_A2_BS()
    {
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
        // Gives an empty ID until both arguments are set. Example: IDs a and b give LT(a,b).
        if ((arg1 != null) && (arg2 != null))
            return new String("LT(" + arg1.getID() + "," + arg2.getID() + ")");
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
            return new String("LT(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        else
            return new String();
    }

    /**
     * Returns the value of the raw variable
     * @param independentValue the value of the independent variable
     * @return the value
     */
    public boolean evaluate(double independentValue) throws MPEEvaluationException
    {
        // The cached result is reused only when nothing varies with the independent value or the
        // index.
        if (this.initialized && !this.isDependent && !this.isIndexDependent)
            return this._value;
        begintrace();
        double tmp1;
        // Both operands are always evaluated, arg1 first. An operand that depends on neither is
        // evaluated at 0.0.
        if (!arg1.isDependent() && !arg1.isIndexDependent()) tmp1 = arg1.evaluate(0.0);
        else tmp1 = arg1.evaluate(independentValue);

        double tmp2;
        if (!arg2.isDependent() && !arg2.isIndexDependent()) tmp2 = arg2.evaluate(0.0);
        else tmp2 = arg2.evaluate(independentValue);

        // The comparison is strict: equal values give false, and any NaN operand gives false.
        // Example: 2.0 < 2.0 is false; 1.5 < 2.0 is true.
        _value = (tmp1 < tmp2);
        endtrace();
        this.initialized = true;
        return this._value;
    }

    /**
     * Returns the value of the raw variable
     * @param m the map of input values
     * @return the value
     */
    public boolean evaluate(HashMap m) throws MPEEvaluationException
    {
        // The map form never reads the cache, but it sets initialized, so a later evaluate(double)
        // may return this result.
        begintrace();
        double tmp1 = arg1.evaluate(m);
        double tmp2 = arg2.evaluate(m);
        _value = (tmp1 < tmp2);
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
        // Checked first so both elementAt calls stay in range; extra elements are ignored.
        if (args.size() < 2) throw (new TPEInvalidArgumentException("LT","","NumericScalar",""));

        this.arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
        this.arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));

        // A null conversion means the argument has the wrong type. Both fields are assigned before
        // these checks.
        if (this.arg1 == null) throw (new TPEInvalidArgumentException("LT",((MPERawVariable)args.elementAt(0)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(0)).getRawVariableType()));
        if (this.arg2 == null) throw (new TPEInvalidArgumentException("LT",((MPERawVariable)args.elementAt(1)).getID(),"NumericScalar",((MPERawVariable)args.elementAt(1)).getRawVariableType()));
        // The flags are only raised, never cleared.
        if (this.arg1.isDependent() || this.arg2.isDependent()) this.isDependent = true;
        if (this.arg1.isIndexDependent() || this.arg2.isIndexDependent()) this.isIndexDependent = true;
        return 0;
    }
}
