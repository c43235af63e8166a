package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * The MAEEqualsTransformation_A2_BS is a MAEBooleanScalar which represents a 
 * MAE EQUALS function. The EQUALS represents a boolean comparison  <br>
 *                   Boolean Scalar: 
 *                   x = {0 for y != z, 1 for y = z}
 *                   where y is a MAENumericScalar 
 *                    and  z is a MAENumericScalar 
 */
public class MAEEqualsTransformation_A2_BS extends MAEBooleanScalar
{

    /**
     * Operands come from the two-argument constructor or setArgument. The no-argument constructor
     * leaves them null, and getID and getDescription then return an empty string.
     */
    private MAENumericScalar arg1;
    private MAENumericScalar arg2;
        
    /**
     * Constructor.
     * @param a1 MAENumericScalar (scalar 1).<br>
     * @param a2 MAENumericScalar (scalar 2).<br>
     */
    public MAEEqualsTransformation_A2_BS(MAENumericScalar a1,
                                          MAENumericScalar a2)
    {
        super();
        arg1 = a1;
        arg2 = a2;
    }
    
    /**
     * Reset component variable, i.e. set initialized to false
     * for this and all subcomponents.
     */
    public void reset()
    {
        initialized = false;
        // Both operands must be set, or these calls throw NullPointerException.
        arg1.reset();
        arg2.reset();
    }
    

    public MAEEqualsTransformation_A2_BS()
    {
        super();
    }
    
    /**
     * Get unique identifier.
     * @return The identifier.
     */
    public String getID() 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("EQUALS(" + arg1.getID() + "," + arg2.getID() + ")"); 
    }
    
    /**
     * Get descriptive name
     * @return The description.
     */
    public String getDescription() 
    { 
    	if (arg1 == null || arg2 == null)
    		return new String();
    	else
    		return new String("EQUALS(" + arg1.getDescription() + "," + arg2.getDescription() + ")"); 
    }
    
    /**
     * Evaluate result: the element arg1 compared to arg2; 
     * the result is 1 if arg1-value EQUALS arg2-value and 0 otherwise. 
     * @param _independentvalue Independent variable value.
     * @return Boolean value of values.
     * @exception MAEEvaluationException If an error occurs
     */
    public boolean evaluate(double _independentvalue) throws MAEEvaluationException 
    {
        // A result independent of both the independent value and the index is computed once and
        // returned until reset() clears initialized.
        if (initialized && !isDependent && !isIndexDependent)
            return _value;

        double tmp1;
        // A constant operand yields the same value for any input, so it is evaluated at 0.0.
        if (!arg1.isDependent() && !arg1.isIndexDependent())
            tmp1 = arg1.evaluate(0.0);
        else
            tmp1 = arg1.evaluate(_independentvalue);

        double tmp2;
        if (!arg2.isDependent() && !arg2.isIndexDependent())
            tmp2 = arg2.evaluate(0.0);
        else
            tmp2 = arg2.evaluate(_independentvalue);

        // Exact double comparison with no tolerance. 0.1 + 0.2 against 0.3 gives false, -0.0
        // against 0.0 gives true, and NaN never equals anything, itself included.
        if (tmp1 == tmp2)
            _value = true;
        else
            _value = false;

        initialized = true;
        return _value;
    }
    
    /**
     * Evaluate result: the element arg1 compared to arg2; 
     * the result is 1 if arg1-value EQUALS arg2-value and 0 otherwise.
     * @param _values HashMap of values
     * @return Boolean Scalar.
     * @exception MAEEvaluationException If an error occurs
     */
    public boolean evaluate(HashMap _values) 
                              throws MAEEvaluationException
    {
        // No cache check here; both operands are evaluated on every call.
        double tmp1 = arg1.evaluate(_values);
        double tmp2 = arg2.evaluate(_values);
        
        if (tmp1 == tmp2)
            _value = true;
        else
            _value = false;

        initialized = true;
        return _value;
    }
        
        
    /**
     * Set component variables from the given arguments.
     * @param args Vector of arguments
     * @exception MAEInvalidArgumentException If an error occurs
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException
    {
        // Only the first two arguments are read; extras are ignored.
        if (args.size() < 2)
            throw new MAEInvalidArgumentException("EQUALS","","NumericScalar","");
                
        arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
        arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));

        if (arg1 == null)
            throw new MAEInvalidArgumentException("EQUALS",
                                                  ((MAERawVariable)args.elementAt(0)).getID(),
                                                  "NumericScalar",
                                                  ((MAERawVariable)args.elementAt(0)).getRawVariableType());
        if (arg2 == null)
            throw new MAEInvalidArgumentException("EQUALS",
                                                  ((MAERawVariable)args.elementAt(1)).getID(),
                                                  "NumericScalar",
                                                  ((MAERawVariable)args.elementAt(1)).getRawVariableType());
        
        // The flags can only turn on. A later setArgument with constant operands keeps flags set
        // by an earlier call.
        if (arg1.isDependent() || arg2.isDependent())
                isDependent = true;
        if (arg1.isIndexDependent() || arg2.isIndexDependent())
            isIndexDependent = true;
    }
}
