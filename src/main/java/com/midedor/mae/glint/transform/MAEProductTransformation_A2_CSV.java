/*
 * Combines two categorical string vectors element by element into the cross product of their
 * elements. Each result position pairs one element of the first vector with one of the second, in
 * row-major order. getCategories builds a shared table of every category pairing, and results are
 * positions in it, combined as first index times the second category count plus the second index.
 * With GLINT_USE_CATEGORY_INDEX, evaluate goes through indexEvaluate and looks the labels up with
 * a range check; otherwise it locates each string value in the lookup vectors.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;
import java.util.Vector;

public class MAEProductTransformation_A2_CSV extends MAECategoricalStringVector {

    private MAECategoricalStringVector csvarg1;
    private MAECategoricalStringVector csvarg2;
    private boolean catsinitialized = false;
    /**
     * Every combined category label, laid out in the same row-major order as the computed indices.
     */
    private String[] values = new String[0];
    private String[] arg1Values = new String[0];
    private String[] arg2Values = new String[0];
    /**
     * Argument category lists as Vectors so indexOf can turn an evaluated string back into its
     * category position.
     */
    private Vector arg1ValuesVector = new Vector();
    private Vector arg2ValuesVector = new Vector();
    /**
     * Index cache flag, set by indexEvaluate; every method reads it for the table-building check.
     */
    private boolean initialized;
    /**
     * String value cache flag for evaluate(double), kept apart from the index cache.
     */
    private boolean valueInitialized;


    public MAEProductTransformation_A2_CSV() {
        catsinitialized = false;
    }

    /**
     * Unlike the scalar variant, this also drops the category table, so the next use rebuilds it
     * from the arguments' current categories.
     */
    public void reset() {
        catsinitialized = false;
        initialized = false;
        valueInitialized = false;
        csvarg1.reset();
        csvarg2.reset();
    }

    /**
     * Sets the dependency flags from the raw arguments even when a type mismatch leaves a slot
     * null.
     */
    public MAEProductTransformation_A2_CSV(MAECategoricalStringVector arg1, MAECategoricalStringVector arg2) {
        catsinitialized = false;
        if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
            csvarg1 = MAETransformation.convertRawToCategoricalStringVector(arg1);
        }
        if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
            csvarg2 = MAETransformation.convertRawToCategoricalStringVector(arg2);
        }
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

    public String getID() {
        if ((csvarg1 != null) && (csvarg2 != null)) {
            return new String("CSVPROD(" + csvarg1.getID() + "," + csvarg2.getID() + ")");
        } else {
            return new String();
        }
    }

    public String getDescription() {
        return "";
    }

    /**
     * Gives the number of category combinations in the table, not the length of an evaluated
     * result, which is the product of the argument vector lengths.
     */
    public int getLength() {
        if (!catsinitialized) {
            getCategories();
        }
        return values.length;
    }

    public String[] evaluate(double independentValue) throws MAEEvaluationException {
        if ((valueInitialized) && (!isDependent) && (!isIndexDependent)) {
            return _value;
        }
        int[] index;
        int ind, i;

        if (GLINT_USE_CATEGORY_INDEX) {
            index = indexEvaluate(independentValue);
            // A new array is allocated on each call, so a result a caller already holds is never
            // overwritten.
            _value = new String[index.length];
            for (i = 0; i < index.length; i++) {
                ind = index[i];
                // An index outside the table raises an evaluation exception instead of an array
                // error.
                if ((ind < 0)||(ind >= values.length))
                    throw new MAEEvaluationException("not a valid category index");
                _value[i] = values[ind];
            }
            return _value;
        } else {
            if (!initialized) { getCategories(); }
            int index_i = 0;
            String[] tmp1, tmp2;
            if (!csvarg1.isDependent() && !csvarg1.isIndexDependent()) {
                tmp1 = (csvarg1.evaluate(0.0));
            } else {
                tmp1 = (csvarg1.evaluate(independentValue));
            }
            if (!csvarg2.isDependent() && !csvarg2.isIndexDependent()) {
                tmp2 = (csvarg2.evaluate(0.0));
            } else {
                tmp2 = (csvarg2.evaluate((independentValue)));
            }
            // Null from either argument gives an empty array without setting the value cache.
            if ((tmp1 != null) && (tmp2 != null)) {
                int n = tmp1.length * tmp2.length;
                _value = new String[n];
                for (i = 0; i < tmp1.length; i++) {
                    for (int j = 0; j < tmp2.length; j++) {
                        // With categories {a, b} and {x, y, z}, tmp1 = {b} and tmp2 = {x, z} give
                        // positions 1*3+0 = 3 and 1*3+2 = 5, stored at result slots 0 and 1.
                        index_i = arg1ValuesVector.indexOf(tmp1[i]) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(tmp2[j]);
                        _value[tmp2.length * i + j] = values[index_i];
                    }
                }
                valueInitialized = true;
                return _value;
            } else {
                return new String[0];
            }
        }
    }

    /**
     * Recomputes on every call without reading a cache; the string route here does not set
     * valueInitialized.
     */
    public String[] evaluate(HashMap m) throws MAEEvaluationException {
        int[] index;
        int ind, i;

        if (GLINT_USE_CATEGORY_INDEX) {
            index = indexEvaluate(m);
            _value = new String[index.length];
            for (i = 0; i < index.length; i++) {
                ind = index[i];
                if ((ind < 0)||(ind >= values.length))
                    throw new MAEEvaluationException("not a valid category index");
                _value[i] = values[ind];
            }
            return _value;
        } else {

            if (!initialized) { getCategories();}
            int index_i = 0;
            String[] tmp1, tmp2;
            tmp1 = (csvarg1.evaluate(m));
            tmp2 = (csvarg2.evaluate(m));
            if ((tmp1 != null) && (tmp2 != null)) {
                int n = tmp1.length * tmp2.length;
                _value = new String[n];
                for (i = 0; i < tmp1.length; i++) {
                    for (int j = 0; j < tmp2.length; j++) {
                        index_i = arg1ValuesVector.indexOf(tmp1[i]) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(tmp2[j]);
                        _value[tmp2.length * i + j] = values[index_i];
                    }
                }
                return _value;
            } else {
                return new String[0];
            }
        }
    }

    public int[] indexEvaluate(double independentValue) throws MAEEvaluationException {
        // A node without dependencies returns the last index array it stored, whichever method
        // computed it.
        if (initialized && !isDependent && !isIndexDependent) {
            return _indexValue;
        }

        if (!initialized) {
            getCategories();
        }
        int index_i = 0;
        int[] tmp1, tmp2;
        // Both arguments receive independentValue directly; this path has no 0.0 substitution.
        tmp1 = csvarg1.indexEvaluate(independentValue);
        tmp2 = csvarg2.indexEvaluate(independentValue);
        if ((tmp1 != null) && (tmp2 != null)) {
            int n = tmp1.length * tmp2.length;
            _indexValue = new int[n];
            for (int i = 0; i < tmp1.length; i++) {
                for (int j = 0; j < tmp2.length; j++) {
                    // Output slot tmp2.length * i + j holds the pairing of element i with element
                    // j; tmp1 = {0, 1}, tmp2 = {2} and three second categories give {2, 5}.
                    index_i = tmp1[i] * arg2ValuesVector.size() + tmp2[j];
                    _indexValue[tmp2.length * i + j] = index_i;
                }
            }
            initialized = true;
            return _indexValue;
        } else {
            // A null argument result yields an empty array and leaves the index cache unset.
            return new int[0];
        }
    }

    public int[] indexEvaluate(HashMap m) throws MAEEvaluationException {
        // The table is needed before the loop because arg2ValuesVector.size() supplies the row
        // stride.
        if (!initialized) {
            getCategories();
        }
        int index_i = 0;
        int[] tmp1, tmp2;
        tmp1 = csvarg1.indexEvaluate(m);
        tmp2 = csvarg2.indexEvaluate(m);
        if ((tmp1 != null) && (tmp2 != null)) {
            int n = tmp1.length * tmp2.length;
            _indexValue = new int[n];
            for (int i = 0; i < tmp1.length; i++) {
                for (int j = 0; j < tmp2.length; j++) {
                    index_i = tmp1[i] * arg2ValuesVector.size() + tmp2[j];
                    _indexValue[tmp2.length * i + j] = index_i;
                }
            }
            initialized = true;
            return _indexValue;
        } else {
            return new int[0];
        }
    }

    /**
     * Both elements must be categorical string vectors; a mismatch leaves that slot null and
     * raises an exception naming the offending element.
     */
    public void setArgument(Vector args) throws MAEInvalidArgumentException {
        if (args.size() < 2) {
            throw new MAEInvalidArgumentException("CATPROD", "", "CategoricalString", "");
        }
        MAERawVariable arg1, arg2;
        arg1 = ((MAERawVariable) args.elementAt(0));
        arg2 = ((MAERawVariable) args.elementAt(1));
        if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
            csvarg1 = MAETransformation.convertRawToCategoricalStringVector(arg1);
        }
        if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
            csvarg2 = MAETransformation.convertRawToCategoricalStringVector(arg2);
        }
        if (csvarg1 == null) {
            throw new MAEInvalidArgumentException("CSVPROD", ((MAERawVariable) args.elementAt(0)).getID(), "CategoricalStringVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (csvarg2 == null) {
            throw new MAEInvalidArgumentException("CSVPROD", ((MAERawVariable) args.elementAt(1)).getID(), "CategoricalStringVector", ((MAERawVariable) args.elementAt(1)).getRawVariableType());
        }
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
    }

    public int getNumberValues() {
        // Computed fresh from the arguments' category lists, independent of the cached table.
        return csvarg1.getCategories().length * csvarg2.getCategories().length;
    }

    public String[] getCategories() {
        if (!catsinitialized) {
            arg1ValuesVector.clear();
            arg2ValuesVector.clear();
            arg1Values = csvarg1.getCategories();
            arg2Values = csvarg2.getCategories();
            for (int i = 0; i < arg1Values.length; i++) {
                arg1ValuesVector.add(arg1Values[i]);
            }
            for (int i = 0; i < arg2Values.length; i++) {
                arg2ValuesVector.add(arg2Values[i]);
            }
            // Row-major table sized as the product of the two category counts; either list empty
            // leaves it empty.
            values = new String[arg1Values.length * arg2Values.length];
            String id1 = csvarg1.getID();
            String id2 = csvarg2.getID();
            String tmp1, tmp2;
            int k = 0;
            for (int i = 0; i < arg1Values.length; i++) {
                tmp1 = arg1Values[i];
                for (int j = 0; j < arg2Values.length; j++) {
                    tmp2 = arg2Values[j];
                    // Same label format as the scalar product: (id1[category1],id2[category2]).
                    values[k++] = new String("(" + id1 + "[" + tmp1 + "]," + id2 + "[" + tmp2 + "])");
                }
            }
            catsinitialized = true;
        }
        return values;
    }
}
