package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;

/**
 * Class for artificial boolean vector raw variables.
 */

public class TPEArtBooleanVector
  extends MPEBooleanVector {

  private String name;
  private String desc;
  private int length;
  /** List used to store the values returned by the raw value */
  private ObjectArrayList values = new ObjectArrayList();
  /** Index used to keep the track of the actual instance of values */
  private int index = 0;
  /** Flag used to determine wether the values stored in the list are persistent */
  private boolean persistence = false;

  /**
   * Constructor of a TPEArtBooleanVector.
   * @param name The name of the raw variable. Must be unique.
   * @param desc The description of the raw variable
   * @param dependent
   * Flag used to determine wether variable derives its value from another
   * depends variable, such as node count
   * @param length The length of the vector
   */
  public TPEArtBooleanVector(String name, String desc, boolean dependent,
                             int length) {
    super();
    this.name = name;
    this.desc = desc;
    isDependent = dependent;
    // Only reported by getLength. Added arrays are not checked against it.
    this.length = length;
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
   * Return the vector stored at the current index
   * @param indedepentValue Ignored
   * @return The vector of the variable at the current index
   */
  public boolean[] evaluate(double indedepentValue) {
    // Returns the stored array itself, so changes made by the caller alter later results. The
    // index must be below the number of added vectors.
    return (boolean[]) values.get(index);
  }

	public boolean[] evaluate(HashMap m){
		// Returns null when the map has no entry for this ID. An entry that is not a boolean[]
		// throws ClassCastException.
		return (boolean[]) m.get(getID());
	}


  /**
   * Returns the length of the vector
   * @return the length of the vector
   */
  public int getLength() {
    return length;
	}

  /**
   * Adds a vector to the array of vectors
   * @param value The vector to be added
   */
  public void addValue(boolean[] value) {
    // With persistence set, each add replaces the previous vector, so only index 0 stays valid.
    if (persistence) values.clear();
    values.add(value);
	}

  /**
   * Sets the index used to return a vector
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
