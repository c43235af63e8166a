/*
 * Combines two categorical string variables into one whose categories are every pairing of their
 * categories. getCategories builds the pairing table once and fills the lookup vectors; the
 * evaluate and indexEvaluate methods depend on that table and call it first when it is missing.
 * With GLINT_USE_CATEGORY_INDEX the string result comes from combining the arguments' category
 * indices; otherwise it comes from locating the arguments' string values in the lookup vectors.
 * Both routes map a pair to the same row-major position in the table.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;
import java.util.Vector;

public class MAEProductTransformation_A2_CS extends MAECategoricalString {

    private MAECategoricalString csarg1;
    private MAECategoricalString csarg2;
    /**
     * Combined category labels, row-major: all pairings for the first category of argument one
     * come first.
     */
    private String[] values = new String[0];
    private String[] arg1Values = new String[0];
    private String[] arg2Values = new String[0];
    /**
     * Argument category lists held as Vectors so a string value can be turned back into its
     * position with indexOf.
     */
    private Vector arg1ValuesVector = new Vector();
    private Vector arg2ValuesVector = new Vector();
    /**
     * Marks that values and both lookup vectors are filled; nothing in this class clears it again.
     */
    private boolean catsinitialized = false;
    // String value cache flag for evaluate(double), kept apart from the index cache.
    private boolean valueInitialized = false;



    public MAEProductTransformation_A2_CS() {
        catsinitialized = false;
    }

    /**
     * Only the result caches are cleared; the category table built by getCategories survives and
     * is not rebuilt from the arguments.
     */
    public void reset() {
        initialized = false;
        valueInitialized = false;
        csarg1.reset();
        csarg2.reset();
    }

    /**
     * Each argument is kept only when its raw type is categorical string; otherwise that slot
     * stays null. The dependency flags are derived only in setArgument, not here.
     */
    public MAEProductTransformation_A2_CS(MAECategoricalString arg1, MAECategoricalString arg2) {
        catsinitialized = false;
        if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
            csarg1 = MAETransformation.convertRawToCategoricalString(arg1);
        }
        if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
            csarg2 = MAETransformation.convertRawToCategoricalString(arg2);
        }
    }

    public String getID() {
        if ((csarg1 != null) && (csarg2 != null)) {
            return new String("CATPROD(" + csarg1.getID() + "," + csarg2.getID() + ")");
        } else {
            return new String();
        }
    }

    public String getDescription() {
        return "";
    }


    public String evaluate(double independentValue) throws MAEEvaluationException {
        // Uses its own flag, so a cached index does not count as a cached string.
        if ((valueInitialized) && (!isDependent) && (!isIndexDependent)) {
            return _value;
        }

        int index;

        // Index route: the index is computed first, and the table is then filled if needed so the
        // lookup into values has data.
        if (GLINT_USE_CATEGORY_INDEX) {
            index = indexEvaluate(independentValue);
            if (!catsinitialized) {
                getCategories();
            }
            _value = values[index];
            return _value;
        } else {
            if (!catsinitialized) {
                getCategories();
            }
            index = 0;
            String tmp1, tmp2;
            // An argument with neither dependency is evaluated at 0.0, because its value does not
            // vary with independentValue.
            if (!csarg1.isDependent() && !csarg1.isIndexDependent()) {
                tmp1 = (csarg1.evaluate(0.0));
            } else {
                tmp1 = (csarg1.evaluate(independentValue));
            }
            if (!csarg2.isDependent() && !csarg2.isIndexDependent()) {
                tmp2 = (csarg2.evaluate(0.0));
            } else {
                tmp2 = (csarg2.evaluate((independentValue)));
            }

            // If either argument yields null, an empty string is returned and neither cache is
            // set.
            if ((tmp1 != null) && (tmp2 != null)) {
                // With categories {a, b} and {x, y, z}, the pair (b, y) gives 1 * 3 + 1 = 4, which
                // picks values[4].
                index = arg1ValuesVector.indexOf(tmp1) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(tmp2);
                _value = values[index];
                _indexValue = index;
                initialized = true;
                valueInitialized = true;
                return _value;
            } else {
                return "";
            }
        }
    }

    /**
     * Map evaluation never reads a cache. In the string route it sets initialized but not
     * valueInitialized.
     */
    public String evaluate(HashMap m) throws MAEEvaluationException {

        int index;

        if (GLINT_USE_CATEGORY_INDEX) {
            index = indexEvaluate(m);
            if (!catsinitialized) {
                getCategories();
            }
            _value = values[index];
            return _value;
        } else {
            if (!catsinitialized) {
                getCategories();
            }
            index = 0;
            String tmp1, tmp2;
            tmp1 = (csarg1.evaluate(m));
            tmp2 = (csarg2.evaluate(m));
            if ((tmp1 != null) && (tmp2 != null)) {
                index = arg1ValuesVector.indexOf(tmp1) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(tmp2);
                _value = values[index];
                _indexValue = index;
                initialized = true;
                return _value;
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the cached index for a node without dependencies, even if that index was stored by
     * evaluate or by a map-based call.
     */
    public int indexEvaluate(double independentValue) throws MAEEvaluationException {
        if (initialized && !isDependent && !isIndexDependent) {
            return _indexValue;
        }

        // The table must be built first, because the formula below needs the size of the second
        // category list; with an empty vector every product would collapse to the second
        // argument's index alone.
        if (!catsinitialized) {
            getCategories();
        }
        int index = 0;
        int tmp1, tmp2;
        tmp1 = csarg1.indexEvaluate(independentValue);
        tmp2 = csarg2.indexEvaluate(independentValue);
        // Row-major combination: first index times the number of second categories, plus the
        // second index.
        _indexValue = tmp1 * arg2ValuesVector.size() + tmp2;
        initialized = true;
        return _indexValue;
    }

    public int indexEvaluate(HashMap m) throws MAEEvaluationException {
        if (!catsinitialized) {
            getCategories();
        }
        int index = 0;
        int tmp1, tmp2;
        tmp1 = csarg1.indexEvaluate(m);
        tmp2 = csarg2.indexEvaluate(m);
        _indexValue = tmp1 * arg2ValuesVector.size() + tmp2;
        initialized = true;
        return _indexValue;
    }

    /**
     * Both elements must be categorical strings; any other raw type leaves the slot null and
     * triggers the exception naming that element.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 2) {
            throw new MAEInvalidArgumentException("CATPROD", "", "CategoricalString", "");
        }
        MAERawVariable arg1, arg2;
        arg1 = ((MAERawVariable) args.elementAt(0));
        arg2 = ((MAERawVariable) args.elementAt(1));
        if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
            csarg1 = MAETransformation.convertRawToCategoricalString(arg1);
        }
        if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
            csarg2 = MAETransformation.convertRawToCategoricalString(arg2);
        }
        if (csarg1 == null) {
            throw new MAEInvalidArgumentException("CATPROD", ((MAERawVariable) args.elementAt(0)).getID(), "CategoricalString", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (csarg2 == null) {
            throw new MAEInvalidArgumentException("CATPROD", ((MAERawVariable) args.elementAt(1)).getID(), "CategoricalString", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
        }
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

    public int getNumberValues() {
        // Recomputed from the arguments on every call rather than read from the cached table.
        return csarg1.getCategories().length * csarg2.getCategories().length;
    }

    public String[] getCategories() {
        if (!catsinitialized) {
            arg1ValuesVector.clear();
            arg2ValuesVector.clear();
            arg1Values = csarg1.getCategories();
            arg2Values = csarg2.getCategories();
            for (int i = 0; i < arg1Values.length; i++) {
                arg1ValuesVector.add(arg1Values[i]);
            }
            for (int i = 0; i < arg2Values.length; i++) {
                arg2ValuesVector.add(arg2Values[i]);
            }
            // The table size is the product of the two category counts; if either argument has no
            // categories, the table is empty.
            values = new String[arg1Values.length * arg2Values.length];
            String id1 = csarg1.getID();
            String id2 = csarg2.getID();
            String tmp1, tmp2;
            int k = 0;
            for (int i = 0; i < arg1Values.length; i++) {
                tmp1 = arg1Values[i];
                for (int j = 0; j < arg2Values.length; j++) {
                    tmp2 = arg2Values[j];
                    // Each label reads as (id1[category1],id2[category2]), for example (A[b],B[y])
                    // when the argument IDs are A and B.
                    StringBuffer sb = new StringBuffer(256);
                    sb.append("(")
                      .append(id1)
                      .append("[")
                      .append(tmp1)
                      .append("],")
                      .append(id2)
                      .append("[")
                      .append(tmp2)
                      .append("])");
                    values[k++] = sb.toString();
                }
            }
            catsinitialized = true;
        }
        return values;
    }
}
