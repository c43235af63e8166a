/*
 * Keeps a named list of string arrays plus an ordered list of allowed categories. Callers append
 * arrays with addValue and pick one with setIndex, then read it with evaluate or turn it into
 * category positions with indexEvaluate. Evaluating with a map instead looks the array up under
 * the variable's name.
 */
package com.midedor.pricingengine.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;
import java.util.Vector;

public class TPEArtCategoricalStringVector
  extends MPECategoricalStringVector {
  private String    name;
  private String    desc;
  private int       length;

  /**
   * Ordered allowed categories; a category's position here is the number indexEvaluate reports for
   * it. setValues swaps in the caller's Vector as given.
   */
  private Vector possValues = new Vector();
  private ObjectArrayList values = new ObjectArrayList();

  private int       index = 0;
  /**
   * When set, addValue clears the list first, so it holds only the latest array and index 0
   * selects it.
   */
  private boolean   persistence = false;


  public TPEArtCategoricalStringVector (String name, String desc, boolean dependent, int length) {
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


  public String[] evaluate(double i) {
    return (String[]) values.get(index);
  }

  public String[] evaluate(HashMap m) {
    return (String[]) m.get(getID());
  }

  /**
   * Maps each string of the current array to its position in possValues, writing into the
   * inherited _indexValue, which is rebuilt on every call. A string with no match keeps 0. If a
   * category appears twice, the later position wins because the outer loop overwrites: possValues
   * [a,b,a] with value [a] gives [2].
   */
  public int[] indexEvaluate(double i){

    int n = possValues.size();
    String value[] = evaluate(i);

    _indexValue = new int[value.length];

    for (int i1 = 0; i1 < n; i1++){
      String tmpi = (String) possValues.get(i1);
      for (int j = 0; j < value.length; j++){
        String tmpj = value[j];
        if (tmpi.equals(tmpj)){
          _indexValue[j] = i1;
        }
      }
    }
    return _indexValue;
  }


  public int[] indexEvaluate(HashMap m){
    return (int[]) m.get(getID());
  }


  public int getLength () {
    return length;
  }

  public int getNumberValues(){
    return possValues.size();
  }

  public Vector getValues(){
    return possValues;
  }

  public void setValues(Vector values){
    this.possValues = values;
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

  /**
   * Copies the categories into a new array in list order, so changing the result leaves possValues
   * untouched.
   */
  public String[] getCategories() {
    int n = possValues.size();
    String[] retValue = new String[n];
    for (int i1 = 0; i1 < n; ++i1) {
      retValue[i1] = (String)possValues.get(i1);
    }
    return retValue;
  }
}
