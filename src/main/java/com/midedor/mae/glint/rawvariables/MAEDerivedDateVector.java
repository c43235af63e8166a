package com.midedor.mae.glint.rawvariables;

import java.util.Date;

public class MAEDerivedDateVector extends MAEDateVector{
    
    private MAEDateVector _rv;
    private String _name;
    
    /**
     * Wraps another date vector under a new id; a null name throws here, while a null value fails
     * only on first use.
     */
    public MAEDerivedDateVector(MAEDateVector value, String name){
        super();
        _rv = value;
        _name = new String(name);
    }
    
    public String getID() {
        return _name;
    }
    
    public void reset() {
        _rv.reset();
    }
    
    public String getDescription() {
        return "";
    }
    
    /**
     * Just pass the call to the derived value.
     */
    public Date[] evaluate(double aIndependentValue) throws MAEEvaluationException{
        return _rv.evaluate(aIndependentValue);
    }
    
    /**
     * Defers to the MAERV this variable is based on.
     */
    public boolean isConstantLength(){
        // Shape questions go to the wrapped vector, so this view always reports the same length
        // rules.
        return _rv.isConstantLength();
    }
    
    /**
     * Returns the length of the Date vector.
     */
    public int getLength(){
        return _rv.getLength();
    }
    /**
     * Defers to the MAERV this variable is based on.
     */
    public boolean isDependent() {
        return _rv.isDependent();
    }
    
}
