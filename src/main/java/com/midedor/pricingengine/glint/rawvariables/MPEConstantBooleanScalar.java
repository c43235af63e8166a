/*
 * Raw boolean that always yields the value given at construction, false by default, whatever input
 * it is evaluated with; its ID is that value as text, true or false.
 */
package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

public class
MPEConstantBooleanScalar extends  MPEBooleanScalar{

  private boolean value;

public
MPEConstantBooleanScalar() {
    value = false;
}


public
MPEConstantBooleanScalar(boolean aValue) {
    value = aValue;
}

public
String getID() {
    return new Boolean(value).toString();
}

public
String getDescription() {
    return "";
}

public
boolean evaluate(double aIndependentValue){
    return value;
}


public
boolean evaluate(HashMap values) throws MPEEvaluationException{
    return value;
}

public
boolean getValue() {
    return value;
}


}
