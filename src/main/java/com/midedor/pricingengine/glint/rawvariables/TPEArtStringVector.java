/*
 * Stores a sequence of string arrays for one named variable along with a declared length.
 * Evaluating with a number returns the array at the current index. Evaluating with a map reads the
 * entry keyed by the name. setPersistence switches addValue from appending to replacing, so only
 * the last array remains.
 */
package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;

public class TPEArtStringVector
  extends MPEStringVector {
  private String    name;
  private String    desc;
  private int       length;

  private ObjectArrayList values = new ObjectArrayList();

  private int       index = 0;
  private boolean   persistence = false;


  public TPEArtStringVector (String name, String desc, boolean dependent, int length) {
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


  /**
   * The argument is ignored; index alone decides the result.
   */
  public String[] evaluate(double i) {
    return (String[])values.get(index);
  }

  public String[] evaluate(HashMap m) {
    return (String[]) m.get(getID());
  }

  public int getLength () {
    return length;
  }


  public void addValue (String[] value) {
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
