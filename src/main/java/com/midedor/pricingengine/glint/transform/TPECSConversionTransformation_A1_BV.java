/*
 * Encodes a categorical string as a boolean vector with one slot per category except the first:
 * the first category gives all false, and category k sets only slot k - 1. For example, categories
 * {A, B, C} give a length-2 vector where A yields [false, false] and C yields [false, true]. On
 * the first evaluation the category list is fetched and the output sized. With
 * GLINT_USE_CATEGORY_INDEX the argument supplies the position directly; otherwise a
 * string-to-position table is used. isInitialized guards that setup, while initialized controls
 * the cached result of evaluate(double), and reset clears only initialized.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TPECSConversionTransformation_A1_BV extends MPEBooleanVector {
	private MPECategoricalString arg;

	/**
	 * One-time setup flag, separate from the evaluation cache flag. reset does not clear it, so
	 * the category list and table are kept.
	 */
	private boolean isInitialized;

	/**
	 * Maps each category string to its position, and is filled only on the string path.
	 */
	private Hashtable tmpTable = new Hashtable();
	private String[] tmpVector;
	private int iVectorSize = 0;

	public TPECSConversionTransformation_A1_BV() {
		isInitialized = false;
	}

	public TPECSConversionTransformation_A1_BV(MPECategoricalString arg) {
		this.arg = arg;
		isInitialized = false;
	}

	public void reset() {
		initialized = false;
		arg.reset();
	}

	public String getID() {
		if (arg == null)
			return new String();

		return new String("CStoBV(" + arg.getID() + ")");
	}

	public String getID(int i) {
		if (arg == null)
			return new String();

		// Slot i represents category i + 1, so the argument's id is taken at i + 1.
		return new String("CStoBV(" + arg.getID(i + 1) + ")");
	}

	public String getDescription() {
		if (arg == null)
			return new String();

		return new String("CStoBV(" + arg.getDescription() + ")");
	}

	public boolean[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}

		begintrace();

		int index = 0;

		if (GLINT_USE_CATEGORY_INDEX) {
			if (!isInitialized) {
				tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				// Has one slot fewer than the number of categories, because the first category is
				// the baseline and has no slot of its own.
				_value = new boolean[iVectorSize - 1];

				isInitialized = true;
			}

			index = arg.indexEvaluate(independentValue);

			// Every slot is cleared on each call because the array is reused between calls.
			for (int i = 0; i < (iVectorSize - 1); i++)
				_value[i] = false;
		} else {
			if (!isInitialized) {
				tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				_value = new boolean[iVectorSize - 1];

				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpVector[i], new Integer(i));
				}

				isInitialized = true;
			}

			String category = arg.evaluate(independentValue);

			for (int i = 0; i < (iVectorSize - 1); i++)
				_value[i] = false;
			index = ((Integer) tmpTable.get(category)).intValue();
		}

		// Position 0, the baseline, sets nothing, and position k sets slot k - 1. For example, C
		// at position 2 in {A, B, C} sets slot 1.
		if (index > 0)
			_value[--index] = true;

		endtrace();
		initialized = true;

		return _value;
	}

	/**
	 * Same encoding as evaluate(double), but always recomputed from the map with no cache check.
	 */
	public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();
		int index = 0;
		if (GLINT_USE_CATEGORY_INDEX) {
			if (!isInitialized) {
				tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				_value = new boolean[iVectorSize - 1];

				isInitialized = true;
			}

			index = arg.indexEvaluate(m);
			for (int i = 0; i < (iVectorSize - 1); i++)
				_value[i] = false;
		} else {
			// mapping is available after this
			if (!isInitialized) {
				tmpVector = arg.getCategories();
				iVectorSize = tmpVector.length;
				_value = new boolean[iVectorSize - 1];

				for (int i = 0; i < iVectorSize; i++) {
					tmpTable.put(tmpVector[i], new Integer(i));
				}

				isInitialized = true;
			}

			String category = arg.evaluate(m);
			for (int i = 0; i < (iVectorSize - 1); i++)
				_value[i] = false;
			index = ((Integer) tmpTable.get(category)).intValue();
		}

		if (index > 0)
			_value[--index] = true;

		endtrace();
		initialized = true;

		return _value;
	}

	/**
	 * Recomputed from the argument's categories on each call, as one less than their count.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getCategories().length - 1;
		else
			return 0;
	}

	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 1)
			throw new TPEInvalidArgumentException("CStoBV", "", "CategoricalString", "");

		arg = TPETransformation.convertRawToCategoricalString((MPERawVariable) args.elementAt(0));
		if (arg == null) {
			throw new TPEInvalidArgumentException("CStoBV", ((MPERawVariable) args.elementAt(0)).getID(),
					"CategoricalString", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}

		// These flags only ever switch on.
		if (arg.isDependent())
			isDependent = true;

		if (arg.isIndexDependent())
			isIndexDependent = true;

		return 0;
	}
}
