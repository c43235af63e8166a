/*
 * Counts the distinct strings produced by one string-vector argument and exposes the count as a
 * numeric scalar. setArgument must run first, because it stores arg1 and copies the argument's
 * dependence flags. evaluate(double) reuses the cached count for an expression with no dependence,
 * while evaluate(HashMap) always recomputes. Both paths store the count in _value and mark it
 * initialized, and reset clears that mark.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 *  Determine number of unique elements in vector
 */

public class MAEUniqueElemTransformation_A1_NS extends MAENumericScalar {
    private MAEStringVector arg1;

    public MAEUniqueElemTransformation_A1_NS ()
    {
    }

    public MAEUniqueElemTransformation_A1_NS (MAEStringVector arg1)
    {
        this.arg1 = arg1;
    }

    @Override
    public void  reset() {
        // Clearing the flag forces the next evaluate(double) to recompute, and the reset is passed
        // on to the argument as well.
        initialized = false;
        arg1.reset();
    }

    @Override
    public String getID() {
        if (this.arg1 == null)
        {
            // Empty until setArgument or the one-argument constructor supplies arg1.
            return new String();
        }
        else
        {
            return new String("UniqueElements(" + arg1.getID() + ")");

        }
    }
    
    @Override
    public String getDescription() {
        if (this.arg1 == null)
        {
            return new String();
        }
        else
        {
            return new String("UniqueElements(" + arg1.getID() + ")");
        }
    }

    @Override
    public double evaluate (double independentValue) throws MAEEvaluationException {
        // Only an expression with no dependence returns the cached count; one that depends on the
        // independent value or an index is recomputed on every call.
        if (initialized &&
            !isDependent &&
            !isIndexDependent)
        {
            return _value;
        }

        HashSet set = new HashSet ();

        try {
            String[] _values;
            // An argument with neither dependence is evaluated at a fixed 0.0.
            if (!arg1.isDependent() && 
                !arg1.isIndexDependent())
            {
                _values = arg1.evaluate (0.0);
            }
            else
            {
                _values = arg1.evaluate (independentValue);    
            }
            // The set keeps one copy of each equal string, so ["a","b","a"] counts 2 and an empty
            // vector counts 0.
            for (int i = 0; i < _values.length; i++)
            {
                if (!set.contains(_values[i]))
                {
                    set.add(_values[i]);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including one from the argument, is rethrown with this expression's ID
            // in front.
            throw new MAEEvaluationException (getID() + ": " + e);
        }

        _value = set.size();
        initialized = true;
        return _value;
    }

    @Override
    public double evaluate (HashMap m) throws MAEEvaluationException {
        // No cache check here: the map-based path evaluates the argument on every call.
        HashSet set = new HashSet ();
        try {
            String[] _values = arg1.evaluate (m);
            for (int i = 0; i < _values.length; i++)
            {
                if (!set.contains(_values[i]))
                {
                    set.add(_values[i]);
                }
            }
        }
        catch (Exception e)
        {
            throw new MAEEvaluationException (getID() + ": " + e);
        }

        _value = set.size();
        initialized = true;
        return _value;
    }


    @Override
    public void setArgument(Vector args) throws  MAEInvalidArgumentException {
        // Only the first element is used, and any further arguments are ignored.
        if (args.size() < 1)
        {
            throw new MAEInvalidArgumentException("UniqueElements", 
                                                  "", 
                                                  "StringVector", 
                                                  "");
        }
        arg1 = MAETransformation.convertRawToStringVector((MAERawVariable)args.elementAt(0));
        if (arg1 == null) {
            throw new MAEInvalidArgumentException("UniqueElements", 
                                                  ((MAERawVariable)args.elementAt(0)).getID(), 
                                                  "StringVector", 
                                                  ((MAERawVariable)args.elementAt(0)).getRawVariableType());
        }
        // The flags are only ever set here and never cleared, and either one makes
        // evaluate(double) skip the cache.
        if (arg1.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent ())
        {
            isIndexDependent = true;
        }
    }
}
