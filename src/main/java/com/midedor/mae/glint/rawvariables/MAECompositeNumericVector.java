package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.ArrayList;

/**
 * abstract class for MAECNV
 */

public abstract class MAECompositeNumericVector extends MAERawVariable implements MAECompositeNumericVectorIF {
    protected ArrayList _value = new ArrayList();
    /** The count is the number of constituent NumericVectors. */
    protected int m_length;
    /**
     * Return a String representation of this Raw Variable
     */
    public String toString(){return null;}
    /**
     * Most of the <code>MAERawVariable</code>'s do not have constant length.
     * Override this method in case of arithmetic raw variables.
     */
    public boolean isConstantLength(){
        return false;
    }
    /**
     * The id should be of the form rvID_index
     * the index starting at 0.
     */
    public String getID(int index){
        // E.g. id "rv" and index 2 give "rv_2"; the index is not checked against getLength.
        return this.getID() + "_" + index;
    }
    /**
     * Returns the number of constituent numeric vectors.
     */
    public int getLength(){
        // Stays 0 until setLength is called; nothing here ties it to the actual number of
        // constituents.
        return m_length;
    }
    /**
     * Sets the length to count.
     */
    public void setLength(int length){
        m_length = length;
    }
    /**
     * Always returns the type code of CompositeNumericVector.
     */
     public final int getRawVariableType(){
        // Final, so every composite subclass reports this same type code.
        return MAERawVariableTypeConstants.MAECompositeNumericVector;
     }
    /**
     * Returns false because we assume that a composite
     * raw variable cant be dependent since there is no way of combining
     * raw variables that are dependent for example a sensitivity
     * variable.
     */
    public boolean isDependent(){
        return false;
    }
    /**
     * Returns false because we assume that a composite
     * raw variable cant be index dependent since there is no way of combining
     * raw variables that are index dependent for example a date vector.
     */
    public boolean isIndexDependent() {
        return false;
    }
}
