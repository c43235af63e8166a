package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.DoubleArrayList;

import java.util.HashMap;

/**
 * Numeric variable that can also act as an index. Its list holds the index range at index.
 */
public class TPEArtNumericScalar
  extends MPENumericScalar implements MPEIndexable {
  private String    name;
  private String    desc;

  private DoubleArrayList values = new DoubleArrayList();

  private int       index = 0;
  private boolean   persistence = false;

  private double _value = 0;
  private int _indexValue = 0;
  private boolean _usedAsIndex = false;


  public TPEArtNumericScalar (String name, String desc, boolean dependent) {
    this.name = name;
    this.desc = desc;
    this.isDependent = dependent;
    _isIndexable = true;
  }


  public String getID() {
    return name;
  }


  public String getDescription() {
    return desc;
  }


  /**
   * The checks run in this order. A variable named model_param returns iv even with no values. An
   * index past the end gives MAX_VALUE even after setIndexValue.
   */
  public double evaluate(double iv) {

    // the model parameter evaluates to the independent value itself
    if (name.equals("model_param")) return iv;

    if (index >= values.size()) {
      //this indexable variable has reached end of its range
      //evaluate it as MAX_VALUE so that it results in an error
      return Double.MAX_VALUE;
    }
    if (_usedAsIndex) return _value;
    return values.get(index);
  }


  public double evaluate(HashMap m) {
     return ((Double)m.get(getID())).doubleValue();
  }

  public void addValue (double value) {
    if (persistence) {
      values.clear();
    }
    values.add(value);
  }

  /** The stored value of the current item; evaluate gives the independent value for model_param. */
  public double getValue() {
    return values.get(index);
  }

  public void setIndex (int i) {
    index = i;
  }

  public void setPersistence() {
    persistence = true;
  }

  /**
   * The stored value is truncated to int, e.g. 3.7 gives a range of 3.
   */
  public int getIndexRange(){
    return (int) values.get(index);
  }

  /**
   * Once called, evaluate returns this value instead of the list entry; nothing shown turns it
   * back off.
   */
  public void setIndexValue(int i){
    _usedAsIndex = true;
    _indexValue = i;
    _value = (double) _indexValue;
  }

}
