/*
 * Base for raw variables whose value is an array of dates, giving type code 9, a trace-indented
 * dump of the last value and per-element IDs.
 */
package com.midedor.pricingengine.glint.rawvariables;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**

 @see MPERawVariable
*/
abstract public class MPEDateVector extends MPERawVariable
  implements MPEDateVectorInt
{
	protected Date[] _value = new Date[0];

public
String toString() {
    try {
        for( int i = 0 ; i < TRACELEVEL ; i++ )
            GLINTTRACE.write("\t");
    } catch (IOException e) {}

    String val = new String(getID() + " = ");

    // Elements print with Date.toString, and an empty or null array prints as id = null.
    if( (_value==null) || (_value.length==0) )
        return val + "null";

    val += "[";
    for( int i = 0 ; i < _value.length-1 ; i++ ) 
        val += _value[i] + ",";

    val += _value[_value.length-1] + "]";

    return val;
}

public abstract
Date[] evaluate(double independentValue) throws MPEEvaluationException;

public
Date[] evaluate(HashMap values) throws MPEEvaluationException {
	return null;
}

public final
int getRawVariableType() {
    return 9;
}

public
boolean isConstantLength() {
    return false;
}

abstract
public int getLength();

/**
 * Element IDs append an underscore and the index, e.g. due_2.
 */
public
String getID(int i) {
	return getID() + '_' + i;
}

}
