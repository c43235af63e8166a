package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * IF for CompositeNumericVector
 */

public interface MAECompositeNumericVectorIF extends MAERawVariableIF {
    /**
     * Returns the evaluated value of the RawVariable 
     * at the specified independent value.
     */
    public ArrayList evaluate(double independentValue) throws MAEEvaluationException;

    /**
     * Returns the evaluated value of the RawVariable 
     * from the given map of values.
     */
    public ArrayList evaluate(HashMap m) throws MAEEvaluationException;
}
