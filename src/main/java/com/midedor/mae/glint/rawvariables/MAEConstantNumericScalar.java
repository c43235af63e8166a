package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

//** Class-handle NumericScalar which is a constant value
public class MAEConstantNumericScalar extends MAENumericScalar {

   
  private double value;
 
  public MAEConstantNumericScalar() {
    // The default constant is 0.0, with id "0.0".
    value = 0 ;
  }
 
  public MAEConstantNumericScalar(double aValue ) {
    value = aValue ;
  }
  /**
   * The name is actually the value of the rv as a string.
   */
  public String getID() {
     // Uses the Double.toString form, e.g. 2 gives "2.0", so equal values share an id.
     return new Double(value).toString();
  }

  public String getDescription() {
    return "";
  }

  /** The independent value has no bearing on the output */
  public double evaluate(double aIndependentValue) {
    return value;
  }
  
  /** The independent value has no bearing on the output */
  public double evaluate(HashMap m) {
    return value;
  }


}
