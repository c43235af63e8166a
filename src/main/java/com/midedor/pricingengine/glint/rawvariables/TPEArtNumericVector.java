/*
 * Stores a sequence of double arrays for one named variable and hands back the one at the current
 * index. It can return that array either as a plain array or wrapped in a Colt
 * SparseDoubleMatrix1D. Map-based evaluation reads the array keyed by the variable's name. Once
 * setPersistence is called, addValue keeps only the newest array.
 */
package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.ObjectArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import java.util.HashMap;

public class TPEArtNumericVector
  extends MPENumericVector {
  private String    name;
  private String    desc;
  private int       length;

  private ObjectArrayList values = new ObjectArrayList();

  private int       index = 0;
  private boolean   persistence = false;


  public TPEArtNumericVector (String name, String desc, boolean dependent, int length) {
    this.name = name;
    this.desc = desc;
    this.isDependent = dependent;
    this.length = length;
  }


  public String getID() {
    return name;
  }


  public String getDescription() {
    return desc;
  }


  public double[] evaluate(double i) {
    return (double[]) values.get(index);
  }

  public double[] evaluate(HashMap m) {
    return (double[]) m.get(getID());
  }

  /**
   * Builds a new SparseDoubleMatrix1D from the array at index and also keeps it in the inherited
   * _sparseValue. The argument is ignored; for data [0, 2.5, 0] the result has size 3 with one
   * nonzero entry.
   */
  public SparseDoubleMatrix1D sparseEvaluate(double i) {
    double[] data = (double[])values.get(index);
    _sparseValue = new SparseDoubleMatrix1D(data);
    return _sparseValue;
  }

  /**
   * Builds a fresh sparse vector from the map entry without updating _sparseValue.
   */
  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) {
    return (new SparseDoubleMatrix1D ((double[]) m.get(getID())));
  }

  public int getLength () {
    return length;
  }


  public void addValue (double[] value) {
    if (persistence) {
	    values.clear();
	  }
    values.add(value);
  }


  public void setIndex (int i) {
    index = i;
  }


  public void setPersistence() {
    persistence = true;
  }

}
