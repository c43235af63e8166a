/*
 * Rounds one numeric scalar down to the nearest whole number and keeps it as a double. The
 * argument comes from the constructor or from setArgument. The result is cached until reset,
 * unless the argument depends on the independent value or the index.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEFloorTransformation_A1_NS extends MPENumericScalar {

    private MPENumericScalar arg;

    public TPEFloorTransformation_A1_NS() {
    }

    /**
     * Stores the argument only. The dependency flags are derived solely in setArgument.
     */
    public TPEFloorTransformation_A1_NS(MPENumericScalar arg) {
        this.arg = arg;
    }

    public void reset() {
        initialized = false;
        arg.reset();
    }

    public String getID() {
        if (arg == null) {
            return new String();
        }
        return new String("FLOOR(" + arg.getID() + ")");
    }

    public String getDescription() {
        if (arg == null) {
            return new String();
        }
        return new String("FLOOR(" + arg.getDescription() + ")");
    }

    public double evaluate(double x) throws MPEEvaluationException {
        // A non-dependent node returns its earlier result without calling the argument.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }
        begintrace();
        double tmp;

        // The parameter x is forwarded only to an argument that depends on it. Otherwise the
        // argument is evaluated at 0.
        if (arg.isDependent() || arg.isIndexDependent()) {
            tmp = arg.evaluate(x);
        } else {
            tmp = arg.evaluate(0);
        }

        // Math.floor rounds toward negative infinity, so 2.7 gives 2.0 and -2.5 gives -3.0. NaN
        // and the infinities pass through unchanged.
        _value = Math.floor(tmp);
        endtrace();

        initialized = true;

        return _value;
    }

    /**
     * The map variant always recomputes and then sets initialized.
     */
    public double evaluate(HashMap m) throws MPEEvaluationException {
        begintrace();

        double tmp = arg.evaluate(m);
        _value = Math.floor(tmp);
        endtrace();

        initialized = true;

        return _value;
    }

    /**
     * setArgument
     *  This is the way (data) parameters are assigned to a transformation.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // One raw variable is required, and it must convert to a numeric scalar. Otherwise the
        // exception names the variable and its actual type.
        if (args.size() < 1) {
            throw new TPEInvalidArgumentException("FLOOR", "", "NumericScalar", "");
        }
        arg = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
        if (arg == null) {
            throw new TPEInvalidArgumentException("FLOOR", ((MPERawVariable) args.elementAt(0)).getID(), "NumericScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        }
        // The node becomes dependent on the independent value, or on the index, whenever its
        // argument is.
        if (arg.isDependent()) {
            isDependent = true;
        }
        if (arg.isIndexDependent()) {
            isIndexDependent = true;
        }
        return 0;
    }

}
