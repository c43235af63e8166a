package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

//@import-core
/**
 * End-User method to calculate the square root (SQRT) of numeric scalar argument.
 * If the argument is not dependent on an independent variable, then the sqrt of the argument will be cached in this transformation.
 */
public class TPESqrtTransformation_A1_NS extends MPENumericScalar {

    /**
     * Argument whose square root is taken. It stays null until the one-argument constructor or
     * setArgument sets it; while it is null, getID and getDescription return an empty string.
     */
    private MPENumericScalar arg;

    /**
     * Constructor.
     */
    public TPESqrtTransformation_A1_NS() {
        // do nothing
    }

    /**
     * Constructor.
     * @param arg MPENumericScalar argument for method.
     */
    public TPESqrtTransformation_A1_NS(MPENumericScalar arg) {
        this.arg = arg;
        if (arg != null && arg.isDependent()) {
            isDependent = true;
        }
        if (arg != null && arg.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

    /**
     * Clears the cache contents of all arguments.
     * Also clears initialized data members of arguments.
     */
    public void reset() {
        // An argument must be set before this is called. Clearing initialized makes the next
        // evaluate(double) recompute, even for an independent expression.
        initialized = false;
        arg.reset();
    }

    /**
     * Method that returns a human-legible string description of this MPERawVariable.
     * @return String human-legible string description of this MPERawVariable.
     */
    public String getID() {
        if (arg == null) {
            return new String();
        } else {
            return new String("SQRT(" + arg.getID() + ")");
        }
    }

    /**
     * Method that returns a string description of this MPERawVariable command structure.
     * @return A human-legible description of the MPERawVariable.
     */
    public String getDescription() {
        if (arg == null) {
            return new String();
        } else {
            return new String("SQRT(" + arg.getDescription() + ")");
        }
    }

    /**
     * Method that evaluates and returns value of method to which the argument preference is given.
     * @param independentValue The index value for retrieving the element.
     * @return The value of element indicated by <i>independentValue</i>.
     * @exception MPEEvaluationException
     */
    public double evaluate(double independentValue) throws MPEEvaluationException {

    	// The cached root is reused only when this expression depends on neither the independent
    	// value nor the index. Those flags are raised in the one-argument constructor and setArgument.
    	if (initialized == true && isDependent == false && isIndexDependent == false) {
    		return _value;
    	}

        begintrace();

        double tmp;

    	if (arg.isDependent() || arg.isIndexDependent()) {
            tmp = arg.evaluate(independentValue);
    	} else {
    		// pass a dummy value for the independent index since this is not needed for a scalar
    		tmp = arg.evaluate(0.0);
    	}

        // Math.sqrt returns NaN for a negative or NaN input instead of throwing. For example, 4.0
        // gives 2.0, -1.0 gives NaN and -0.0 gives -0.0.
        _value = Math.sqrt(tmp);

        endtrace();

        initialized = true;
    	return _value;
    }

    /**
     * Method that evaluates and returns value of method to which the argument preference is given.
     * @param m A HashMap containing pairs of IDs & values of the MPERawVariable dependencies.
     * @return The values of method for the indicated index values.
     * @exception MPEEvaluationException
     */
    public double evaluate(HashMap m) throws MPEEvaluationException {

        // This overload never reads the cache but still marks the result initialized. A later
        // evaluate(double) on an independent expression then returns the value computed from this
        // map.
        begintrace();

        double tmp;

    	tmp = arg.evaluate(m);
	
    	_value = Math.sqrt(tmp);
	
        endtrace();
        
        initialized = true;
    	return _value;
    }

    /**
     * This method sets the arguments of the operation.
     * @param args A vector of argument MPERawVariables.
     * @return 0 upon success.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {

        if (args.size() < 1) {
            throw new TPEInvalidArgumentException("SQRT", "", "NumericScalar", "");
        } else {
            // Only the first element of args is used; further elements are ignored.
            arg = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
            if (arg == null) {
                throw new TPEInvalidArgumentException("SQRT", ((MPERawVariable)args.elementAt(0)).getID(),
                        "NumericScalar", ((MPERawVariable)args.elementAt(0)).getRawVariableType());
            }
            // The flags are only ever raised here and in the one-argument constructor, never cleared,
            // so they accumulate over repeated calls.
            if (arg.isDependent()) {
            	isDependent = true;
            }
            if (arg.isIndexDependent()) {
            	isIndexDependent = true;
            }
        }
        return 0;
    }

}
