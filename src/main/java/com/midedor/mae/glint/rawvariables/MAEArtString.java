/*
 * Stores strings for one named variable. addValue appends, setIndex moves a cursor, and
 * evaluate(double) returns the string at that cursor, ignoring its argument, while
 * evaluate(HashMap) reads the id from a map.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.HashMap;

public class MAEArtString extends MAEString {
	private String name;
	private String desc;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtString(String n, String d, boolean isDep) {
		values = new ObjectArrayList();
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

	public String evaluate(double indedepentValue) {
		return (String) values.get(index);
	}

	public String evaluate(HashMap m) {
		return (String) m.get(getID());
	}

	/**
	 * Persistence clears the list first, so only the newest string is kept.
	 */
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
}
