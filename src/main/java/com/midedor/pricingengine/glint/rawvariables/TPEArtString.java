/*
 * Stores a sequence of strings for one named variable. Evaluating with a number returns the string
 * at the position set by setIndex. Evaluating with a map returns the map entry keyed by the
 * variable's name. After setPersistence, addValue clears the list so only the latest string stays.
 */
package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;

public class TPEArtString
  extends MPEString {
  private String    name;
  private String    desc;

  private ObjectArrayList values = new ObjectArrayList();

  private int       index = 0;
  private boolean   persistence = false;


  public TPEArtString (String name, String desc, boolean dependent) {
    this.name = name;
    this.desc = desc;
    this.isDependent = dependent;
  }


  public String getID() {
    return name;
  }


  public String getDescription() {
    return desc;
  }


  /**
   * The argument is ignored; the result depends only on index.
   */
  public String evaluate(double i) {
    return (String) values.get(index);
  }

  public String evaluate(HashMap m) {
    return (String) m.get(getID());
  }

  public void addValue (String value) {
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
