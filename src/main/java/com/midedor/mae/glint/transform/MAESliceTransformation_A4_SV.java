/*
 * Builds a string vector by taking count elements from a source string vector, starting at index
 * start and stepping by jump, with the three numbers read from numeric scalar operands.
 * setArgument fills the four operands from a parsed argument list and copies their dependence
 * flags onto this node. evaluate then reads the source and the numbers and fills the inherited
 * _value array. A result that depends on neither the independent value nor the index is cached in
 * _value until reset clears initialized.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.util.HashMap;
import java.util.Vector;

public class MAESliceTransformation_A4_SV extends MAEStringVector {

    private MAEStringVector source;
    private MAENumericScalar startArg;
    private MAENumericScalar countArg;
    private MAENumericScalar jumpArg;

    public MAESliceTransformation_A4_SV() {
    }

    public MAESliceTransformation_A4_SV(MAEStringVector source, MAENumericScalar startArg, MAENumericScalar countArg, MAENumericScalar jumpArg) {
        this.source = source;
        this.startArg = startArg;
        this.countArg = countArg;
        this.jumpArg = jumpArg;
    }

    /**
     * Clears this node's cache and then resets all four operands, so the whole subtree recomputes.
     * Every operand must already be set, through the four-argument constructor or setArgument, or
     * this throws NullPointerException.
     */
    public void reset() {
        initialized = false;
        source.reset();
        startArg.reset();
        countArg.reset();
        jumpArg.reset();
    }

    /**
     * Returns an empty string until all four operands are set; otherwise returns SLICE(...)
     * holding each operand's ID in argument order.
     */
    public String getID() {
        if (source == null || startArg == null || countArg == null || jumpArg == null) {
            return new String();
        }

        return (new String("SLICE(" + source.getID() + "," + startArg.getID() + "," + countArg.getID() + "," + jumpArg.getID() + ")"));
    }

    /**
     * Builds the same text as getID, from the operands' IDs rather than their descriptions.
     */
    public String getDescription() {
        if (source == null || startArg == null || countArg == null || jumpArg == null) {
            return new String();
        }

        return (new String("SLICE(" + source.getID() + "," + startArg.getID() + "," + countArg.getID() + "," + jumpArg.getID() + ")"));
    }

    public String[] evaluate(double independentValue) throws MAEEvaluationException {

        // The cached array is reused only when this node depends on neither the independent value
        // nor the index; otherwise every call recomputes it.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        // Evaluate the operand appropriately
        String[] tmp;

        // An operand with neither dependence flag is passed 0. in place of the independent value.
        if (!source.isDependent() && !source.isIndexDependent()) {
            tmp = source.evaluate(0.);
        } else {
            tmp = source.evaluate(independentValue);
        }

        // Evaluate the arguments 
        int start = 0, count = 0, jump = 0;

        if (!startArg.isDependent() && !startArg.isIndexDependent()) {
            // The (int) cast truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0; the same
            // holds for count and jump.
            start = (int) startArg.evaluate(0.);
        } else {
            start = (int) startArg.evaluate(independentValue);
        }

        if (!countArg.isDependent() && !countArg.isIndexDependent()) {
            count = (int) countArg.evaluate(0.);
        } else {
            count = (int) countArg.evaluate(independentValue);
        }

        if (!jumpArg.isDependent() && !jumpArg.isIndexDependent()) {
            jump = (int) jumpArg.evaluate(0.);
        } else {
            jump = (int) jumpArg.evaluate(independentValue);
        }

        // A new array is allocated on every call. A count of 0 gives an empty result, and a
        // negative count makes this allocation throw NegativeArraySizeException.
        _value = new String[count];

        int i;
        // Element i is read from source index start + i*jump. With start 1, count 3 and jump 2
        // over {a,b,c,d,e,f}, it reads indices 1, 3 and 5 and gives {b,d,f}. Every such index must
        // lie inside tmp. A jump of 0 repeats tmp[start] count times.
        for (i = 0; i < count; i++) {
            _value[i] = tmp[start + i * jump];
        }

        initialized = true;
        return _value;
    }

    /**
     * Evaluates all operands against the map on every call without checking the cache. It still
     * sets initialized, so a later evaluate(double) on an independent node returns this map-based
     * result.
     */
    public String[] evaluate(HashMap m) throws MAEEvaluationException {

        String[] tmp = source.evaluate(m);

        int start = 0, count = 0, jump = 0;
        start = (int) startArg.evaluate(m);
        count = (int) countArg.evaluate(m);
        jump = (int) jumpArg.evaluate(m);

        _value = new String[count];

        int i;
        for (i = 0; i < count; i++) {
            _value[i] = tmp[start + i * jump];
        }

        initialized = true;
        return _value;
    }

    /**
     * Reports the length of the last result, and 0 before any evaluation; it is not worked out
     * from the arguments.
     */
    public int getLength() {
        if (_value != null) {
            return _value.length;
        }
        
        return 0;
    }

    /**
     * Needs at least four entries, in the order source, start, count, jump; any extra entries are
     * ignored. Each entry is converted in turn, and the first failed conversion throws, naming
     * that entry's ID and type.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 4) {
            throw new MAEInvalidArgumentException("SLICE", "", "StringVector", "");
        }

        source = MAETransformation.convertRawToStringVector((MAERawVariable) args.elementAt(0));
        if (source == null) {
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }

        startArg = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(1));
        if (startArg == null) {
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable) args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
        }

        countArg = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(2));
        if (countArg == null) {
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable) args.elementAt(2)).getID(), "NumericScalar", ((MAERawVariable) args.elementAt(2)).getRawVariableType());
        }

        jumpArg = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(3));
        if (jumpArg == null) {
            throw new MAEInvalidArgumentException("SLICE", ((MAERawVariable) args.elementAt(3)).getID(), "NumericScalar", ((MAERawVariable) args.elementAt(3)).getRawVariableType());
        }

        // The flags are only ever set to true here and never cleared, so this node is dependent as
        // soon as any operand is.
        if (source.isDependent() || startArg.isDependent() || countArg.isDependent() || jumpArg.isDependent()) {
            isDependent = true;
        }

        if (source.isIndexDependent() || startArg.isIndexDependent() || countArg.isIndexDependent() || jumpArg.isIndexDependent()) {
            isIndexDependent = true;
        }
    }
}
