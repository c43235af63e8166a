/*
 * Stores Date values for one named variable. addValue appends, setIndex moves a cursor, and
 * evaluate(double) returns the Date at that cursor, ignoring its argument, while evaluate(HashMap)
 * reads the id from a map.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;

import java.util.Date;
import java.util.HashMap;

public class MAEArtDate extends MAEDate {
	private String name;
	private String desc;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtDate(String n, String d, boolean isDep) {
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

	public Date evaluate(double indedepentValue) {
		return (Date) values.get(index);
	}

	public Date evaluate(HashMap m) {
		return (Date) m.get(getID());
	}

	/**
	 * Persistence clears the list first, so only the newest Date is kept.
	 */
	public void addValue(Date value) {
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
