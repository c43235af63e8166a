/*
 * Compares each element of a string vector with one target string and gives a boolean vector of
 * the same length. Operands come from the constructor or from setArgument, and only setArgument
 * copies their dependence flags. evaluate(double) caches its array for a node with neither flag,
 * and reset clears the cache and resets both operands. getLength follows the vector operand, so it
 * is known before evaluation.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.Vector;

public class MAEStringEqualsVTransformation_A2_BV extends MAEBooleanVector {

    private MAEStringVector vector;
    private MAEString target;

    public MAEStringEqualsVTransformation_A2_BV(MAEStringVector vector, MAEString target) {
        this.vector = vector;
        this.target = target;
    }

    public MAEStringEqualsVTransformation_A2_BV() {
    }

    public void reset() {
        initialized = false;
        vector.reset();
        target.reset();
    }

    public String getID() {
        if (vector == null || target == null) {
            return new String();
        }

        return (new String("STRINGEQUALSV(" + vector.getID() + "," + target.getID() + ")"));
    }

    /**
     * Names element i by pairing the vector's name for that element with the target's ID.
     */
    public String getID(int i) {
        if (vector == null || target == null) {
            return new String();
        }

        return (new String("STRINGEQUALSV(" + vector.getID(i) + "," + target.getID() + ")"));
    }

    public String getDescription() {
        if (vector == null || target == null) {
            return new String();
        }

        return (new String("STRINGEQUALSV(" + vector.getDescription() + "," + target.getDescription() + ")"));
    }

    public boolean[] evaluate(double independentValue) throws MAEEvaluationException {

        // Returns the cached array only for a node with neither dependence flag.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // Evaluate the vector
        String[] tmp1;

        // An independent operand is passed 0. instead of the independent value.
        if (!vector.isDependent() && !vector.isIndexDependent()) {
            tmp1 = vector.evaluate(0.);
        } else {
            tmp1 = vector.evaluate(independentValue);
        }

        // Evaluate the target string
        String tmp2;

        if (!target.isDependent() && !target.isIndexDependent()) {
            tmp2 = target.evaluate(0.);
        } else {
            tmp2 = target.evaluate(independentValue);
        }

        // A new array is allocated on each call, sized to the vector's result. A null target makes
        // every element false. Otherwise each element is checked with tmp1[i].equals, so elements
        // must be non-null. For example, {"a","b","a"} against "a" gives {true,false,true}.
        _value = new boolean[tmp1.length];
        for (int i = 0; i < tmp1.length; i++) {
            _value[i] = tmp2 == null ? false : tmp1[i].equals(tmp2);
        }

        initialized = true;
        return _value;
    }

    /**
     * Recomputes from the map on every call without checking the cache, under the same null-target
     * rule.
     */
    public boolean[] evaluate(HashMap m) throws MAEEvaluationException {

        // Evaluate the vector
        String[] tmp1 = vector.evaluate(m);

        // Evaluate the target string
        String tmp2 = target.evaluate(m);

        _value = new boolean[tmp1.length];
        for (int i = 0; i < tmp1.length; i++) {
            _value[i] = tmp2 == null ? false : tmp1[i].equals(tmp2);
        }

        initialized = true;
        return _value;
    }

    /**
     * Needs at least two entries: the vector first, then the target. Both are converted before
     * checking, and the vector's failure is reported first.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 2) {
            throw new MAEInvalidArgumentException("STRINGEQUALSV", "", "StringVector", "");
        }

        vector = MAETransformation.convertRawToStringVector((MAERawVariable) args.elementAt(0));
        target = MAETransformation.convertRawToString((MAERawVariable) args.elementAt(1));

        if (vector == null) {
            throw new MAEInvalidArgumentException("STRINGEQUALSV", ((MAERawVariable) args.elementAt(0)).getID(), "StringVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }

        if (target == null) {
            throw new MAEInvalidArgumentException("STRINGEQUALSV", ((MAERawVariable) args.elementAt(1)).getID(), "String", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
        }

        if (vector.isDependent() || target.isDependent()) {
            isDependent = true;
        }

        if (vector.isIndexDependent() || target.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

    /**
     * Reports the vector operand's length, and 0 while no vector is set.
     */
    public int getLength() {

        if (vector != null) {
            return vector.getLength();
        }
        
        return 0;
    }
}
