/*
 * Stores boolean arrays for one named vector variable. addValue appends an array, setIndex moves a
 * cursor, and evaluate(double) returns the array at that cursor, ignoring its argument. The length
 * field is only stored and reported, not checked against added arrays.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;

public class MAEArtBooleanVector extends MAEBooleanVector {
	private String name;
	private String desc;
	private int length;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtBooleanVector(String n, String d, boolean isDep, int len) {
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

	public boolean[] evaluate(double indedepentValue) {
		return (boolean[]) values.get(index);
	}

	public boolean[] evaluate(HashMap m) {
		return (boolean[]) m.get(getID());
	}

	public int getLength() {
		return length;
	}

	/**
	 * Persistence clears the list first, keeping just the newest array.
	 */
	public void addValue(boolean[] value) {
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
