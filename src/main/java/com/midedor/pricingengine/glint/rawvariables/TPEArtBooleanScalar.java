package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.BooleanArrayList;

import java.util.HashMap;

/**
 * Class for artificial boolean scalar raw variables.
 */

public class TPEArtBooleanScalar
  extends MPEBooleanScalar {

  private String name;
  private String desc;
  
  /** List used to store the values returned by the raw value */
  private BooleanArrayList values = new BooleanArrayList();
  /** Index used to keep the track of the actual instance of values */
  private int index = 0;
  /** Flag used to determine wether the values stored in the list are persistent */
  private boolean persistence = false;

  /**
   * Constructor of a TPEArtBooleanScalar.
   * @param name The name of the raw variable. Must be unique.
   * @param desc The description of the raw variable
   * @param dependent
   * Flag used to determine wether variable derives its value from another
   * depends variable, such as node count
   */
  public TPEArtBooleanScalar(String name, String desc, boolean dependent) {
    super();
    this.name = name;
    this.desc = desc;
    isDependent = dependent;
  }

  /**
   * Return the name of the variable.
   * @return The name of the variable
   */
  public String getID() {
    return name;
  }

  /**
   * Returns the description of the variable as specified in the expression file
   * @return The description of the variable
   */
  public String getDescription(){
    return desc;
  }

  /**
   * Return the value stored at the current index
   * @param indedepentValue Ignored
   * @return The value of the variable at the current index
   */
  public boolean evaluate(double indedepentValue) {
    // The argument is ignored. The index must be below the number of added values. With
    // persistence on, only one value is kept, so only index 0 is valid.
    return values.get(index);
  }

  public boolean evaluate(HashMap m){
    // Expects a Boolean stored under this variable's ID. A missing key throws
    // NullPointerException, and any other type throws ClassCastException.
    return ((Boolean) m.get(getID())).booleanValue();
	}


  /**
   * Adds a value to the array of values
   * @param value The value to be added
   */
  public void addValue(boolean value) {
    // With persistence set, each add replaces the previous value, so the list never holds more
    // than one.
    if (persistence) values.clear();
    values.add(value);
	}

  /**
   * Sets the index used to return a value
   * @param index The new index
   */
  public void setIndex(int index) {
    this.index = index;
	}

  /**
   * Sets the flag for the persistence to true.
   */
  public void setPersistence() {
    // Persistence can only be switched on, never back off.
    persistence = true;
	}
}
