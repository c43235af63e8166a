package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEDerivedCategoricalStringVector extends
    MAECategoricalStringVector {
  private MAECategoricalStringVector _rv;
  private String _name;

  /**
   * Wraps another vector under a new id; a null name throws here, while a null value fails only on
   * first use.
   */
  public MAEDerivedCategoricalStringVector(MAECategoricalStringVector value,
                                           String name) {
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

  /**
   * Just pass the call to the derived value.
   */
  public String[] evaluate(double aIndependentValue) throws
      MAEEvaluationException {
    return _rv.evaluate(aIndependentValue);
  }

  public int[] indexEvaluate(double aIndependentValue) throws
      MAEEvaluationException {
    // Indices refer to the wrapped vector's categories, which getCategories also returns.
    return _rv.indexEvaluate(aIndependentValue);
  }

  public String[] evaluate(HashMap m) throws MAEEvaluationException {
     return( null );
  }

  public String[] getCategories() {
    // Categories always come from the wrapped vector, because setCategories below ignores its
    // input.
    return _rv.getCategories();
  }

  /**
   * No meaning for derived variables; the call is ignored.
   */
  public void setCategories(String[] categroy) {
  }

  public int getLength(){
    // Length comes from the wrapped vector, so it matches that vector's evaluations.
    return _rv.getLength();
  }
  /**
   * Defers to the MAERV this variable is based on.
   */
  public boolean isDependent() {
   return _rv.isDependent();
  }

}
