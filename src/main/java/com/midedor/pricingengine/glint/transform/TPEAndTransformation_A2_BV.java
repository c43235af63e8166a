/*
 * Computes the element-wise logical AND of two boolean vector operands as a boolean vector node.
 * The operands arrive through the constructor or setArgument, and both paths raise the dependency
 * flags from the operands. reset clears this node's cache and its operands' caches. Each
 * evaluation reads both operands in full and writes the combined elements into a newly allocated
 * array.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEAndTransformation_A2_BV extends MPEBooleanVector
{
    private MPEBooleanVector arg1;
    private MPEBooleanVector arg2;

    public TPEAndTransformation_A2_BV (MPEBooleanVector arg1, MPEBooleanVector arg2)
    {
        this.arg1 = arg1;
        this.arg2 = arg2;
        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }

    public TPEAndTransformation_A2_BV ()
    {
    }

    public void reset()
    {
        initialized = false;
        arg1.reset();
        arg2.reset();
    }

    public String getID()
    {
        if (arg1 != null && arg2 != null)
            return new String ("ANDV(" + arg1.getID() + "," + arg2.getID() + ")");
        else
            return new String();
    }

    public String getID(int index)
    {
        if (arg1 != null && arg2 != null)
            return new String ("ANDV(" + arg1.getID(index) + "," + arg2.getID(index) + ")");
        else
            return new String();
    }

    public String getDescription()
    {
        if (arg1 != null && arg2 != null)
             return new String ("ANDV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        else
            return new String ();
    }

    public boolean[] evaluate (double t) throws MPEEvaluationException
    {
        // Cache hit for a node flagged neither dependent nor index-dependent: the previous array
        // is returned until reset.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;
        begintrace();
        boolean[] tmp1, tmp2;
        if (arg1.isDependent() || arg1.isIndexDependent())
            tmp1 = arg1.evaluate(t);
        else
            tmp1 = arg1.evaluate(0.0);
        // Unlike the scalar AND, the second operand is evaluated even when every element of the
        // first is false.
        if (arg2.isDependent() || arg2.isIndexDependent())
            tmp2 = arg2.evaluate(t);
        else
            tmp2 = arg2.evaluate(0.0);
        // A new array is made on each evaluation, so a later call never overwrites an array
        // returned earlier. The length comes from tmp1, so tmp2 must be at least as long; for
        // example, [true, false, true] and [true, true, false] give [true, false, false].
        _value = new boolean[tmp1.length];
        for (int i = 0; i < tmp1.length; i++)
            _value[i] = tmp1[i] && tmp2[i];
        endtrace();
        initialized = true;
        return _value;
    }

    public boolean[] evaluate (HashMap value) throws MPEEvaluationException
    {
        begintrace();
        // There is no cache check here, and both operands get the map unchanged. initialized is
        // still set, so the cached evaluate(double) path can reuse this result.
        boolean[] tmp1 = arg1.evaluate(value);
        boolean[] tmp2 = arg2.evaluate(value);
        _value = new boolean[tmp1.length];
        for (int i = 0; i < tmp1.length; i++)
            _value[i] = tmp1[i] && tmp2[i];
        endtrace();
        initialized = true;
        return _value;
    }

    // sets the two boolean vector operands from the argument list.
	public int setArgument (Vector args)
		throws TPEInvalidArgumentException
	{
        if (args.size() < 2)
            throw new TPEInvalidArgumentException ("ANDV", "", "BooleanVector", "");

        arg1 = TPETransformation.convertRawToBooleanVector ((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToBooleanVector ((MPERawVariable) args.elementAt(1));
        // Both conversions run before either null check, and the exception reports the failing
        // argument's ID and raw type code.
        if (arg1 == null)
            throw new TPEInvalidArgumentException ("ANDV", ((MPERawVariable) args.elementAt(0)).getID(), "BooleanVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new TPEInvalidArgumentException ("ANDV", ((MPERawVariable) args.elementAt(1)).getID(), "BooleanVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());

        if (arg1.isDependent() || arg2.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
        return 0;
    }

    public int getLength()
    {
        // Returns 0 when either operand is missing or their lengths differ (lengths 4 and 5 give
        // 0); otherwise it returns the shared length.
        if (arg1 != null && arg2 != null && arg1.getLength() == arg2.getLength())
            return arg1.getLength();
        else
            return 0;
    }
}
