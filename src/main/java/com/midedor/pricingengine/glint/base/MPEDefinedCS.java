package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;

import java.util.HashMap;

/**
 * A defined categorical string.  An MPEDefinedCS is an MPECategoricalString
 * which is defined by TPEDescriptionNode (defining categories in terms of predefined MPERawVariables).
 * After initialization, an MPEDefinedCS
 * can be evaluated (producing a value of a categorical string,
 * drawn from the set of possible categories).
 * Those categories also can be recalled from their identifying integers
 * (see {@link #getCategories() getCategories()}).
 * <p> Each category is defined during initialization of the defined CS
 * (see {@link #addCategory(String,TPEDescriptionNode) addCategory(String,TPEDescription)}).
 * Properly constructed, the set of conditions that
 * define the category should be exclusive and exhaustive (i.e., for each value of
 * the parent parameter valuating the parent RandomParameter, one and only one
 * of the categories will be true).
 * <p>For example, the MPEDefinedCS <code>employeeLevel</code>
 * can take on three states as defined by three conditions -- "Low", "Average", "High".
 * Each condition is given as a TPEDescriptionNode (<code>mpel</code>, <code>mpea</code>,
 * <code>mpeh</code>), and the three categories are added to the defined CS Object:
 * <br/>
 * <code>
 * employeeLevel.addCategory("Low",mpel);<br/>
 * employeeLevel.addCategory("Average",mpea);<br/>
 * employeeLevel.addCategory("High",mpeh);<br/>
 * </code>
 * <br/>
 * Noting that during evaluation the definition of the categories assumes
 * an ordered list, since the result returned is the first category for which
 * the condition is true.   The other condition boolean results are ignored.
 */
public class MPEDefinedCS extends MPECategoricalString {
     
  /**
   * _categories and _conditions are parallel arrays: condition i selects category i. _levelNodes
   * uses the same indexing for categories added by description node.
   */
  private String _id;
  private String _description;
  private String[] _categories = new String[0];
  private MPEBooleanScalar[] _conditions = new MPEBooleanScalar[0];
  
  //for initialization. See initializeForEvaluation
  private TPEDescriptionNode [] _levelNodes= new TPEDescriptionNode[0];  
  
/**
 * Creates a new defined categorical string variable. Adds the string identifer for the categorical string
 * and its natural language description.  During evaluation the string IDs for the categories (which are
 * natural language descriptions of the categories) will be returned.
 * @param <code>id</code> the string identifier.
 */  
  public MPEDefinedCS(String id) {
    super();
    // new String(id) throws NullPointerException on a null id. The description starts as a copy of
    // the id, and nothing in this class changes it.
    _id = new String(id);
    _description = new String(id);
  }
  
 
/**
 * Resets the MPEDefinedCS.
 * Invokes reset() for the conditions. 
 */
   public void reset() {
    // Only the conditions present at call time are reset. If every category was added by
    // description node, there are none until initializeForEvaluation has run.
    for (int i=0;i<_conditions.length;i++) {
      _conditions[i].reset();
    }
  }
  /**
   * Returns the string identifier for the categorical string.
   * @return the string identififer for the categorical string.
   */
  public String getID() {
    return _id;
  }
  
  /**
   * Returns the natural language description for the the categorical string.
   * @return the natural language description for the the categorical string.
   */
  public String getDescription() {
    return _description;
  }
  
  /**
   * Returns a single categorical string selected by the value of the condition.
   * @param <code>x</code> of parent parameter that valuates the condition.
   * @return the ID of one of the categories.
   */
  
  public String evaluate(double x) throws MPEEvaluationException {
    // The first true condition wins, so addCategory order decides the result when conditions
    // overlap. Later conditions are not evaluated.
    for (int i=0;i<_conditions.length;i++) {
      if (_conditions[i].evaluate(x)) {
        return _categories[i];
      }
    }
    // Returns the empty string when no condition holds, including when no conditions exist yet.
    return "";
  }

 /**
  * Returns the index of the category selected by the value of the condition.
  * @param <code>x</code> of parent parameter that valuates the condition.
  * @return the index of one of the categories.
  */
  public int indexEvaluate(double x) throws MPEEvaluationException {
    for (int i=0;i<_conditions.length;i++) {
      if (_conditions[i].evaluate(x)) {
        return i;
      }
    }
    // Returns 0 when no condition holds, the same value as a match on the first category, so the
    // result alone cannot tell the two apart.
    return 0;
  }

/**
 * Returns a single categorical string drawn from the values defined by resolving
 * the values of the variables for the end nodes of the description.
 * @param <code>m</code> of key string IDs (for variables) and associated double values (for those variables).
 * @return the ID of one of the categories.
 */  
  public String evaluate(HashMap m) throws MPEEvaluationException {
     // Same first-match rule as evaluate(double), with variable values taken from m.
     for (int i=0;i<_conditions.length;i++) {
       if (_conditions[i].evaluate(m)) {
        return _categories[i];
      }
    }
    return "";
  }

/**
 * Returns a single categorical index drawn from the values defined by resolving
 * the values of the variables for the end nodes of the description.
 * @param <code>m</code> of key string IDs (for variables) and associated double values (for those variables).
 * @return the index of one of the categories.
 */  
  public int indexEvaluate(HashMap m) throws MPEEvaluationException {
     for (int i=0;i<_conditions.length;i++) {
       if (_conditions[i].evaluate(m)) {
        return i;
      }
    }
    // Returns 0 when nothing matches, the same as evaluate(double)'s index form.
    return 0;
  }

/**
 * Returns an array of the strings representing the values of the defined categories.
 * @return an array of the string values of the defined categories.
 */  
  public String[] getCategories() {
    // The internal array itself is returned, so changing its elements changes what evaluate
    // returns.
    return _categories;
  }
  
/**
 * Adds a condition to the defined categorical string.
 * @param <code>category</code> the string of the category returned when the condition is true.
 * @param <code>condition</code> the MPEBooleanScalar that returns true when the 
 * associated category string represents the value.
 */  
  public void addCategory(String category,MPEBooleanScalar condition) {      
    // if any condition is dependent, then the whole
    // defined CS is dependent (since it can only be
    // evaluated once all conditions have been checked).
    if (condition.isDependent()) {
      // isDependent is only ever set to true here, never cleared.
      isDependent = true;
    }
    // Each add copies both arrays into new ones one element longer, so adding n categories copies
    // about n²/2 elements in total.
    String[] newCategories = new String[_categories.length+1];
    MPEBooleanScalar[] newConditions = new MPEBooleanScalar[_categories.length+1];
    for (int i=0; i<_categories.length;i++) {
      newCategories[i] = _categories[i];
      newConditions[i] = _conditions[i];
    }
    // A new category goes last, so it is checked after all earlier ones.
    newCategories[_categories.length] = category;
    newConditions[_categories.length] = condition;
    _categories = newCategories;
    _conditions = newConditions;
  }
  
/**
 * Adds a condition to the defined categorical string.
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

      // Only _categories and _levelNodes grow here. The condition for this category is built
      // later, in initializeForEvaluation.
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
                throw new IllegalStateException("Could not initialize description node for category " + _categories[i], e);

            }

            // pVariable must be an MPEBooleanScalar, or the cast throws ClassCastException.
            addConditions(i, (MPEBooleanScalar) _levelNodes[i].pVariable);
        }

    }
    
}
