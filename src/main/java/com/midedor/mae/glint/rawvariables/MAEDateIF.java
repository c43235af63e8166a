package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.Date;
import java.util.HashMap;

/**
 * The IF for Date
 */

public interface MAEDateIF extends MAERawVariableIF{
    
    /**
     * Returns the Date from the _value that is a date.
     */
    public Date evaluate(double independentValue) throws MAEEvaluationException ;
    
    /**
     * Returns the Date from the _value that is a date.
     */
    public Date evaluate(HashMap m) throws MAEEvaluationException ;
}
