package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * The MAEEarliestDateTransformation_A1_D is a MAEDate which 
 * represents the operation "Earliest Date". <br>
 * The earliest date is the minimum values of the input vector.
 */
public class MAEEarliestDateTransformation_A1_D extends MAEDate 
{

    /**
     * arg1 is null after the no-argument constructor until setArgument succeeds; getID and
     * getDescription then return an empty string.
     */
    private MAEDateVector arg1;
           
    /**
     * Constructor.
     */
    public MAEEarliestDateTransformation_A1_D()
    {
        super();
    }
    
    /**
     * Constructor.
     * @param a1 date vector to find the earliest date.<br>
    */
    public MAEEarliestDateTransformation_A1_D(MAEDateVector a1) 
    {
        super();
        arg1 = a1;
    }    
                
    /**
     * Reset component variable, i.e. set initialized to false
     * for this and all subcomponents.
     */
    public void reset()
    {
        initialized = false;
        // arg1 must be set, or this throws NullPointerException.
        arg1.reset();
    }
    
    /**
     * Get unique identifier.
     * @return The identifier.
     */
    public String getID() 
    {
        if (arg1 == null)
            return new String();
        else
            return new String("EARLIESTDATE(" + arg1.getID() + ")"); 
    }
    
    /**
     * Get variables descriptive name
     * @return The description.
     */
    public String getDescription() 
    { 
        if (arg1 == null)
            return new String();
        else
            return new String("EARLIESTDATE(" + arg1.getDescription() + ")"); 
    }
    
    /**
     * Evaluate result: finds and returns the earliest date value
     * out of a date vector.
     * @param _independentvalue Independent variable value.
     * @return Date value.
     * @exception MAEEvaluationException If an error occurs
     */
    public Date evaluate(double _independentvalue) 
                           throws MAEEvaluationException 
    {
        // A constant result is cached after the first evaluation and returned until reset().
        if (initialized && !isDependent && !isIndexDependent)
           return _value; 

 
        Date min;
        try 
        {     
            Date[] dateVec; 
            // A constant date vector gives the same dates for any input, so it is evaluated at
            // 0.0.
            if (!arg1.isDependent() && !arg1.isIndexDependent())
                dateVec = arg1.evaluate(0.0);
            else 
                dateVec = arg1.evaluate(_independentvalue);

            // An empty vector returns new Date(0) without updating _value or initialized, so
            // nothing is cached for it.
            if (dateVec.length <= 0)
                return new Date(0);

            min = dateVec[0];
            // The strict before() keeps the lowest index among equal earliest dates. Example: {D3,
            // D1, D1'} with D1 equal to D1' returns the element at index 1.
            for ( int i=1; i < dateVec.length; i++ ) 
                if ( dateVec[i].before(min) ) 
                    min = dateVec[i];

        } 
        catch (Exception e) 
        {
            // Any failure, including a null element or an unset arg1, is rethrown as
            // MAEEvaluationException prefixed with this transformation's ID.
            throw new MAEEvaluationException(getID() + ": "+e); 
        }

        _value = min;
        initialized = true;
        return _value;
    }

    /**
     * Evaluate result: finds and returns the earliest date value
     * out of a date vector.
     * @param _values HashMap of values.
     * @return Date value.
     * @exception MAEEvaluationException If an error occurs
     */
    public Date evaluate(HashMap _values) 
                           throws MAEEvaluationException 
    {
        // This overload never uses the cache; it always recomputes from the map.
        Date min;
        try 
        {     
            Date[] dateVec = arg1.evaluate(_values);
            if (dateVec.length <= 0)
                return new Date(0);

            min = dateVec[0];
            for ( int i=1; i < dateVec.length; i++ ) 
                if ( dateVec[i].before(min) ) 
                    min = dateVec[i];

        } 
        catch (Exception e) 
        {
            throw new MAEEvaluationException(getID() + ": "+e); 
        }

        _value = min;
        initialized = true;
        return _value;
    }

    /**
     * Set component variable from the given arguments.
     * @param args Vector of arguments
     * @exception MAEInvalidArgumentException If an error occurs
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException
    {
        // Only the first argument is used; any further arguments are ignored.
        if (args.size() < 1)
            throw new MAEInvalidArgumentException("EARLIESTDATE","","Date","");
        
        arg1 = MAETransformation.convertRawToDateVector((MAERawVariable)args.elementAt(0));
        if (arg1 == null)
            throw new MAEInvalidArgumentException("EARLIESTDATE",
                            ((MAERawVariable)args.elementAt(0)).getID(),
                            "Date",
                            ((MAERawVariable)args.elementAt(0)).getRawVariableType());


        // These flags are only ever set, never cleared.
        if (arg1.isDependent())
            isDependent = true;
        if (arg1.isIndexDependent())
            isIndexDependent = true;
    }
}
