package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.Date;
import java.util.HashMap;

/**
 * The value of a MAEDate is one instance of java.util.date
 */
public abstract class MAEDate extends MAERawVariable implements MAEDateIF{
    /**
     * Defaults to the creation time, which toString shows until a subclass sets it.
     */
    protected Date _value = new Date();

    /**
     * Return a String representation of this <code>MAERawVariable</code>
     */
    public String toString(){
        return new String(this.getID() + " = " + _value);
    }

    /**
     * Default evaluations return null; subclasses override them.
     */
    public Date evaluate( HashMap m ) throws MAEEvaluationException {return null;}
    /**
     * Base versions return null instead of throwing, so a subclass that does not override them
     * evaluates to null.
     */
    public Date evaluate( double param ) throws MAEEvaluationException  {return null;}
    
     /**
     * Always returns the type code of Date.
     */
     public final int getRawVariableType(){
        // Final, so every date subclass reports this same type code.
        return MAERawVariableTypeConstants.MAEDate;
     }

   
}
