/*
 * Base for raw variables whose value is a boolean array: it supplies type code 3, a readable dump
 * of the last value and per-element IDs, while subclasses supply the main evaluation and the
 * length.
 */
package com.midedor.pricingengine.glint.rawvariables;

import java.io.IOException;
import java.util.HashMap;

/**
   A MPEBooleanVector object is the abstract superclass
   to all Boolean Vector MPERawVariables.<BR>

   @see MPERawVariable
*/
abstract public class MPEBooleanVector extends MPERawVariable
  implements MPEBooleanVectorInt
{

    protected boolean[] _value = new boolean[0]; // Returned value.

    public
String toString() {
    // Writes TRACELEVEL tabs to the shared trace stream as a side effect; write errors are
    // ignored.
    try {
        for( int i = 0 ; i < MPERawVariable.TRACELEVEL ; i++ )
            MPERawVariable.GLINTTRACE.write("\t");
    } catch (IOException e) {}

    String val = new String(getID() + " = ");

    // Null or empty gives e.g. flag = null, while {true,false} gives flag = [true,false].
    if( (_value==null) || (_value.length==0) )
        return val + "null";

    val += "[";
    for( int i = 0 ; i < _value.length-1 ; i++ ) 
        val += _value[i] + ",";

    val += _value[_value.length-1] + "]";

    return val;
    }

public abstract
boolean[] evaluate(double independentValue) throws MPEEvaluationException;

public
boolean[] evaluate(double independentValue, int[] additionalValues)
 throws MPEEvaluationException {
	return null;
}

public
boolean[] evaluate(HashMap values) throws MPEEvaluationException {
	return null;
}

public final
int getRawVariableType() {
    return 3;
}

public
boolean isConstantLength() {
    return false;
}

abstract
public int getLength();

public
String getID(int i) {
	// Element IDs append an underscore and the index, e.g. flag_2.
	return getID() + '_' + i;
}

}
