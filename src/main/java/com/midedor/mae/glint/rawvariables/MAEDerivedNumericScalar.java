package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEDerivedNumericScalar extends MAENumericScalar {

  private MAENumericScalar _rv;
  private String _name;

  /**
   * Wraps another scalar under a new id; a null name throws here, while a null value fails only on
   * first use.
   */
  public MAEDerivedNumericScalar(MAENumericScalar value, String name) {
    _rv = value;
    _name = new String(name);
  }

  public String getID() {
    return _name;
  }

  public void reset() {
    // Forwarded, so resetting this also resets the wrapped scalar.
    _rv.reset();
  }

  public String getDescription() {
    return "";
  }

  public double evaluate(double aIndependentValue) throws MAEEvaluationException {
    return _rv.evaluate(aIndependentValue);
  }

  /**
   * Just pass the call to the derived value.
   */
  public double evaluate(HashMap m) throws MAEEvaluationException {
   return _rv.evaluate(m);
  }

   /**
   * Defers to the MAERV this variable is based on.
   */
  public boolean isDependent() {
   return _rv.isDependent();
  }
}
