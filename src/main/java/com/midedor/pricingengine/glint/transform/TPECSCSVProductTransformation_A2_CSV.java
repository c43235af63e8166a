/*
 * Builds the cross product of a categorical string and a categorical string vector, giving a
 * categorical string vector whose categories are every pairing of an arg1 category with an arg2
 * category. getCategories builds the label table once, with arg1 in the outer loop, and keeps each
 * argument's category list in a Vector for position lookup. evaluate and indexEvaluate turn the
 * scalar and each vector element into the flat position arg1Position * arg2CategoryCount +
 * arg2Position. The label path finds positions by string, while the index path uses the arguments'
 * own indices. Both arguments must first be supplied through setArgument or the two-argument
 * constructor.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPECSCSVProductTransformation_A2_CSV extends MPECategoricalStringVector {
	private MPECategoricalString csarg1;
	private MPECategoricalStringVector csvarg2;
	/**
	 * Guards the one-time label build in getCategories. reset leaves it set, so the table is not
	 * rebuilt after a reset.
	 */
	private boolean catsinitialized = false;
	/**
	 * Flat pair labels; the length is the arg1 category count times the arg2 category count.
	 */
	private String[] values = new String[0];
	private String[] arg1Values = new String[0];
	private String[] arg2Values = new String[0];
	/**
	 * Hold the same contents as arg1Values and arg2Values, kept as Vectors so that indexOf can
	 * find a category's position.
	 */
	private Vector arg1ValuesVector = new Vector();
	private Vector arg2ValuesVector = new Vector();
	/**
	 * Cache flags for the label result and the index result, cleared by reset.
	 */
	private boolean initialized;
	private boolean indexInitialized;

	public TPECSCSVProductTransformation_A2_CSV() {
		catsinitialized = false;
	}

	public void reset() {
		initialized = false;
		indexInitialized = false;
		csarg1.reset();
		csvarg2.reset();
	}

	public TPECSCSVProductTransformation_A2_CSV(MPECategoricalString arg1, MPECategoricalStringVector arg2) {
		catsinitialized = false;

		// Each argument is converted only when its raw type code matches. Otherwise the field
		// stays null and getID returns an empty string.
		if (arg1.getRawVariableType() == 6)
			csarg1 = TPETransformation.convertRawToCategoricalString(arg1);
		if (arg2.getRawVariableType() == 7)
			csvarg2 = TPETransformation.convertRawToCategoricalStringVector(arg2);
	}

	public String getID() {
		if (csarg1 == null || csvarg2 == null)
			return new String();
		return new String("CSwithCSVPROD(" + csarg1.getID() + "," + csvarg2.getID() + ")");
	}

	public String getDescription() {
		return "";
	}

	/**
	 * This is the number of pair categories, not the length of any evaluated vector.
	 */
	public int getLength() {
		// derived from the categories
		if (!catsinitialized)
			getCategories();
		return values.length;
	}

	public String[] evaluate(double independentValue) throws MPEEvaluationException {
		if (initialized == true && isDependent == false && isIndexDependent == false) {
			return _value;
		}
		begintrace();
		if (!initialized)
			getCategories();
		String arg1;
		String arg2[];
		int index = 0;

		if (csarg1.isDependent() == false && csarg1.isIndexDependent() == false)
			// Non indexed variable to a dependent variable. Evaluate with
			// independent value 0 to store value
			arg1 = csarg1.evaluate(0.0);
		else
			arg1 = csarg1.evaluate(independentValue);

		if (csvarg2.isDependent() == false && csvarg2.isIndexDependent() == false)
			// Non indexed variable to a dependent variable. Evaluate with
			// independent value 0 to store value
			arg2 = csvarg2.evaluate(0.0);
		else
			arg2 = csvarg2.evaluate(independentValue);

		// When either argument yields null, an empty array is returned and neither _value nor
		// initialized changes.
		if (arg1 == null || arg2 == null)
			return new String[0];

		int i = 0;
		int n = arg2.length;

		_value = new String[n];

		// i stays 0, so slot j gets the label for arg1 paired with arg2[j]. Example: with arg1
		// categories {a, b} and arg2 categories {x, y, z}, arg1 = "b" and arg2[j] = "y" give index
		// 1 * 3 + 1 = 4, the label (id1[b],id2[y]).
		for (int j = 0; j < arg2.length; j++) {
			index = arg1ValuesVector.indexOf(arg1) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(arg2[j]);
			_value[i * arg2.length + j] = values[index];
		}

		endtrace();
		initialized = true;

		return _value;
	}

	/**
	 * Same pairing as evaluate(double), but the arguments are always evaluated against the map,
	 * with no cache check.
	 */
	public String[] evaluate(HashMap m) throws MPEEvaluationException {
		begintrace();
		if (!initialized)
			getCategories();
		String arg1;
		String arg2[];
		int index = 0;
		arg1 = csarg1.evaluate(m);
		arg2 = csvarg2.evaluate(m);

		if (arg1 == null || arg2 == null)
			return new String[0];
		int i = 0;

		int n = arg2.length;
		_value = new String[n];
		for (int j = 0; j < arg2.length; j++) {
			index = arg1ValuesVector.indexOf(arg1) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(arg2[j]);
			_value[i * arg2.length + j] = values[index];
		}

		endtrace();
		initialized = true;

		return _value;
	}

	/**
	 * Uses the same formula as evaluate but on argument indices, so in the example above index 1
	 * and element index 1 give 4. The result holds positions into getCategories, not labels.
	 */
	public int[] indexEvaluate(double param) throws MPEEvaluationException {
		if (indexInitialized == true && isDependent == false && isIndexDependent == false) {
			return _indexValue;
		}

		begintrace();

		if (!initialized)
			getCategories();
		int arg1;
		int arg2[];
		int index = 0;

		// Unlike evaluate, both arguments are evaluated at param whatever their dependence.
		arg1 = csarg1.indexEvaluate(param);
		arg2 = csvarg2.indexEvaluate(param);

		// Only arg2 is checked for null, because arg1 is a primitive int.
		if (arg2 == null)
			return new int[0];

		int i = 0;
		int n = arg2.length;
		_indexValue = new int[n];

		for (int j = 0; j < n; j++) {
			index = arg1 * arg2ValuesVector.size() + arg2[j];
			_indexValue[j] = index;
		}

		endtrace();
		indexInitialized = true;

		return _indexValue;
	}

	public int[] indexEvaluate(HashMap m) throws MPEEvaluationException {
		begintrace();

		if (!initialized)
			getCategories();
		int arg1;
		int arg2[];
		int index = 0;

		arg1 = csarg1.indexEvaluate(m);
		arg2 = csvarg2.indexEvaluate(m);

		if (arg2 == null)
			return new int[0];
		int i = 0;
		int n = arg2.length;

		_indexValue = new int[n];

		for (int j = 0; j < n; j++) {
			index = arg1 * arg2ValuesVector.size() + arg2[j];
			_indexValue[j] = index;
		}

		endtrace();
		indexInitialized = true;

		return _indexValue;
	}

	public int setArgument(Vector args) throws TPEInvalidArgumentException {
		if (args.size() < 2)
			throw new TPEInvalidArgumentException("CSwithCSV", "", "CategoricalString", "");

		MPERawVariable arg1 = (MPERawVariable) args.elementAt(0);
		MPERawVariable arg2 = (MPERawVariable) args.elementAt(1);

		// Uses the same type-code gating as the constructor. An argument that does not match
		// leaves its field as it was, and a null field then raises the matching exception below.
		if (arg1.getRawVariableType() == 6)
			csarg1 = TPETransformation.convertRawToCategoricalString(arg1);
		if (arg2.getRawVariableType() == 7)
			csvarg2 = TPETransformation.convertRawToCategoricalStringVector(arg2);

		if (csarg1 == null) {
			throw new TPEInvalidArgumentException("CSwithCSVPROD", ((MPERawVariable) args.elementAt(0)).getID(),
					"CategoricalString", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
		}
		if (csvarg2 == null) {
			throw new TPEInvalidArgumentException("CSwithCSVPROD", ((MPERawVariable) args.elementAt(1)).getID(),
					"CategoricalStringVector", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
		}

		// Dependence is read from the raw arguments. If either one is dependent, the whole product
		// is dependent.
		if (arg1.isDependent() || arg2.isDependent())
			isDependent = true;

		if (arg1.isIndexDependent() || arg2.isIndexDependent())
			isIndexDependent = true;

		return 0;
	}

	/**
	 * Equals the length of the table that getCategories builds, but is recomputed from the
	 * arguments on each call.
	 */
	public int getNumberValues() {
		return csarg1.getCategories().length * csvarg2.getCategories().length;
	}

	public String[] getCategories() {
		if (catsinitialized == false) {
			arg1ValuesVector.clear();
			arg2ValuesVector.clear();
			arg1Values = csarg1.getCategories();
			arg2Values = csvarg2.getCategories();

			for (int i = 0; i < arg1Values.length; i++) {
				arg1ValuesVector.add(arg1Values[i]);
			}

			for (int i = 0; i < arg2Values.length; i++) {
				arg2ValuesVector.add(arg2Values[i]);
			}

			values = new String[arg1Values.length * arg2Values.length]; // length is product of the values of the arguments (combinatory)
			String tmp1;
			String tmp2;
			String id1 = csarg1.getID();
			String id2 = csvarg2.getID();
			int k = 0;

			// k advances row by row, so label k sits at i * arg2Values.length + j, which is the
			// position evaluate looks up.
			for (int i = 0; i < arg1Values.length; i++) {
				tmp1 = arg1Values[i];
				for (int j = 0; j < arg2Values.length; j++) {
					tmp2 = arg2Values[j];
					values[k++] = new String("(" + id1 + "[" + tmp1 + "]," + id2 + "[" + tmp2 + "])");
				}
			}

			catsinitialized = true;
		}

		return values;
	}
}
