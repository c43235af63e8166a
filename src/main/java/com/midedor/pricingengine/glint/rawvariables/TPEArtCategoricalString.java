package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;
import java.util.Vector;

/**
 * Class for artificial categorical string raw variables.
 */

public class TPEArtCategoricalString
  extends MPECategoricalString {

  private String name;
  private String desc;
  /** List used to store the values returned by the raw value. */
  private ObjectArrayList values = new ObjectArrayList();
  /** The possible values for a categorical raw value. */
  private Vector possValues = new Vector();
  /** Index used to keep the track of the actual instance of values. */
  private int index = 0;
  /** Flag used to determine wether the values stored in the list are persistent. */
  private boolean persistence = false;

  /**
   * Constructor of a TPEArtCategoricalString.
   * @param name The name of the raw variable. Must be unique.
   * @param desc The description of the raw variable
   * @param dependent
   * Flag used to determine wether variable derives its value from another
   * depends variable, such as node count
   */
  public TPEArtCategoricalString(String name, String desc, boolean dependent) {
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
  public String getDescription() {
    return desc;
  }

  /**
   * Return the value stored at the current index
   * @param independentValue Ignored
   * @return The value of the variable at the current index
   */
  public String evaluate(double independentValue) {
    // The argument is ignored. The index must be below the number of added values, and with
    // persistence on only index 0 is valid.
    return (String)values.get(index);
  }

	public String evaluate(HashMap m){
		return (String) m.get(getID());
	}

  /**
   * Returns the position of the current value among the possible values,
   * or 0 if it is not one of them.
   */
  public int indexEvaluate(double independentValue) {
    // Linear scan in which the first match wins if possible values repeat. For example, with
    // possible values {"A","B","C"}, "C" gives 2, while an unmatched "D" gives 0, the same as a
    // match on "A". A null current value throws NullPointerException.
    int n = possValues.size();
    String value = evaluate(independentValue);
    for (int i = 0; i < n; i++) {
      if (value.equals( (String) possValues.get(i)))
        return i;
    }
    return 0;
  }

  /**
	 * Determins the index for the specified hashmap
	 *
	 * @param m hashmap to evaluate the expression for
	 * @return                      the category index
	 */
	  public int indexEvaluate(HashMap m){
       // Expects an Integer stored under this variable's ID. A missing key throws
       // NullPointerException, and any other type throws ClassCastException.
       return ((Integer)m.get(getID())).intValue();
	}

  /**
   * Return the number of possible values of the variable.
   */
  public int getNumberValues() {
    return possValues.size();
  }

  /**
   * Return the possible values contained in a variable
   */
  public Vector getValues() {
    // Returns the live Vector, not a copy. Changes made by the caller alter later indexEvaluate
    // and getCategories results.
    return possValues;
  }

  /**
   * Set the list of possible values contained in a variable
   */
  public void setValues(Vector values) {
    // Keeps the caller's Vector by reference. Its elements must be Strings, because indexEvaluate
    // and getCategories cast them.
    possValues = values;
  }

  /**
   * Adds a value to the array of values
   * @param value The value to add
   */
  public void addValue(String value) {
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

  /**
 	  * Return the possible values of the categories for this
 		* variable
 		* @return               An array whose elements are the names of the
 		*                       categories in this categorical variable
 		*/
	 public String[] getCategories(){
		int n = possValues.size();
		// A fresh array is built on each call, so callers may modify it without affecting the
		// possible values.
		String[] retValue = new String[n];
		 for (int i=0; i<n; i++) retValue[i] = (String)possValues.get(i);
      return retValue;
	}

}
