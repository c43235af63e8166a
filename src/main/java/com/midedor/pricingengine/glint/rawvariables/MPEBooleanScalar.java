package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

/**
   A MPEBooleanScalar object is the abstract superclass
   to all Boolean Scalar MPERawVariables.<BR>

   @see MPERawVariable
*/
abstract public class MPEBooleanScalar extends MPERawVariable
  implements MPEBooleanScalarInt 
{
  protected boolean _value;        // Returned value.

public
String toString() {
    return new String(getID() + " = " + _value);
}

public abstract
boolean evaluate(double independentValue) throws MPEEvaluationException;


/**
 * Unless a subclass overrides it, the map-based overload always returns false.
 */
public
boolean evaluate(HashMap values) throws MPEEvaluationException {
	return false;
}

/**
 * Type code 2 marks boolean scalars; the method is final, so subclasses cannot change it.
 */
public final
int getRawVariableType() {
    return 2;
}


}
