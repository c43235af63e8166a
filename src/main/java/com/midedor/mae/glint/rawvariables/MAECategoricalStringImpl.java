/*
 * Categorical string variable whose value comes from a map keyed by its id, with a category list
 * set through setCategories. indexEvaluate turns the looked-up string into its position in that
 * list.
 */
package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;
import java.util.Vector;

public class MAECategoricalStringImpl extends MAECategoricalString {
	private String m_id;
	private String m_discription;
	private Vector m_categories;

	public MAECategoricalStringImpl(String id, String desc) {
		m_categories = new Vector();
		m_id = id;
		m_discription = desc;
	}

	public String getID() {
		return m_id;
	}

	public String getDescription() {
		return m_discription;
	}

	public String evaluate(HashMap hm) throws MAEEvaluationException {
		try {
			// A non-String value fails the cast and is rethrown with the id as
			// MAEEvaluationException. A missing id returns null.
			return (String) hm.get(getID());
		} catch (Exception e) {
			throw new MAEEvaluationException(getID() + ": " + e.getMessage());
		}
	}

	/**
	 * The first match wins for duplicate categories. A value outside the list, or a missing id,
	 * throws MAEEvaluationException.
	 */
	public int indexEvaluate(HashMap hm) throws MAEEvaluationException {
		int n = m_categories.size();
		String value = evaluate(hm);
		if (value == null)
			throw new MAEEvaluationException(getID() + ": no value in map");
		int i = 0;
		// Example: with categories [low, high], the value high stops the loop at i = 1.
		for (; i < n && !value.equals(m_categories.get(i)); i++)
			;
		if (i >= n)
			throw new MAEEvaluationException(value + " is not in the categorical domain");
		else
			return i;
	}

	public void setCategories(String categroy[]) {
		// Copies the array into a new Vector, so later edits to the passed array leave the
		// categories unchanged.
		m_categories = new Vector(categroy.length);
		for (int i = 0; i < categroy.length; i++)
			m_categories.add(i, categroy[i]);

	}

	public String[] getCategories() {
		int n = m_categories.size();
		String retValue[] = new String[n];
		for (int i = 0; i < n; i++)
			retValue[i] = (String) m_categories.get(i);

		return retValue;
	}
}
