/*
 * Chooses one category from an ordered list by testing boolean conditions in turn, for either a
 * numeric parameter or a map of values; the first condition that holds decides the result.
 * Categories come either with a ready condition or with a description node, and in the node case
 * the node's resolved boolean variable becomes the condition once initializeForEvaluation runs.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;

import java.util.HashMap;

/**
 * This class is a rawvariable for representing a user-defined (conditional)
 * categorical string.
 */
public class MAEDefinedCS extends MAECategoricalString {
    private String                _id;
    private String                _description;
    /**
     * _categories and _conditions are parallel by index; _levelNodes lines up with _categories
     * only when categories are added through the node overload of addCategory.
     */
    private String[]              _categories = new String[0];
    private MAEBooleanScalar[]    _conditions = new MAEBooleanScalar[0];
    private MAEDescriptionNode[]  _levelNodes = new MAEDescriptionNode[0];
    
    public MAEDefinedCS(String id) {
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
     * Scans from index 0 and stops at the first true condition, so an earlier category wins when
     * several hold; no match, or no categories at all, gives the empty string.
     */
    public String evaluate(double param) throws MAEEvaluationException {
    for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(param))
        return _categories[i];

    return "";
    }

    /**
     * Returns the matching position, or 0 when nothing matches, which is the same value a
     * first-category match gives. Example: conditions false, true, true give 1.
     */
    public int indexEvaluate(double param) throws MAEEvaluationException {
    for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(param))
        return i;

    return 0;
    }

    public String evaluate(HashMap m) throws MAEEvaluationException {
    for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(m))
        return _categories[i];

    return "";
    }

    public int indexEvaluate(HashMap m) throws MAEEvaluationException {
    for (int i = 0; i < _conditions.length; i++)
        if (_conditions[i].evaluate(m))
        return i;

    return 0;
    }

    public String[] getCategories() {
    return _categories;
    }

    /**
     * Grows both arrays by one and appends, so category order is insertion order; a dependent
     * condition sets the inherited isDependent flag, which is never cleared here.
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
     * Resizes conditions to the category count and fills slot i from level node i, so every
     * category needs a node at its index and any earlier conditions are discarded.
     */
    public void initializeForEvaluation() {
    _conditions = new MAEBooleanScalar[_categories.length];
    for (int i = 0; i < _categories.length; i++) {
        try {
        _levelNodes[i].initializeVariables();
        }
        catch (Exception ex) {
        throw new IllegalStateException("Cannot initialize level node for category " + _categories[i], ex);
        }
       // A failure to initialize the node ends initialization with an exception. The cast
       // throws ClassCastException if the node did not resolve to a boolean scalar.
       addConditions(i, (MAEBooleanScalar) _levelNodes[i].pVariable);
    }
    }
}
