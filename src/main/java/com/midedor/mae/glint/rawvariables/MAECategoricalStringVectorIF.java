package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * IF for MAECategoricalStringVector
 */
public interface MAECategoricalStringVectorIF extends MAERawVariableIF, MAERVCatTypeIF {
    
    /**
     * Returns the lengths of the concatenated string arrays.
     * The lengths returned should be the lengths of the
     * constituent string arrays(The terms that were separated by cats).
     */
    public int getLength();
    
    /** Returns a String[] containing elements of the Vector found in the appropriate location. */
    public String[] evaluate(double independentValue) throws MAEEvaluationException ;

    /** Returns a String[] containing elements of the Vector found in the appropriate location. */
    public String[] evaluate(HashMap m) throws MAEEvaluationException ;

    /**
     * Returns an int[] containing indices of the strings that represent
     * the RawVariable at the independent value.
     */
    public int[] indexEvaluate(double independentValue) throws
    MAEEvaluationException;
    
    /**
     * Returns an int[] containing indices of the strings that represent
     * the RawVariable at the given steady state.
     */
    public int[] indexEvaluate(HashMap m) throws
    MAEEvaluationException;
}
