/*
 * Stores Date arrays for one named vector variable. addValue appends, setIndex moves a cursor, and
 * evaluate(double) returns the array at that cursor, ignoring its argument. The length given to
 * the constructor is reported by getLength but never compared with stored arrays.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.Date;
import java.util.HashMap;

public class MAEArtDateVector extends MAEDateVector {
	private String name;
	private String desc;
	private int length;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtDateVector(String n, String d, boolean isDep, int len) {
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

	public Date[] evaluate(double independentValue) {
		return (Date[]) values.get(index);
	}

	public Date[] evaluate(HashMap m) {
		return (Date[]) m.get(getID());
	}

	public int getLength() {
		return length;
	}

	/**
	 * Persistence clears the list first, keeping only the newest array.
	 */
	public void addValue(Date value[]) {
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
