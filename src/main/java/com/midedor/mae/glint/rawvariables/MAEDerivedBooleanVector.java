package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEDerivedBooleanVector extends MAEBooleanVector {
  private MAEBooleanVector _rv;
  private String _name;

  /**
   * Wraps another vector under a new id; a null name throws here, while a null value fails only on
   * first use.
   */
  public MAEDerivedBooleanVector(MAEBooleanVector value, String name) {
    _rv = value;
    _name = new String(name);
  }

  public String getID() {
    return _name;
  }

  public void reset() {
    // Forwarded, so resetting this also resets the wrapped vector.
    _rv.reset();
  }

  public String getDescription() {
    return "";
  }

  /**
   * delegate to other variable and return results. If this method
   * doesn't have this signature it calls the baseclass.
   * and the other evaluate doesn't get called.
   */
  public boolean[] evaluate(double aIndependentValue) throws
      MAEEvaluationException {
    return _rv.evaluate(aIndependentValue);
  }


  /**
   * Just pass the call to the derived value.
   */
  public boolean[] evaluate( HashMap m ) throws MAEEvaluationException {
    return _rv.evaluate( m );
  }

  public boolean isConstantLength(){
    // Length questions go to the wrapped vector, so this view always reports the same shape.
    return _rv.isConstantLength();
  }
  /**
   * Returns the length of the array of bool this represents.
   */
  public int getLength() {
   return _rv.getLength();
  }
  /**
   * Defers to the MAERV this variable is based on.
   */
  public boolean isDependent() {
   return _rv.isDependent();
  }
}
