package com.midedor.mae.glint.rawvariables;

import java.util.Date;
import java.util.HashMap;

public class MAEDerivedDate extends MAEDate{
    
    private MAEDate _rv;
    private String _name;
    
    /**
     * Wraps another date under a new id; a null name throws here, while a null value fails only on
     * first use.
     */
    public MAEDerivedDate(MAEDate value, String name){
        super();
        _rv = value;
        _name = new String(name);
    }
    
    public String getID() {
        return _name;
    }
    
    public void reset() {
        // Forwarded, so resetting this also resets the wrapped date.
        _rv.reset();
    }
    
    public String getDescription() {
        // An empty description, the same as the other derived variables.
        return new String();
    }
    
    /**
     * Just pass the call to the derived value.
     */
    public Date evaluate(double independentValue) throws MAEEvaluationException{
        return _rv.evaluate(independentValue);
    }
    
    /**
     * Just pass the call to the derived value.
     */
    public Date evaluate(HashMap m) throws MAEEvaluationException{
        return _rv.evaluate(m);
    }

    /**
     * Defers to the MAERV this variable is based on.
     */
    public boolean isDependent() {
        return _rv.isDependent();
    }
}
