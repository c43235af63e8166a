/*
 * Interface for raw variables whose value is an array of Dates, got either at an independent value
 * or from a map of values.
 */
package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.Date;
import java.util.HashMap;

public interface MAEDateVectorIF extends MAERawVariableIF, MAERVVecTypeIF{
    
    public Date[] evaluate(double independentValue) throws MAEEvaluationException ;
    
    public Date[] evaluate(HashMap m) throws MAEEvaluationException ;
    
}
