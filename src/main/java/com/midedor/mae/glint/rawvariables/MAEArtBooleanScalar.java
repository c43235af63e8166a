/*
 * Stores booleans for one named variable. addValue appends, setIndex moves a cursor, and
 * evaluate(double) returns the value at that cursor, ignoring its argument.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.BooleanArrayList;

import java.util.HashMap;

public class MAEArtBooleanScalar extends MAEBooleanScalar {
	private String name;
	private String desc;
	private BooleanArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtBooleanScalar(String n, String d, boolean isDep) {
		values = new BooleanArrayList();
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

	public boolean evaluate(double indedepentValue) {
		return values.get(index);
	}

	public boolean evaluate(HashMap m) {
		return ((Boolean) m.get(getID())).booleanValue();
	}

	/**
	 * Under persistence the list is cleared first, so it keeps only the newest value and only
	 * index 0 stays readable.
	 */
	public void addValue(boolean value) {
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
