package com.midedor.mae.glint.rawvariables;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import java.util.HashMap;

public class MAEDerivedNumericVector extends MAENumericVector {

  private MAENumericVector _rv;
  private String _name;

  /**
   * Wraps another vector under a new id; a null name throws here, while a null value fails only on
   * first use.
   */
  public MAEDerivedNumericVector(MAENumericVector value, String name) {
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

  public double[] evaluate(double aIndependentValue) throws MAEEvaluationException {
    return _rv.evaluate(aIndependentValue);
  }


  /**
   * Just pass the call to the derived value.
   */
  public double[] evaluate( HashMap m ) throws MAEEvaluationException {
    return _rv.evaluate( m );
  }

   public SparseDoubleMatrix1D sparseEvaluate(double
      aIndependentValue) throws MAEEvaluationException {
    // Sparse forms are forwarded too, so the wrapped vector's own sparse results are returned
    // unchanged.
    return _rv.sparseEvaluate(aIndependentValue);
  }

  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws
      MAEEvaluationException {
    return _rv.sparseEvaluate(m);
  }

  public boolean isConstantLength(){
    return _rv.isConstantLength();
  }
  /**
   * Returns the length of the array of doubles this represents.
   */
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
