/*
 * Stores a sequence of string values for one categorical variable, plus a separate list of allowed
 * categories. addValue appends, setIndex picks the value that evaluate(double) returns, and
 * indexEvaluate(double) maps that value to its position among the categories. setValues replaces
 * the category list by reference.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;
import java.util.Vector;

public class MAEArtCategoricalString extends MAECategoricalString {
	private String name;
	private String desc;
	private ObjectArrayList values;
	private Vector possValues;
	private int index;
	private boolean persistence;

	public MAEArtCategoricalString(String n, String d, boolean isDep) {
		values = new ObjectArrayList();
		possValues = new Vector();
		index = 0;
		persistence = false;
		name = n;
		desc = d;
		isDependent = isDep;
	}

	public String getID() {
		return name;
	}

	public String getDescription() {
		return desc;
	}

	public String evaluate(double independentValue) {
		return (String) values.get(index);
	}

	public String evaluate(HashMap m) {
		return (String) m.get(getID());
	}

	/**
	 * Linear search over the categories, where the first equal one wins. A value that is not found
	 * returns 0, the same as the first category. Example: categories [a, b, c] and current value c
	 * give 2.
	 */
	public int indexEvaluate(double independentValue) {
		int n = possValues.size();
		String value = evaluate(independentValue);
		for (int i = 0; i < n; i++)
			if (value.equals((String) possValues.get(i)))
				return i;
		return 0;
	}

	public int indexEvaluate(HashMap m) {
		return ((Integer) m.get(getID())).intValue();
	}

	public int getNumberValues() {
		return possValues.size();
	}

	public Vector getValues() {
		return possValues;
	}

	public void setValues(Vector values) {
		possValues = values;
	}

	public void addValue(String value) {
		if (persistence)
			values.clear();
		values.add(value);
	}

	public void setIndex(int ind) {
		index = ind;
	}

	public void setPersistence() {
		persistence = true;
	}

	public String[] getCategories() {
		int n = possValues.size();
		String retValue[] = new String[n];
		for (int i = 0; i < n; i++)
			retValue[i] = (String) possValues.get(i);

		return retValue;
	}

	public void setCategories(String categroy[]) {
	}
}
