/*
 * Tests whether two string operands are equal and gives a boolean scalar. The operands come from
 * the constructor or from setArgument, and only setArgument copies their dependence flags.
 * evaluate(double) caches the result for a node with neither flag. If either operand yields null,
 * the method returns false without touching _value or initialized, so that case is recomputed on
 * the next call.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;

import java.util.HashMap;
import java.util.Vector;

public class MAEStringEqualsTransformation_A2_BS extends MAEBooleanScalar {

    private MAEString first;
    private MAEString second;

    public MAEStringEqualsTransformation_A2_BS(MAEString first, MAEString second) {
        this.first = first;
        this.second = second;
    }

    public MAEStringEqualsTransformation_A2_BS() {
    }

    /**
     * Both operands must be set before reset, because each is reset in turn.
     */
    public void reset() {
        initialized = false;
        first.reset();
        second.reset();
    }

    public String getID() {
        if (first == null || second == null) {
            return new String();
        }

        return (new String("STRINGEQUALS(" + first.getID() + "," + second.getID() + ")"));
    }

    /**
     * Uses the operands' descriptions, while getID uses their IDs.
     */
    public String getDescription() {
        if (first == null || second == null) {
            return new String();
        }

        return (new String("STRINGEQUALS(" + first.getDescription() + "," + second.getDescription() + ")"));
    }

    public boolean evaluate(double independentValue) throws MAEEvaluationException {

        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // Evaluate the first operand
        String tmp1;

        // An independent operand is passed 0. instead of the independent value.
        if (!first.isDependent() && !first.isIndexDependent()) {
            tmp1 = first.evaluate(0.);
        } else {
            tmp1 = first.evaluate(independentValue);
        }

        // Evaluate the second operand
        String tmp2;

        if (!second.isDependent() && !second.isIndexDependent()) {
            tmp2 = second.evaluate(0.);
        } else {
            tmp2 = second.evaluate(independentValue);
        }

        // The comparison uses String.equals, so it is case-sensitive: "A" against "a" gives false.
        // A null on either side short-circuits to false.
        if (tmp1 == null || tmp2 == null) {
            return false;
        } else {
            _value = tmp1.equals(tmp2);

            initialized = true;
            return _value;
        }
    }

    /**
     * Recomputes from the map on every call, following the same null rule, and sets initialized
     * only when both strings are non-null.
     */
    public boolean evaluate(HashMap m) throws MAEEvaluationException {

        // Evaluate the first operand
        String tmp1 = first.evaluate(m);

        // Evaluate the second operand
        String tmp2 = second.evaluate(m);

        if (tmp1 == null || tmp2 == null) {
            return false;
        } else {
            _value = tmp1.equals(tmp2);

            initialized = true;
            return _value;
        }
    }

    /**
     * Needs at least two entries. Both conversions run before either check, so when both fail the
     * exception names the first entry.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 2) {
            throw new MAEInvalidArgumentException("STRINGEQUALS", "", "String", "");
        }

        first = MAETransformation.convertRawToString((MAERawVariable) args.elementAt(0));
        second = MAETransformation.convertRawToString((MAERawVariable) args.elementAt(1));

        if (first == null) {
            throw new MAEInvalidArgumentException("STRINGEQUALS", ((MAERawVariable) args.elementAt(0)).getID(), "String", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }

        if (second == null) {
            throw new MAEInvalidArgumentException("STRINGEQUALS", ((MAERawVariable) args.elementAt(1)).getID(), "String", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
        }

        if (first.isDependent() || second.isDependent()) {
            isDependent = true;
        }

        if (first.isIndexDependent() || second.isIndexDependent()) {
            isIndexDependent = true;
        }
    }
}
