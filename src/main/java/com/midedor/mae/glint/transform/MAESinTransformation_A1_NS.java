/*
 * Applies the sine to a single numeric scalar argument. The argument comes from setArgument or the
 * one-argument constructor, and evaluate(double) caches its result for a node with no dependencies
 * until reset clears the flag and resets the argument.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAESinTransformation_A1_NS extends MAENumericScalar {

    private MAENumericScalar arg;

    public MAESinTransformation_A1_NS() {
    }

    public MAESinTransformation_A1_NS(MAENumericScalar arg) {
        this.arg = arg;
    }

    public void reset() {
        initialized = false;
        arg.reset();
    }

    public String getID() {
        if (arg == null) {
            return new String();
        } else {
            return new String("SIN(" + arg.getID() + ")");
        }
    }

    /**
     * Description associated to the outcome of the performed transformation
     */
    public String getDescription() {
        if (arg == null) {
            return new String();
        } else {
            return new String("SIN(" + arg.getDescription() + ")");
        }
    }

    /**
     * The result is Math.sin of the argument taken in radians, so an argument of 0.0 gives 0.0.
     */
    public double evaluate(double independentValue) throws MAEEvaluationException {
        // A node with neither dependency keeps returning its first result until reset.
        if ((initialized) && (!isDependent) && (!isIndexDependent))
            return _value;

        double tmp;

        // An independent argument is evaluated at 0.0 because its value does not vary with
        // independentValue.
        if (!arg.isDependent() && !arg.isIndexDependent())
            tmp = arg.evaluate(0.0);
        else
            tmp = arg.evaluate(independentValue);

        _value = Math.sin(tmp);
        initialized = true;
        return _value;
    }

    /**
     * Always recomputes from the map, but sets initialized, so a later evaluate(double) on an
     * independent node returns this map-based value.
     */
    public double evaluate(HashMap m) throws MAEEvaluationException {
        double tmp;

        tmp = arg.evaluate(m);
        _value = Math.sin(tmp);
        initialized = true;
        return _value;
    }

    /**
     * @param args must have at least one element, a MAENumericScalar
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        // Only element 0 is read; it must convert to a numeric scalar or an exception naming it is
        // raised.
        if (args.size() < 1)
            throw new MAEInvalidArgumentException("SIN", "", "NumericScalar", "");

        arg = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(0));

        if (arg == null)
            throw new MAEInvalidArgumentException("SIN", ((MAERawVariable) args.elementAt(0)).getID(),
                                                  "NumericScalar",
                                                  ((MAERawVariable) args.elementAt(0)).getRawVariableType());

        // The dependency flags are only ever raised here, never lowered, so repeated calls keep
        // earlier flags.
        if (arg.isDependent())
            isDependent = true;
        if (arg.isIndexDependent())
            isIndexDependent = true;
    }

}
