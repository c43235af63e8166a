/*
 * Stores string arrays for one categorical vector variable, together with a list of allowed
 * categories. addValue appends an array, setIndex picks the array that evaluate(double) returns,
 * and indexEvaluate(double) converts each element to its category position. It writes the result
 * into the inherited _indexValue field as well as returning it.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;
import java.util.Vector;

public class MAEArtCategoricalStringVector extends MAECategoricalStringVector {
	private String name;
	private String desc;
	private int length;
	private Vector possValues;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtCategoricalStringVector(String n, String d, boolean isDep, int len) {
		values = new ObjectArrayList();
		possValues = new Vector();
		index = 0;
		persistence = false;
		name = n;
		desc = d;
		isDependent = isDep;
		length = len;
	}

	public String getID() {
		return name;
	}

	public String getDescription() {
		return desc;
	}

	public String[] evaluate(double indedepentValue) {
		return (String[]) values.get(index);
	}

	public String[] evaluate(HashMap m) {
		return (String[]) m.get(getID());
	}

	/**
	 * Each call allocates a fresh array, so elements with no matching category stay 0. The outer
	 * loop runs over categories, so for duplicate categories the last match wins. Example:
	 * categories [x, y] and value [y, z, x] give [1, 0, 0].
	 */
	public int[] indexEvaluate(double independentValue) {
		int n = possValues.size();
		String value[] = evaluate(independentValue);
		_indexValue = new int[value.length];
		for (int i = 0; i < n; i++) {
			String tmpi = (String) possValues.get(i);
			for (int j = 0; j < value.length; j++) {
				String tmpj = value[j];
				if (tmpi.equals(tmpj))
					_indexValue[j] = i;
			}

		}

		return _indexValue;
	}

	public int[] indexEvaluate(HashMap m) {
		return (int[]) m.get(getID());
	}

	public int getLength() {
		return length;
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

	public void addValue(String value[]) {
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
