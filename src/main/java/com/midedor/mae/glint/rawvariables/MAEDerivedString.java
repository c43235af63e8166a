package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEDerivedString extends MAEString{
    
    private MAEString _rv;
    private String _name;
    
    /**
     * Wraps another string under a new id; a null name throws here, while a null value fails only
     * on first use.
     */
    public MAEDerivedString(MAEString value, String name){
        super();
        _rv = value;
        _name = new String(name);
    }
    
    public String getID() {
        return _name;
    }
    
    public void reset() {
        // Forwarded, so resetting this also resets the wrapped string.
        _rv.reset();
    }
    
    public String getDescription() {
        return new String();
    }
    
    /**
     * Just pass the call to the derived value.
     */
    public String evaluate(double independentValue) throws MAEEvaluationException {
        return _rv.evaluate(independentValue);
    }
    
    /**
     * Just pass the call to the derived value.
     */
    public String evaluate(HashMap m) throws MAEEvaluationException {
        return _rv.evaluate(m);
    }
    
    /**
     * Defers to the MAERV this variable is based on.
     */
    public boolean isDependent() {
        return _rv.isDependent();
    }
}
