/*
 * Computes the square root of one numeric scalar operand. The operand comes from the constructor,
 * which also copies its dependence flags, or from setArgument. evaluate(double) caches the result
 * in _value when nothing depends on the independent value or the index, and reset clears that
 * cache down the operand chain.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAESqrtTransformation_A1_NS extends MAENumericScalar {

    private MAENumericScalar operand;

    public MAESqrtTransformation_A1_NS() {
    }

    public MAESqrtTransformation_A1_NS(MAENumericScalar operand) {
        this.operand = operand;
        if (operand != null && operand.isDependent()) {
            isDependent = true;
        }
        if (operand != null && operand.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

    /**
     * The operand must be set before reset is called, or this throws NullPointerException.
     */
    public void reset() {
        initialized = false;
        operand.reset();
    }

    /**
     * Returns an empty string until the operand is set.
     */
    public String getID() {
        if (operand == null) {
            return new String();
        }

        return (new String("SQRT(" + operand.getID() + ")"));
    }

    public String getDescription() {
        if (operand == null) {
            return new String();
        }

        return (new String("SQRT(" + operand.getDescription() + ")"));
    }

    public double evaluate(double independentValue) throws MAEEvaluationException {

        // The cached value is returned only for a node with neither dependence flag.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // Evaluate the operand
        double tmp;

        // An independent operand is passed 0. instead of the independent value.
        if (!operand.isDependent() && !operand.isIndexDependent()) {
            tmp = operand.evaluate(0.);
        } else {
            tmp = operand.evaluate(independentValue);
        }

        // Math.sqrt gives 3.0 for 9.0 and NaN for a negative input, so negative operands come out
        // as NaN rather than throwing.
        _value = Math.sqrt(tmp);

        initialized = true;
        return _value;
    }

    /**
     * Recomputes from the map on every call without checking the cache, but it still sets
     * initialized, which feeds later evaluate(double) calls.
     */
    public double evaluate(HashMap m) throws MAEEvaluationException {

        // Evaluate the operand
        double tmp = operand.evaluate(m);

        _value = Math.sqrt(tmp);

        initialized = true;
        return _value;
    }

    /**
     * Needs at least one entry and uses only the first, which must convert to a numeric scalar.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 1) {
            throw new MAEInvalidArgumentException("SQRT", "", "NumericScalar", "");
        }

        operand = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(0));
        if (operand == null) {
            throw new MAEInvalidArgumentException("SQRT", ((MAERawVariable) args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }

        if (operand.isDependent()) {
            isDependent = true;
        }

        if (operand.isIndexDependent()) {
            isIndexDependent = true;
        }
    }
}
