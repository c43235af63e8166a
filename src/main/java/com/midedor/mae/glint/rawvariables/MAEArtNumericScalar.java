/*
 * Stores doubles for one named numeric variable and reads them at a settable cursor, with two
 * overrides in evaluate(double). The variable named model_param returns its argument, and once
 * setIndexValue is called the fixed index value is returned instead of the stored one.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.DoubleArrayList;

import java.util.HashMap;

public class MAEArtNumericScalar extends MAENumericScalar implements MAEIndexable {

	private String name;
	private String desc;
	private DoubleArrayList values;
	private int index;
	private boolean persistence;
	private double _value = 0.0;
	private int _indexValue = 0;
	private boolean _usedAsIndex = false;



	public MAEArtNumericScalar(String n, String d, boolean isDep) {
		values = new DoubleArrayList();
		index = 0;
		persistence = false;
		name = n;
		desc = d;
		isDependent = isDep;
		_isIndexable = true;
	}

	public String getID() {
		return name;
	}

	public String getDescription() {
		return desc;
	}

	public double evaluate(double independentValue) {
		if(name.equals("model_param")) {
			return independentValue;
		}
		// A cursor past the stored values yields Double.MAX_VALUE rather than an error. This check
		// runs before the index override.
		if(index >= values.size())
			return Double.MAX_VALUE;
		if(_usedAsIndex)
			return _value;

		return values.get(index);
	}

	public double evaluate(HashMap m) {
		return ((Double) m.get(getID())).doubleValue();
	}

	public void addValue(double value) {
		if (persistence)
			values.clear();
		values.add(value);
	}

	/** The stored value of the current item; evaluate gives the independent value for model_param. */
	public double getValue() {
		return values.get(index);
	}

	public void setIndex(int ind) {
		index = ind;
	}

	public void setPersistence() {
		persistence = true;
	}

	/**
	 * Reads the value at the cursor truncated to int, so 3.7 gives 3.
	 */
	public int getIndexRange() {
		return (int) values.get(index);
	}

	public void setIndexValue(int val) {
		_usedAsIndex = true;
		_indexValue = val;
		_value = _indexValue;
	}
}
