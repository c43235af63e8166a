package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEDerivedBooleanScalar extends MAEBooleanScalar {

  private MAEBooleanScalar _rv;
  private String _name;

  /**
   * Wraps another scalar under a new id; a null name throws here, while a null value fails only on
   * first use.
   */
  public MAEDerivedBooleanScalar(MAEBooleanScalar value, String name) {
   _rv = value;
   _name = new String(name);
  }

  public void reset() {
   // Forwarded, so resetting this also resets the wrapped variable and every other wrapper that
   // shares it.
   _rv.reset();
  }

  public String getID() {
    return _name;
  }

  public String getDescription() {
    return "";
  }

  public boolean evaluate(double aIndependentValue) throws MAEEvaluationException {
    return _rv.evaluate(aIndependentValue);
  }


  /**
   * Just pass the call to the derived value.
   */
  public boolean evaluate( HashMap m ) throws MAEEvaluationException {
    return _rv.evaluate( m );
  }
  
  /**
   * Defers to the MAERV this variable is based on.
   */
  public boolean isDependent() {
   return _rv.isDependent();
  }
}
