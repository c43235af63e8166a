package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEDerivedCategoricalString extends MAECategoricalString {
  private MAECategoricalString _rv;
  private String _name;

  /**
   * Wraps another variable under a new id; a null name throws here, while a null value fails only
   * on first use.
   */
  public MAEDerivedCategoricalString(MAECategoricalString value, String name) {
    _rv = value;
    _name = new String(name);
  }

  public String getID() {
    return _name;
  }

  public void reset() {
    _rv.reset();
  }

  public String getDescription() {
    return "";
  }

  public String evaluate(double aIndependentValue) throws MAEEvaluationException {
    return _rv.evaluate(aIndependentValue);
  }

  /**
   * Just pass the call to the derived value.
   */
  public String evaluate(HashMap m) throws MAEEvaluationException {
   return _rv.evaluate(m);
  }

  public int indexEvaluate( double aIndependentValue ) throws
      MAEEvaluationException {
    // Indices refer to the wrapped variable's categories.
    return _rv.indexEvaluate( aIndependentValue );
  }
  public String[] getCategories() {
    // Categories always come from the wrapped variable, because setCategories below ignores its
    // input.
    return _rv.getCategories();
  }
  /**
   * No meaning for derived variables; the call is ignored.
   */
  public void setCategories(String[] categroy) {
  }

   /**
   * Defers to the MAERV this variable is based on.
   */
  public boolean isDependent() {
   return _rv.isDependent();
  }
}
