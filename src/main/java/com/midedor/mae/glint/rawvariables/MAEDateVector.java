package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.Date;
import java.util.HashMap;

/**
 * This class is used to store a vector of objects of type Date.
 */
public abstract class MAEDateVector extends MAERawVariable implements MAEDateVectorIF{

    protected Date[] _value = new Date[0];
    /** The length of the vector */
    protected int m_length;
    
    /**
     * Return a String representation of this <code>MAERawVariable</code>
     */
    public String toString(){
        String val = new String(this.getID() + " = ");
        // Null and empty vectors both print as the id followed by " = null".
        if (_value == null ||_value.length ==0 ){
            val = val + "null";
            return val;
        }
        val = val + "[";
        // Stops one element short so the last element is added without a trailing comma, e.g. "d =
        // [x,y]".
        for(int i=0; i < _value.length-1; i++){
            val = val + _value[i];
            val = val + ",";
        }
        val = val + _value[_value.length-1];
        val = val + "]";
        return val;
    }

    /**
     * Default evaluations return null; subclasses override them.
     */
    public Date[] evaluate( HashMap m ) throws MAEEvaluationException {
      return null;
    }


     public Date[] evaluate( double param ) throws MAEEvaluationException {
      return null;
    }
    
     /**
     * Always returns the type code of a Date vector.
     */
     public final int getRawVariableType(){
        // Final, so every date vector subclass reports this same type code.
        return MAERawVariableTypeConstants.MAEDateVector;
     }

    /**
     * This must be overriden and set to true if the length of the array
     * does not depend on the value of its _value.
     */
    public boolean isConstantLength(){
        return false;
    }

    public String getID(int index){
        // E.g. id "d" and index 0 give "d_0"; the index is not range-checked.
        return this.getID() + "_" + index;
    }

    public int getLength(){
        // Stays 0 until setLength is called; it is not derived from _value.
        return m_length;
    }
    public void setLength(int length){
        m_length = length;
    }
   
}
