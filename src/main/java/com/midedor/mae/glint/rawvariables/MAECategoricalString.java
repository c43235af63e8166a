/*
 * Base for categorical string variables that fixes the type constant, prints toString from the
 * cached _value, and gives default evaluations returning null or 0 for subclasses to override.
 */
package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

public abstract class MAECategoricalString extends MAERawVariable implements MAECategoricalStringIF {
	/**
	 * _value starts as an empty string, so toString shows only the id and " = " before any value
	 * is cached.
	 */
	protected String _value = new String();
	protected int _indexValue = 0;



	  public String toString() {
	    return new String(getID() + " = " + _value);
	  }

	  final public int getRawVariableType() {
	    return MAERawVariableTypeConstants.MAECategoricalString;
	  }

	  public String evaluate(HashMap hm) throws MAEEvaluationException {
	    return null;
	  }

	  public String evaluate(double indep) throws MAEEvaluationException {
	    return null;
	  }

	  public abstract String[] getCategories();

	  public void setCategories(String[] categories) {
	  }

	  public int indexEvaluate(double indep) throws MAEEvaluationException  {
	    return 0;
	  }

	  public int indexEvaluate(HashMap hm) throws MAEEvaluationException {
	    return 0;
	  }

	  // identifier of this variable qualified by its i-th category
	  public String getID(int i) {
	    // Example: id color with categories [red, blue] and i = 1 gives color[blue].
	    return getID() + "[" + getCategories()[i] + "]";
	  }

	}
