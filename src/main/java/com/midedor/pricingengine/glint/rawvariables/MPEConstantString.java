package com.midedor.pricingengine.glint.rawvariables;

import java.util.HashMap;

public class
MPEConstantString extends  MPEString{

  private static final String quote = "\"";
  private String value;

/**
 * Leaves value null, so getID returns the text null inside quotes.
 */
public
MPEConstantString() {
}


/** Strips the first and last character (the surrounding quotes). */
public
MPEConstantString(String value) {
   // The argument needs at least two characters, or StringIndexOutOfBoundsException is thrown;
   // "\"abc\"" stores abc.
   this.value = value.substring(1,value.length() - 1);
}

/** The id will be the constant with quotes around it. */
public
String getID() {
   return quote + value + quote;
}

public
String getDescription() {
    return new String();
}

public
String evaluate(double independentValue) {
    return value;
}

public
String evaluate(HashMap values) throws MPEEvaluationException {
    return value;
}

}
