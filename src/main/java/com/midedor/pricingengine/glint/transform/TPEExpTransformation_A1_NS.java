/*
 * Applies the natural exponential to one numeric scalar. The argument comes from the constructor
 * or from setArgument. The result is cached until reset, unless the argument depends on the
 * independent value or the index.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEExpTransformation_A1_NS extends MPENumericScalar {

    private MPENumericScalar arg;

    public TPEExpTransformation_A1_NS() {
    }

    /**
     * Stores the argument only. The dependency flags are set just in setArgument.
     */
    public TPEExpTransformation_A1_NS(MPENumericScalar arg) {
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
        return new String("EXP(" + arg.getID() + ")");
    }

    public String getDescription() {
        if (arg == null) {
            return new String();
        }
        return new String("EXP(" + arg.getDescription() + ")");
    }

    public double evaluate(double independentValue) throws MPEEvaluationException {

        // A non-dependent node returns its first computed value again and does not call the
        // argument.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        begintrace();
        double tmp;

        // The independent value is passed on only when the argument uses it. Otherwise the
        // argument is evaluated at 0.
        if (arg.isDependent() || arg.isIndexDependent()) {
            tmp = arg.evaluate(independentValue);
        } else {
            tmp = arg.evaluate(0);
        }

        // Math.exp returns Infinity once the input exceeds about 709.78 and tends to 0.0 for large
        // negative inputs. For example, an input of 0 gives 1.0.
        _value = Math.exp(tmp);

        endtrace();

        initialized = true;

        return _value;
    }

    /**
     * Always recomputes from the map, then marks the node initialized.
     */
    public double evaluate(HashMap m) throws MPEEvaluationException {
        begintrace();
        double tmp = arg.evaluate(m);
        _value = Math.exp(tmp);
        endtrace();

        initialized = true;

        return _value;
    }

    /**
     * setArgument
     *  This is the way (data) parameters are assigned to a transformation.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // Needs one raw variable that converts to a numeric scalar. Otherwise the exception
        // reports the variable's ID and its actual type.
        if (args.size() < 1) {
            throw new TPEInvalidArgumentException("EXP", "", "NumericScalar", "");
        }
        arg = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
        if (arg == null) {
            throw new TPEInvalidArgumentException("EXP", ((MPERawVariable) args.elementAt(0)).getID(), "NumericScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (arg.isDependent()) {
            isDependent = true;
        }
        if (arg.isIndexDependent()) {
            isIndexDependent = true;
        }
        return 0;
    }

}
