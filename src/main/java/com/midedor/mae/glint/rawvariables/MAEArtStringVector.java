/*
 * Stores string arrays for one named vector variable. addValue appends, setIndex moves a cursor,
 * and evaluate(double) returns the array at that cursor, ignoring its argument. The constructor's
 * length is only reported by getLength, not enforced on stored arrays.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;

public class MAEArtStringVector extends MAEStringVector {
	private String name;
	private String desc;
	private int length;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtStringVector(String n, String d, boolean isDep, int len) {
		values = new ObjectArrayList();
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

	public int getLength() {
		return length;
	}

	/**
	 * Persistence clears the list first, so only the newest array is kept.
	 */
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
}
