/*
 * Computes the logical AND of two boolean scalar operands as a boolean scalar node. The operands
 * come from the constructor or from setArgument, which converts raw arguments and rejects any that
 * do not convert. Both paths raise the dependency flags from the operands. The evaluate methods
 * short-circuit on a false first operand and cache the result, and reset clears that cache
 * together with the operands' caches.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEAndTransformation_A2_BS extends MPEBooleanScalar
{
    private MPEBooleanScalar arg1;
    private MPEBooleanScalar arg2;

    public TPEAndTransformation_A2_BS (MPEBooleanScalar arg1, MPEBooleanScalar arg2)
    {
        this.arg1 = arg1;
        this.arg2 = arg2;
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }

    public TPEAndTransformation_A2_BS ()
    {
    }

    public void reset()
    {
        initialized = false;
        // reset dereferences both operands, so a constructor with arguments or setArgument must
        // have set them first.
        arg1.reset();
        arg2.reset();
    }

    public String getID()
    {
        // Returns an empty string until both operands are set; operands with IDs X and Y give
        // AND(X,Y).
        if (arg1 != null && arg2 != null)
            return new String ("AND(" + arg1.getID() + "," + arg2.getID() + ")");
        else
            return new String();
    }

    public String getDescription()
    {
        if (arg1 != null && arg2 != null)
             return new String ("AND(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        else
            return new String ();
    }

    public boolean evaluate (double t)
        throws MPEEvaluationException
    {
        // Returns the cached result without tracing when this node is flagged neither dependent
        // nor index-dependent.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        begintrace();
        boolean tmp1;
        if (arg1.isDependent() || arg1.isIndexDependent())
            tmp1 = arg1.evaluate(t);
        else
            tmp1 = arg1.evaluate(0.0);
        // Short-circuit: when arg1 is false, arg2 is not evaluated at all, so its trace, any
        // exception it would throw and its own caching are all skipped for this call.
        if (tmp1 == true)
        {
            boolean tmp2;
            if (arg2.isDependent() || arg2.isIndexDependent())
                tmp2 = arg2.evaluate(t);
            else
                tmp2 = arg2.evaluate(0.0);
            _value = tmp2;
        }
        else
            _value = false;
        endtrace();
        initialized = true;
        return _value;
    }

    public boolean evaluate (HashMap um)
        throws MPEEvaluationException
    {
        begintrace();
        // This has the same short-circuit as evaluate(double) but no cache check, and it passes
        // the map to the operands unchanged.
        boolean tmp1 = arg1.evaluate(um);
        if (tmp1 == true)
        {
            boolean tmp2 = arg2.evaluate(um);
            _value = tmp2;
        }
        else
            _value = false;
        endtrace();
        initialized = true;
        return _value;
    }

    // sets the two boolean operands from the argument list.
	public int setArgument (Vector args)
		throws TPEInvalidArgumentException
	{
        if (args.size() < 2)
            throw new TPEInvalidArgumentException ("AND", "", "BooleanScalar", "");

        arg1 = TPETransformation.convertRawToBooleanScalar ((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToBooleanScalar ((MPERawVariable) args.elementAt(1));
        // Both conversions run before either null check, so a failing first argument is reported
        // even when the second would fail as well. The exception carries the argument's ID and raw
        // type code.
        if (arg1 == null)
            throw new TPEInvalidArgumentException ("AND", ((MPERawVariable) args.elementAt(0)).getID(), "BooleanScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new TPEInvalidArgumentException ("AND", ((MPERawVariable) args.elementAt(1)).getID(), "BooleanScalar", ((MPERawVariable) args.elementAt(1)).getRawVariableType());

        // Flags are only ever switched on, never cleared.
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
        return 0;
    }
}
