package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;

/**
 * A defined categorical string vector.  An MPEDefinedCSV is an MPECategoricalStringVector
 * which is defined by TPEDescriptionNodes (defining categories in terms of predefined 
 * MPECategoricalStringVector).
 * After initialization, an MPEDefinedCSV
 * can be evaluated (producing a vector of string values of categories).
 * Those categories also can be recalled from their identifying integers
 * (see {@link #getCategories() getCategories()}).
 * <p> Each category is defined during initialization of the defined CSV
 * (see {@link #addCategory(String,TPEDescriptionNode) addCategory(String,TPEDescription)}).
 * Unlike the typical MPEDefinedCS, an MPEDefinedCSV does not require that the set of conditions that
 * define the category to be exclusive and exhaustive (i.e., if it is true that
 * the set of categories is exhaustive, then the items in the evaluated
 * vector indicate the set).
 * <p>For example, the defined CSV <code>requiredCourses</code>
 * is defined by five conditions -- "Eng. Writing", "General Physics Part-1"
 * "Modern Software Engineering", "Calculus", "Linear Algebra".
 * The five categories are created and added to the defined CSV Object:
 * <br/>
 * <code>
 * requiredCourses.addCategory("Eng. Writing",ephc105Taken);<br/>
 * requiredCourses.addCategory("General Physics Part-1",phc101a_Taken);<br/>
 * requiredCourses.addCategory("Modern Software Engineering",sej250Taken);<br/>
 * requiredCourses.addCategory("Calculus",calculusTaken);<br/>
 * requiredCourses.addCategory("Linear Algebra",linearAlgebraTaken);<br/>
 * </code>
 * <br/>
 * Noting that during evaluation, if three of these conditions valuate true,
 * the example MPEDefinedCSV will be of length 3.
 */
public class MPEDefinedCSV extends MPECategoricalStringVector {

    /**
     * _categories and _conditions are parallel arrays: condition i adds category i to the result.
     * _levelNodes uses the same indexing.
     */
    private String _id;
    private String _description;
    private String[] _categories = new String[0];
    private MPEBooleanScalar[] _conditions = new MPEBooleanScalar[0];

    /**
     * Holds the x last passed to evaluate or indexEvaluate. getLength counts at this value, which
     * is 0.0 before any evaluation.
     */
    double _modelParameter= 0.0;

    //for initialization. See initializeForEvaluation()
    private TPEDescriptionNode [] _levelNodes= new TPEDescriptionNode[0];
    /**
     * Creates a new defined categorical string vector variable. Adds the string identifer for the categorical string vector
     * and its natural language description.  During evaluation the string IDs for the members of the vector will be
     * returned.
     * @param <code>id</code> the string identifier.
     */
    public MPEDefinedCSV(String id) {
        super();
        // new String(id) throws NullPointerException on a null id. The description starts as a
        // copy of the id.
        _id = new String(id);
        _description = new String(id);
    }


    /**
     * Resets the MPEDefinedCSV.
     * Invokes reset() for the conditions.
     */
    public void reset() {
        // Conditions from description nodes exist only after initializeForEvaluation, so before
        // that this may reset nothing.
        for (int i=0;i<_conditions.length;i++) {
            _conditions[i].reset();
        }
    }
    /**
     * Returns the string identifier for the categorical string vector.
     * @return the string identififer for the categorical string vector.
     */
    public String getID() {
        return _id;
    }

    /**
     * Returns the natural language description for the the categorical string vector.
     * @return the natural language description for the the categorical string vector.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Returns the length for the categorical string vector, i.e. the number of conditions that are
     * true for the last evaluated model parameter (the length of the
     * returned string vector will change as valuations change).
     * @return the length for the categorical string vector, or 0 if a condition cannot be evaluated.
     */
    public int getLength() {
        try {
            int i = 0;
            // Counts the true conditions at _modelParameter. With five conditions of which three
            // hold, this returns 3.
            for (int j = 0; j < _conditions.length; j++) {
                if (_conditions[j].evaluate(_modelParameter)) {
                    i++;
                }
            }
            return i;
        }
        catch(MPEEvaluationException e) {
            // Any MPEEvaluationException yields 0 rather than propagating.
            return 0;
        }
    }

    /**
     * Returns a vector of string selected by the values of the condition.
     * @param <code>x</code> is the value of the parent parameter that valuates the condition.
     * @return the vector whose values are the IDs of one of the categories.
     */
    public String [] evaluate(double x) throws MPEEvaluationException {
        // Must be set before getLength so the count is for this x rather than the previous one.
        _modelParameter = x;
        int len = getLength();
        // The array is sized by the count, so the fill pass below must see the same true
        // conditions for x. Each condition is evaluated twice per call.
        _value = new String[len];
        int k = 0;
        for (int i=0;i<_conditions.length;i++) {
            if (_conditions[i].evaluate(x)) {
                // Members keep category order. If conditions 1 and 3 hold, _value is
                // {_categories[1], _categories[3]}.
                _value[k++] = _categories[i];
            }
        }
        // _value is replaced on every call. The array returned is the one stored in the field. It
        // is empty when no condition holds.
        return _value;
    }

    /**
     * Returns a vector of int selected by the index values of the true valuations of the condition.
     * @param <code>x</code> of parent parameter that valuates the condition.
     * @return the indices of the categories whose conditions are true.
     */
    public int [] indexEvaluate(double x) throws MPEEvaluationException {
        // Set before counting, as in evaluate(double).
        _modelParameter = x;
        int len = getLength();
        _indexValue = new int[len];
        int k = 0;
        for (int i=0;i<_conditions.length;i++) {
            if (_conditions[i].evaluate(x)) {
                // Holds indices, not strings. If conditions 1 and 3 hold, the result is {1, 3}.
                _indexValue[k++] = i;
            }
        }
        return _indexValue;
    }

    /**
     * Returns an array of the strings representing the values of the defined categories.
     * @return an array of the string values of the defined categories.
     */
    public String[] getCategories() {
        // The internal array itself is returned, so changing its elements changes later results.
        return _categories;
    }

    /**
     * Adds a condition to the defined categorical string vector.
     * @param <code>category</code> the string of the category returned when the condition is true.
     * @param <code>condition</code> the MPEBooleanScalar that returns true when the
     * associated category string should be returned as a member of the vector.
     */
    public void addCategory(String category,MPEBooleanScalar condition) {      
      // if any condition is dependent, then the whole
      // defined CSV is dependent (since it can only be
      // evaluated once all conditions have been checked).
      if (condition.isDependent()) {
        // isDependent is only ever set to true here, never cleared.
        isDependent = true;
      }
      // Each add copies both arrays into new ones one element longer.
      String[] newCategories = new String[_categories.length+1];
      MPEBooleanScalar[] newConditions = new MPEBooleanScalar[_categories.length+1];
      for (int i=0; i<_categories.length;i++) {
        newCategories[i] = _categories[i];
        newConditions[i] = _conditions[i];
      }
      // A new category goes last, so it appears after earlier ones in evaluated vectors.
      newCategories[_categories.length] = category;
      newConditions[_categories.length] = condition;
      _categories = newCategories;
      _conditions = newConditions;
    }

    /**
     * Adds a condition to the defined categorical string Vector.
     * @param <code>index</code> the index of the category string.
     * @param <code>condition</code> the MPEBooleanScalar that returns true when the
     * associated category string represents the present value.
     */

    private void addConditions(int index, MPEBooleanScalar condition) {
        if (condition.isDependent()) {
            isDependent = true;
        }
        // index must lie within _conditions, which initializeForEvaluation sizes to the category
        // count.
        _conditions[index] = condition;
    }


    /**
     * Adds a category whose condition is built from the given description node
     * in initializeForEvaluation().
     */
    public void addCategory(String category,TPEDescriptionNode levelNodes) {

        // Only _categories and _levelNodes grow here. The condition is built in
        // initializeForEvaluation.
        String[] newCategories = new String[_categories.length + 1];
        TPEDescriptionNode[] newLevelNodes = new TPEDescriptionNode[_categories.length + 1];
        for (int i = 0; i < _categories.length; i++) {
            newCategories[i] = _categories[i];
            newLevelNodes[i] = _levelNodes[i];
        }
        newCategories[_categories.length] = category;
        newLevelNodes[_categories.length] = levelNodes;

        _categories = newCategories;
        _levelNodes = newLevelNodes;
    }

    // Builds the conditions from the description nodes added for each category.
    public void initializeForEvaluation(){
        System.out.println("*******initializeForEvaluation() in MPEDefinedCSV gets called******");
        // Replaces _conditions completely, so conditions given through addCategory(String,
        // MPEBooleanScalar) do not survive this call.
        _conditions = new MPEBooleanScalar[_categories.length];

         for (int i = 0; i < _categories.length; i++) {
            try {
                // Every category must have come from addCategory(String, TPEDescriptionNode),
                // since _levelNodes is indexed up to the category count.
                _levelNodes[i].initializeVariables();
            }
            catch(Exception e){
                throw new IllegalStateException("Cannot initialize the condition for category " + _categories[i], e);
            }

            // pVariable must be an MPEBooleanScalar, or the cast throws ClassCastException.
            addConditions(i, (MPEBooleanScalar) _levelNodes[i].pVariable);
        }

    }
}
