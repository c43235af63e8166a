package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
   A MPECategoricalString object is the abstract superclass<BR>
   to all scalar String-valued MPERawVariables that assume one of several categories.<BR>
   Evaluate and IndexEvaluate returns both the name and index of the category returned.

   @see MPERawVariable
*/
abstract public class MPECategoricalString extends MPERawVariable
  implements MPECategoricalStringInt
{
  protected String _value;        // Returned value.
  protected int _indexValue;

public
MPECategoricalString() {
  // Starts with an empty string and index 0 until a subclass evaluates.
  _value = new String();        // Returned value.
  _indexValue = 0;
  }

public
String toString() {
    return new String(getID() + " = " + _value);
}

public abstract
String evaluate(double independentValue) throws MPEEvaluationException;


/**
 * Unless overridden, the map overload returns null and both indexEvaluate overloads return 0.
 */
public
String evaluate(HashMap values) throws MPEEvaluationException {
	return null;
}

public
int indexEvaluate(double independentValue) throws MPEEvaluationException {
	return 0;
}


public
int indexEvaluate(HashMap values) throws MPEEvaluationException {
	return 0;
}

public final
int getRawVariableType() {
    // Type code 6 marks categorical strings.
    return 6;
}

public abstract
String[] getCategories();

public
String getID(int i) {
    // Uses the category name, not the position; for example, "region[north]". i outside the
    // getCategories() bounds throws ArrayIndexOutOfBoundsException.
    return getID() + "[" + getCategories()[i] + ']';
}


}
