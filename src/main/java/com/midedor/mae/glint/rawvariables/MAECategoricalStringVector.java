/*
 * Base for categorical string vector variables that fixes the type constant, prints toString from
 * the cached _value array, and gives default evaluations returning null. Subclasses must supply
 * getCategories and getLength.
 */
package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

public abstract class MAECategoricalStringVector extends MAERawVariable implements MAECategoricalStringVectorIF {

	protected String _value[] = new String[0];
	protected int _indexValue[] = new int[0];



    public String toString() {
        String val = new String(getID() + " = ");
        // A null or empty cached array prints as the id followed by " = null". Otherwise the
        // elements are joined with commas, so [a, b] prints as id = [a,b].
        if ((_value == null) || (_value.length == 0))
          return val + "null";
        val += "[";
        int i;
        for (i = 0; i < _value.length - 1; i++) {
          val += _value[i];
          val += ",";
        }
        val += _value[_value.length - 1];
        val += "]";
        return val;
      }



	  final public int getRawVariableType(){
	    return MAERawVariableTypeConstants.MAECategoricalStringVector;
	  }

	  public String[] evaluate(double indep) throws MAEEvaluationException {
	    return null;
	  }

	  public String[] evaluate(HashMap hm) throws MAEEvaluationException {
	    return null;
	  }

	  public int[] indexEvaluate(double indep) throws MAEEvaluationException {
	    return null;
	  }

	  public int[] indexEvaluate(HashMap hm) throws MAEEvaluationException{
	    return null;
	  }


	  public abstract String[] getCategories();

	  public void setCategories(String[] categories) {
	  }

	  public abstract int getLength();

	  public String getID(int i) {
	    // Qualifies the id with the i-th category. Example: colors with categories [r, g] and i =
	    // 0 gives colors[r].
	    return getID() + "[" + getCategories()[i] + "]";
	  }
	}
