/*
 * Tests two numeric scalars for exact equality and produces a boolean scalar. Arguments come from
 * the constructor or from setArgument. The boolean result is cached until reset, unless the node
 * depends on the independent value or the index. The map variant always recomputes.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEEqualsTransformation_A2_BS extends MPEBooleanScalar {

    private MPENumericScalar arg1;
    private MPENumericScalar arg2;

    /**
     * Only stores the arguments. The dependency flags are derived in setArgument alone, so an
     * instance built here keeps the flag values it inherits.
     */
    public TPEEqualsTransformation_A2_BS(MPENumericScalar arg1, MPENumericScalar arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Clearing initialized and then cascading to both arguments forces the next evaluate to
     * recompute from the leaves.
     */
    public void reset() {
        initialized = false;
        arg1.reset();
        arg2.reset();
    }

    public TPEEqualsTransformation_A2_BS() {
    }

    public String getID() {
        if (arg1 != null && arg2 != null) {
            return new String("EQUALS(" + arg1.getID() + "," + arg2.getID() + ")");
        }
        return new String();
    }

    public String getDescription() {
        if (arg1 != null && arg2 != null) {
            return new String("EQUALS(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        }
        return new String();
    }

    public boolean evaluate(double independentValue) throws MPEEvaluationException {

        // A non-dependent node returns its first result on every later call.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        begintrace();
        double tmp1;
        double tmp2;
        // An argument that depends on neither input is evaluated at 0.
        if (arg1.isDependent() || arg1.isIndexDependent()) {
            tmp1 = arg1.evaluate(independentValue);
        } else {
            tmp1 = arg1.evaluate(0);
        }
        if (arg2.isDependent() || arg2.isIndexDependent()) {
            tmp2 = arg2.evaluate(independentValue);
        } else {
            tmp2 = arg2.evaluate(0);
        }
        // The comparison uses exact double ==, with no tolerance. So 0.1 + 0.2 compared with 0.3
        // gives false, NaN never equals anything including itself, and 0.0 equals -0.0.
        if (tmp1 == tmp2) {
            _value = true;
        } else {
            _value = false;
        }

        endtrace();

        initialized = true;

        return _value;
    }

    /**
     * Always recomputes from the map, and marks the node initialized for later cached
     * evaluate(double) calls.
     */
    public boolean evaluate(HashMap m) throws MPEEvaluationException {
        begintrace();
        double tmp1 = arg1.evaluate(m);
        double tmp2 = arg2.evaluate(m);

        if (tmp1 == tmp2) {
            _value = true;
        } else {
            _value = false;
        }

        endtrace();

        initialized = true;

        return _value;
    }

    /**
     * setArgument
     *  This is the way (data) parameters are assigned to a transformation.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // Needs two raw variables and ignores any extras. Each must convert to a numeric scalar,
        // or the exception names the offending variable and its type.
        if (args.size() < 2) {
            throw new TPEInvalidArgumentException("EQUALS", "", "NumericScalar", "");
        }
        arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
        if (arg1 == null) {
            throw new TPEInvalidArgumentException("EQUALS", ((MPERawVariable) args.elementAt(0)).getID(), "NumericScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (arg2 == null) {
            throw new TPEInvalidArgumentException("EQUALS", ((MPERawVariable) args.elementAt(1)).getID(), "NumericScalar", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
        }
        // The result becomes dependent on the independent value, or on the index, when either
        // argument does.
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }

        return 0;
    }

}
