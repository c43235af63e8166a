package com.midedor.pricingengine.glint.rawvariables;

import java.util.Date;
import java.util.HashMap;

/**
   A MPEDate object is the abstract superclass
   to all Date scalar MPERawVariables.<BR>
   It acts as a wrapper for the <code>java.util.Date</code> class.
*/
abstract public class MPEDate extends MPERawVariable
  implements MPEDateInt 
{
  protected Date _value;        // Returned value.

public
MPEDate() {
  // Holds the construction time until a subclass evaluates.
  _value = new Date();        // Returned value.
  }

public
String toString() {
    return new String(getID() + " = " + _value);
}

public abstract
Date evaluate(double independentValue) throws MPEEvaluationException;


public
Date evaluate(HashMap values) throws MPEEvaluationException {
	// Unless overridden, the map overload returns null.
	return null;
}

public final
int getRawVariableType() {
    // Type code 8 marks date scalars.
    return 8;
}


}
