package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * This transformation finds the absolute value of a numerical scalar
 *
 */
public class MAEAbsTransformation_A1_NS extends MAENumericScalar
{
    /**
     * The scalar whose absolute value is taken. reset() and every evaluation need it to be
     * non-null.
     */
    private MAENumericScalar arg;

    /**
     * Default constructor
     */
    public MAEAbsTransformation_A1_NS() {
    }

    /**
         * Constructor
     * 
         * @param arg  variable to find absolute value
     */
    public MAEAbsTransformation_A1_NS(MAENumericScalar arg) {
    	this.arg = arg;
        if(arg != null && arg.isDependent())
            isDependent = true;
        if(arg != null && arg.isIndexDependent())
            isIndexDependent = true;
    }

    /**
         * This method resets the variable.
     * In other words, a new evaluation has to be done.
     */
    public void reset() {
    	initialized = false;
        arg.reset();
    }

    /**
     * This returns the ID of this variable.
          * 
          * @return  ID of the this variable
          */
    public String getID() {
        if(arg == null)
            return new String();
        return new String("ABS("+arg.getID()+")");              
        
    }

    /**
     * This returns the function description of this variable.
          * 
          * @return  Function description of the this variable
          */
    public String getDescription() {
        if(arg == null)
            return new String();
        return new String("ABS("+arg.getDescription()+")");              
    }

    /**
        * This method performs evaluation of numeric scalar variable.
     * 
     * @param   independentValue  The independent variable value
         *            for the evaluation
     * @return  Evaluation results
     */
    public double evaluate(double independentValue) throws MAEEvaluationException {
    	
        // An argument that depends on neither the independent value nor an index gives a fixed
        // result, so the first one is reused.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        double tmp;
        
        // Such an argument ignores the independent value, so 0.0 is passed in its place.
        if (!arg.isDependent() && !arg.isIndexDependent())
            tmp = arg.evaluate(0.0);
        else
            tmp = arg.evaluate(independentValue);

        // Math.abs maps -0.0 to 0.0 and -Infinity to Infinity, and NaN stays NaN. For example,
        // -3.5 gives 3.5.
        _value = Math.abs(tmp);
        
        initialized = true;
        return _value;
    }

    /**
     * This method performs evaluation of numeric scalar variable.
          * 
          * @param   m  Indices to the numeric scalar variable instance
          * @return  Evaluation results
          */
    public double evaluate(HashMap m) throws MAEEvaluationException {
    	
        // This overload has no cached-result check and always evaluates the argument.
        double tmp = arg.evaluate(m);
        
        _value = Math.abs(tmp);
        
        initialized = true;
        return _value;
    }

    /**
        * This method sets the input numeric scalar variable.
     * 
     * @param args   Array of arguments
     *                
     * @exception MAEInvalidArgumentException   Argument passed is invalid
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {

        // Only the first element is used and further elements are ignored.
        if(args.size() < 1)
            throw new MAEInvalidArgumentException("ABS","","NumericScalar","");

        arg = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(0));
        if(arg == null)
            throw new MAEInvalidArgumentException("ABS",((MAERawVariable) args.elementAt(0)).getID(),"NumericScalar",((MAERawVariable) args.elementAt(0)).getRawVariableType());

        // This transformation inherits the argument's dependence, so the cache in evaluate is
        // skipped whenever the argument varies.
        if(arg.isDependent())
            isDependent = true;

        if(arg.isIndexDependent())
            isIndexDependent = true;
    }
}
