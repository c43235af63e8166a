package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Scalar sin transformation class.
 * This class implements a sin transformation on a scalar value.
 */
public class TPESinTransformation_A1_NS extends MPENumericScalar {
    private MPENumericScalar arg;    // single argument

    public TPESinTransformation_A1_NS() {
        super();
    }

    /**
     * Only stores the argument; the dependency flags are not copied from it as setArgument does.
     */
    public TPESinTransformation_A1_NS(MPENumericScalar arg) {
        this.arg = arg;
    }

    /**
     * Requires the argument to be set.
     */
    public void reset(){
    	initialized = false;
    	arg.reset();  	
    }

    /**
     * Get the unique identifier for this variable.
     *
     * The identifier is the concatenation of the SIN() function and the identifier
     * of the scalar.
     *
     * @return The unique identifier for this variable.
     */
    public String getID() {
        if (arg == null)
            return new String();
        else
            return new String("SIN(" + arg.getID() + ")");
    }

    /**
     * Returns a description of this variable.
     * @return The SIN() function applied to the description of the argument.
     */
    public String getDescription() {
        if (arg == null)
            return new String();
        else
            return new String("SIN(" + arg.getDescription() + ")");
    }

    /**
     * This method returns the sine of the argument.
	 * @param x independent value (optional)
	 * @return result of the sin transformation
     */
    public double evaluate(double x) throws MPEEvaluationException {
	    // The cached value is reused only when neither dependency flag is set.
	    if (initialized && !isDependent && !isIndexDependent)
	    {
	        return _value;
	    }
	
		begintrace();
		double tmp;
		// An argument with neither dependency flag is evaluated at 0.0 instead of x.
		if (!arg.isDependent() && !arg.isIndexDependent())
			tmp = arg.evaluate(0.0);
		else
			tmp = arg.evaluate(x);
		// Math.sin takes radians, and a NaN or infinite input gives NaN.
		_value = Math.sin(tmp);
		endtrace();
		initialized = true;
		return _value;
    }
    /**
     * This method returns the sine of the argument.
	 * @param values map of independent values for evaluation
	 * @return result of the sin transformation
     */
    public double evaluate(HashMap values) throws MPEEvaluationException {
		// No cache check; this overload re-evaluates on every call.
		begintrace();
		double tmp = arg.evaluate(values);
		_value = Math.sin(tmp);
		endtrace();
		initialized = true;
    	return _value;
    }
    /**
     * Set the single argument to the SIN transformation.
     *
     * For this transformation the dependency flag is the same as for the
     * argument.
	 * @param args Vector of inputs arguments for the transformation
	 * @return error code
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        if (args.size() < 1)
        {
            throw new TPEInvalidArgumentException("SIN", "", "NumericScalar", "");
        }
        else
        {
            arg = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
            // A null conversion result is reported with the argument's ID and raw type.
            if (arg == null)
            {
                throw new TPEInvalidArgumentException("SIN",
                                                      ((MPERawVariable) args.elementAt(0)).getID(),
                                                      "NumericScalar", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
            }
            // Flags are only switched on, and mirror the argument's.
            if (arg.isDependent())
            	isDependent = true;
            if (arg.isIndexDependent())
            	isIndexDependent = true;
        }
        return 0;
    }

}
