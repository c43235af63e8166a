/*
 * Base for raw variables whose value is one category string per element, with a parallel index
 * array. It gives type code 7, while subclasses supply evaluation, the category list and the
 * length.
 */
package com.midedor.pricingengine.glint.rawvariables;

import java.io.IOException;
import java.util.HashMap;

abstract public class MPECategoricalStringVector extends MPERawVariable
  implements MPECategoricalStringVectorInt{


  protected String[] _value;    // Returned value.
  protected int[] _indexValue;

public
MPECategoricalStringVector() {
  _value = new String[0];        // Returned value.
  _indexValue = new int[0];
  }

public
String toString() {
    try {
        // Indents the shared trace stream by TRACELEVEL tabs before the string is built;
        // IOException is ignored.
        for( int i = 0 ; i < TRACELEVEL ; i++ )
            GLINTTRACE.write("\t");
    } catch (IOException e) {}

    String val = new String(getID() + " = ");

    // Both arrays start empty, so before a subclass stores a value this prints id = null.
    if( (_value==null) || (_value.length==0) )
        return val + "null";

    val += "[";
    for( int i = 0 ; i < _value.length-1 ; i++ )
        val += _value[i] + ",";

    val += _value[_value.length-1] + "]";

    return val;
}


public abstract
String[] evaluate(double independentValue) throws MPEEvaluationException;


public
String[] evaluate(HashMap values) throws MPEEvaluationException {
	return null;
}

public
int[] indexEvaluate(double independentValue) throws MPEEvaluationException {
	return null;
}

public
int[] indexEvaluate(HashMap values) throws MPEEvaluationException {
	return null;
}

public final
int getRawVariableType() {
    return 7;
}

public abstract
String[] getCategories();

abstract
public int getLength();

/**
 * With categories {low,high}, i = 1 gives id[high]; an i outside the list throws
 * ArrayIndexOutOfBoundsException.
 */
public
String getID(int i) {
    return getID() + "[" + getCategories()[i] + ']';
}


}
