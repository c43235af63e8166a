package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

//** Class-handle String which is a constant value
public class MAEConstantString extends MAEString {

  private static final String quote = "\"";


  public MAEConstantString() {
    super();
  }

  /**
   * The string passed in contains the constant enclosed in
   * quotes.
   */
  public MAEConstantString(String value) {
    super();
    // Drops the first and last characters without checking that they are quotes; input shorter
    // than two characters throws.
    _value = value.substring(1, value.length()-1) ;
  }

  /**
   * The id is the string represented with quotes around it.
   */
  public String getID() {
    // Restores the quotes, so a quoted abc input gives back the same quoted id.
    return quote + _value + quote;
  }

  public String getDescription() {
    return "";
  }

  /** The independent value has no bearing on the output */
  public String evaluate(double independentValue) {
    return _value;
  }
  
  /** The independent value has no bearing on the output */
  public String evaluate(HashMap m) {
    return _value;
  }


  /**
   * Demo: prints the quoted input, then the same quoted id, then abc.
   */
  public static void main(String[] args){
    String desc = new String("\"abc\"");
    System.out.println(desc);
    MAEConstantString myConstantString = new MAEConstantString(desc);
    System.out.println(myConstantString.getID());
    System.out.println(myConstantString.evaluate(0));
  }

}
