/*
 * Turns a numeric parameter into the list of every category whose boolean condition holds, in
 * insertion order, and into the matching positions. Each evaluation records the parameter in
 * _modelParameter, calls getLength to size the result from it, then tests the conditions again to
 * fill the array. Conditions come directly with a category or from description nodes resolved by
 * initializeForEvaluation.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;

/**
 * This class is a rawvariable for representing a user-defined (conditional)
 * categorical string vector.
 */
public class MAEDefinedCSV extends MAECategoricalStringVector {
    private String                _id;
    private String                _description;
    private String[]              _categories = new String[0];
    private MAEBooleanScalar[]    _conditions = new MAEBooleanScalar[0];
    /**
     * Last parameter passed to evaluate or indexEvaluate; getLength counts matches against it, so
     * it has to be set before getLength is relied on.
     */
    double _modelParameter = 0;
      private MAEDescriptionNode[]  _levelNodes = new MAEDescriptionNode[0];
      
    public MAEDefinedCSV(String id) {
    _id = new String(id);
    _description = new String(id);
    }

    public void reset() {
    for (int i = 0; i < _conditions.length; i++)
        _conditions[i].reset();
    }

    public String getID() {
    return _id;
    }

    public String getDescription() {
    return _description;
    }

    /**
     * Counts the conditions that hold for _modelParameter; an evaluation error is swallowed and
     * reported as length 0 instead of propagating.
     */
    public int getLength() {
    try {
        int length = 0;
        for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(_modelParameter))
            length++;

        return length;
    }
    catch (MAEEvaluationException ex) {
        return 0;
    }
    }

    /**
     * Conditions are evaluated twice, once to size and once to fill, so the fill pass must see the
     * same results. Example: categories A, B, C with conditions true, false, true give length 2
     * and the value A, C.
     */
    public String[] evaluate(double param) throws MAEEvaluationException {
    _modelParameter = param;
    int length = getLength();
    _value = new String[length];
    int index = 0;
    for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(param))
        _value[index++] = _categories[i];

    return _value;
    }

    /**
     * Same two passes as evaluate, storing positions instead; the example above yields 0, 2, and
     * no match yields an empty array.
     */
    public int[] indexEvaluate(double param) throws MAEEvaluationException {
    _modelParameter = param;
    int length = getLength();
    _indexValue = new int[length];
    int index = 0;
    for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(param))
        _indexValue[index++] = i;

    return _indexValue;
    }

    public String[] getCategories() {
    return _categories;
    }

    /**
     * Appends to both parallel arrays; a dependent condition sets the inherited isDependent flag,
     * which nothing here clears.
     */
    public void addCategory(String category, MAEBooleanScalar condition) {
    if (condition.isDependent()) isDependent = true;
    
    int newLength = _categories.length + 1;
    String newCategories[] = new String[newLength];
    MAEBooleanScalar newConditions[] = new MAEBooleanScalar[newLength];
    int i;
    for (i = 0; i < newLength - 1; i++) {
        newCategories[i] = _categories[i];
        newConditions[i] = _conditions[i];
    }

    newCategories[newLength - 1] = category;
    newConditions[newLength - 1] = condition;
    _categories = newCategories;
    _conditions = newConditions;
    }

    private void addConditions(int index, MAEBooleanScalar condition) {
    if (condition.isDependent()) isDependent = true;

    _conditions[index] = condition;
    }

    public void addCategory(String category, MAEDescriptionNode levelNodes) {
    int newLength = _categories.length + 1;
    String newCategories[] = new String[newLength];
    MAEDescriptionNode newLevelNodes[] = new MAEDescriptionNode[newLength];
    int i;
    for (i = 0; i < newLength - 1; i++) {
        newCategories[i] = _categories[i];
        newLevelNodes[i] = _levelNodes[i];
    }
    newCategories[newLength - 1] = category;
    newLevelNodes[newLength - 1] = levelNodes;
    _categories = newCategories;
    _levelNodes = newLevelNodes;
    }

    /**
     * Replaces all conditions with one per category, taken from the level node at the same index,
     * so each category needs a node.
     */
    public void initializeForEvaluation() {
    _conditions = new MAEBooleanScalar[_categories.length];
    for (int i = 0; i < _categories.length; i++) {
        try {
        _levelNodes[i].initializeVariables();
        }
        catch (Exception ex) {
        throw new IllegalStateException("Could not initialize category " + _categories[i], ex);
        }

        // Initialization failures above are rethrown unchecked. The cast throws ClassCastException if the
        // node did not resolve to a boolean scalar.
        addConditions(i, (MAEBooleanScalar) _levelNodes[i].pVariable);
    }
    }
}
