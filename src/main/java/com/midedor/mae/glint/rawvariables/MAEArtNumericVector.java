/*
 * Stores double arrays for one named numeric vector variable. addValue appends, setIndex moves a
 * cursor, and evaluate(double) returns the array at that cursor. The sparseEvaluate variants wrap
 * the same data in a Colt SparseDoubleMatrix1D, which keeps only nonzero entries.
 */
package com.midedor.mae.glint.rawvariables;

import cern.colt.list.ObjectArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import java.util.HashMap;

public class MAEArtNumericVector extends MAENumericVector {
	private String name;
	private String desc;
	private int length;
	private ObjectArrayList values;
	private int index;
	private boolean persistence;

	public MAEArtNumericVector(String n, String d, boolean isDep, int len) {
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

	public double[] evaluate(double independentValue) {
		return (double[]) values.get(index);
	}

	public double[] evaluate(HashMap m) {
		return (double[]) m.get(getID());
	}

	public SparseDoubleMatrix1D sparseEvaluate(double independentValue) {
		double temp[] = (double[]) values.get(index);

		// A new matrix is built on every call and also saved in the inherited _sparseValue field,
		// so repeated calls do not share one instance.
		_sparseValue = new SparseDoubleMatrix1D(temp);
		return _sparseValue;
	}

	public SparseDoubleMatrix1D sparseEvaluate(HashMap m) {
		return new SparseDoubleMatrix1D((double[]) m.get(getID()));
	}

	public int getLength() {
		return length;
	}

	public void addValue(double value[]) {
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
