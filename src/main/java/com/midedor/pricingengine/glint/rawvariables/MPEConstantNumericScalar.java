/*
 * Raw number that yields the value given at construction, 0 by default, regardless of input; its
 * ID is Double.toString of the value, e.g. 3 becomes 3.0.
 */
package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

public class
MPEConstantNumericScalar extends  MPENumericScalar{

  private double value;

public
MPEConstantNumericScalar() {
    value = 0;
}


public
MPEConstantNumericScalar(double aValue) {
    value = aValue;
}

public
String getID() {
    return new Double(value).toString();
}

public
String getDescription() {
    return "";
}

public
double evaluate(double aIndependentValue){
    return value;
}


public
double evaluate(HashMap values) throws MPEEvaluationException{
    return value;
}

public
double getValue() {
    return value;
}


}
