package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class implements a product of two categorical string vectors into
 * one combined categorical string vector.
 *
 * For example. Suppose that we have two categorical string vectors, one for currency, with possible values
 * $ and %, and another for quantity with possible values "Vol" and "Curve".
 *
 * If we take the product of the two categorical string vectors, we will get a third categorical string vector
 * with one possible value for each pair of values of the two original vectors,
 * written as "(id1[$],id2[Vol])", "(id1[$],id2[Curve])", "(id1[%],id2[Vol])", "(id1[%],id2[Curve])".
 */
public class
TPEProductTransformation_A2_CSV
    extends MPECategoricalStringVector {
  /**
   * Both arguments stay null until the two-argument constructor or setArgument sets them. While
   * either is null, getID returns an empty string, and evaluation, reset and the category methods
   * need both set.
   */
  private MPECategoricalStringVector csvarg1; // first argument
  private MPECategoricalStringVector csvarg2; // second argument

  /**
   * Set only at the end of getCategories. Reset clears it, so the table is rebuilt from the
   * arguments' current categories.
   */
  private boolean catsinitialized = false;
  private String[] values = new String[0];
  private String[] arg1Values = new String[0];
  private String[] arg2Values = new String[0];
  private Vector arg1ValuesVector = new Vector();
  private Vector arg2ValuesVector = new Vector();
  /**
   * Index cache flag, set by the indexEvaluate methods and cleared by reset.
   */
  private boolean initialized;
  /**
   * String value cache flag for evaluate(double), kept apart from the index cache and cleared by reset.
   */
  private boolean valueInitialized;

  public TPEProductTransformation_A2_CSV() {
    super();
    catsinitialized = false;
  }

  /**
   * Clears both the value cache and the category table flag, then resets both arguments.
   */
  public void reset() {
      catsinitialized = false;
      initialized = false;
      valueInitialized = false;
      csvarg1.reset();
      csvarg2.reset();
      
  }

  /**
   * @param arg1  First argument
   * @param arg2  Second argument  
   */
  public TPEProductTransformation_A2_CSV(MPECategoricalStringVector arg1,
                                        MPECategoricalStringVector arg2) {
    super();
    // An argument whose raw type is not 7 leaves its field null here. Unlike setArgument, no
    // exception is thrown.
    catsinitialized = false;
    // raw variable type 7: categorical string vector
    if (arg1.getRawVariableType() == 7) {
      csvarg1 = TPETransformation.convertRawToCategoricalStringVector(arg1);
    }
    if (arg2.getRawVariableType() == 7) {
      csvarg2 = TPETransformation.convertRawToCategoricalStringVector(arg2);
    }
    if (arg1.isDependent() || arg2.isDependent()) {
      isDependent = true;
    }
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
      isIndexDependent = true;
    }
  }

  /**
   * Get the unique identifier for this variable.
   *
   * The identifier is the concatenation of "CSVPROD(" + the IDs of the two vectors + ")" characters.
   * @return The unique identifier for this variable.
   */
  public String getID() {
    if (csvarg1 == null || csvarg2 == null) {
      return new String();
    }
    else {
      return new String("CSVPROD(" + csvarg1.getID() + "," + csvarg2.getID() + ")");
    }
  }

  /**
   * Returns a description of this variable.
   * @return An empty description.
   */
  public String getDescription() {
    return "";
  }

  /**
   * The length is the number of combined categories, i.e. the product of
   * the category counts of both original vectors.
   * @return Number of combined categories
   */
  public int getLength() {
    // Builds the table on demand. The length is arg1's category count times arg2's; for example, 2
    // and 2 give 4.
    if (!catsinitialized) {
      getCategories();
    }
    return values.length;
  }

  /**
   * This routine evaluates the two categorical string vectors and constructs
   * the combination string vector.
   *
   * @param independentValue Independent variable (only passed to dependent arguments)
   * @return The evaluated combined category vector.
   */
  public String[] evaluate(double independentValue) throws MPEEvaluationException {

    // The cached vector is reused only when neither dependency flag is set.
    if (valueInitialized && !isDependent && !isIndexDependent) {
      return _value;
    }
    // Index mode maps each combined index to its label in values.
    if (GLINT_USE_CATEGORY_INDEX) {
    	int[] index = indexEvaluate( independentValue);
    	_value = new String[index.length];
    	for(int i = 0; i < index.length; ++i) {
    		int ind = index[i];
    		// An index outside the table throws rather than reading past values.
    		if(ind < 0 || ind >= values.length) {
    			throw new MPEEvaluationException(this.getID()+": "+ind+"is not a valid category index");
    		} else {
    			this._value[i] = values[ind];
    		}
    	}
    	valueInitialized = true;
    	return _value;
    }

    begintrace();
    // getCategories rebuilds only while catsinitialized is false, so this call does no work once
    // the table exists.
    if (!initialized) {
        getCategories();
    }
    int index = 0;
    String[] tmp1;
    // An argument with neither dependency flag is evaluated at 0.0 instead of the independent
    // value.
    if (!csvarg1.isDependent() && !csvarg1.isIndexDependent()) {
      tmp1 = csvarg1.evaluate(0.0);
    }
    else {
      tmp1 = csvarg1.evaluate(independentValue);
    }

    String[] tmp2;
    if (!csvarg2.isDependent() && !csvarg2.isIndexDependent()) {
      tmp2 = csvarg2.evaluate(0.0);
    }
    else {
      tmp2 = csvarg2.evaluate(independentValue);
    }

    // Each element of the first vector pairs with each element of the second, so the result has
    // tmp1.length * tmp2.length entries. An empty argument vector gives an empty result.
    if (tmp1 != null && tmp2 != null) {

      int n = 0;
      n = tmp1.length * tmp2.length;

      _value = new String[n];

      int i, j;

      for (i = 0; i < tmp1.length; i++) {

        for (j = 0; j < tmp2.length; j++) {

          // Row-major table position, the same layout getCategories builds.
          index =
              arg1ValuesVector.indexOf(tmp1[i]) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(tmp2[j

              ]);

          // Results are ordered by first-vector element, then second. With tmp1 = {$, %}, tmp2 =
          // {Curve} and arg2 categories {Vol, Curve}, i=1, j=0 fills slot 1*1+0 = 1 with table
          // entry 1*2+1 = 3.
          _value[tmp2.length * i + j] = values[index];

        }
      }
			endtrace();
      valueInitialized = true;
      return _value;

    }
    else {
      // A null from either argument returns a new empty array and leaves the cached vector and
      // initialized unchanged.
      return new String[0];
    }
  }

  /**
   * This routine evaluates the two categorical string vectors and constructs
   * the combination string vector.
   *
   * @param m map of independent values
   * @return The evaluated combined category vector.
   */
  public String[] evaluate(HashMap m) throws MPEEvaluationException {

    // This overload has no cache check and re-evaluates on every call.
    if (GLINT_USE_CATEGORY_INDEX) {
    	int[] index = indexEvaluate( m);
    	_value = new String[index.length];
    	for(int i = 0; i < index.length; ++i) {
    		int ind = index[i];
    		if(ind < 0 || ind >= this.values.length) {
    			throw new MPEEvaluationException(this.getID()+": "+ind+"is not a valid category index");
    		} else {
    			this._value[i] = this.values[ind];
    		}
    	}
    	return _value;
    }

    begintrace();
    if (!initialized) {
        getCategories();
    }
    int index = 0;
    String[] tmp1;
    tmp1 = csvarg1.evaluate(m);

    String[] tmp2;
    tmp2 = csvarg2.evaluate(m);

    if (tmp1 != null && tmp2 != null) {

      int n = 0;

      n = tmp1.length * tmp2.length;

      _value = new String[n];

      int i, j;

      for (i = 0; i < tmp1.length; i++) {

        for (j = 0; j < tmp2.length; j++) {

          index =
              arg1ValuesVector.indexOf(tmp1[i]) * arg2ValuesVector.size() + arg2ValuesVector.indexOf(tmp2[j

              ]);

          _value[tmp2.length * i + j] = values[index];

        }
      }
			endtrace();
      return _value;

    }
    else {
      return new String[0];
    }
  }

  /**
   * This routine evaluates the two categorical string vectors and constructs
   * the combination category index vector.
   *
   * @param independentValue Independent variable
   * @return The evaluated category index vector.
   */
  public int[] indexEvaluate(double independentValue) throws MPEEvaluationException {

    if (initialized && !isDependent && !isIndexDependent) {
      return _indexValue;
    }
    begintrace();
    if (!initialized) {
        getCategories();
    }
    int index = 0;
    int[] tmp1;
    tmp1 = csvarg1.indexEvaluate(independentValue);

    int[] tmp2;
    tmp2 = csvarg2.indexEvaluate(independentValue);

    if (tmp1 != null && tmp2 != null) {

      int n = 0;

      n = tmp1.length * tmp2.length;

      _indexValue = new int[n];

      int i, j;

      for (i = 0; i < tmp1.length; i++) {

        for (j = 0; j < tmp2.length; j++) {

          // Same formula on category indices: arg1 index 1 and arg2 index 0, with 2 arg2
          // categories, give 2.
          index = tmp1[i] * arg2ValuesVector.size() + tmp2[j];

          _indexValue[tmp2.length * i + j] = index;

        }
      }
			endtrace();
      initialized = true;
      return _indexValue;

    }
    else {
      return new int[0];
    }
  }

  /**
   * This routine evaluates the two categorical string vectors and constructs
   * the combination category index vector.
   *
   * @param values map of independent values
   * @return The evaluated category index vector.
   */
  public int[] indexEvaluate(HashMap values) throws MPEEvaluationException {

    // No cache check here, unlike the double overload.
    begintrace();
    if (!initialized) {
        getCategories();
    }
    int index = 0;
    int[] tmp1;
    tmp1 = csvarg1.indexEvaluate(values);

    int[] tmp2;
    tmp2 = csvarg2.indexEvaluate(values);

    if (tmp1 != null && tmp2 != null) {

      int n = 0;

      n = tmp1.length * tmp2.length;

      _indexValue = new int[n];
      int i, j;

      for (i = 0; i < tmp1.length; i++) {

        for (j = 0; j < tmp2.length; j++) {

          index = tmp1[i] * arg2ValuesVector.size() + tmp2[j];

          _indexValue[tmp2.length * i + j] = index;

        }
      }
			endtrace();
      initialized = true;
      return _indexValue;

    }
    else {
      return new int[0];
    }

  }

  /**
   * Set the two arguments to the categorical vector product transformation.
   *
   * For this transformation the dependency flags are set if either
   * argument has them set.
   * @param args Vector of arguments
   * @return Error code (0 == no error)
   * @throws TPEInvalidArgumentException
   */
  public int setArgument(Vector args) throws TPEInvalidArgumentException {
    // Only the first two elements are read; any further ones are ignored.
    if (args.size() < 2) {
      throw new TPEInvalidArgumentException("CATPROD", "",
                                            "CategoricalString", "");
    }
    else {
      MPERawVariable arg1 = (MPERawVariable) args.elementAt(0);
      MPERawVariable arg2 = (MPERawVariable) args.elementAt(1);

      // raw variable type 7: categorical string vector
      if (arg1.getRawVariableType() == 7) {
        csvarg1 = TPETransformation.convertRawToCategoricalStringVector(arg1);
      }
      if (arg2.getRawVariableType() == 7) {
        csvarg2 = TPETransformation.convertRawToCategoricalStringVector(arg2);
      }

      // A field is still null when its argument's raw type was not 7. The exception carries that
      // argument's ID and actual type.
      if (csvarg1 == null) {
        throw new TPEInvalidArgumentException("CSVPROD",
                                              ( (MPERawVariable) args.
                                               elementAt(0)).getID(),
                                              "CategoricalStringVector",
                                              ( (MPERawVariable) args.
                                               elementAt(0)).
                                              getRawVariableType());
      }
      else {
        if (csvarg2 == null) {
          throw new TPEInvalidArgumentException("CSVPROD",
                                                ( (MPERawVariable) args.
                                                 elementAt(1)).getID(),
                                                "CategoricalStringVector",
                                                ( (MPERawVariable) args.
                                                 elementAt(1)).
                                                getRawVariableType());
        }
        else {
          // Flags are only switched on, never off, so the product depends on whatever either
          // argument depends on.
          if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
          }
          if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
          }
          return 0;
        }
      }
    }
  }

  /**
   * Counts come straight from the arguments, so the table need not be built first.
   */
  public int getNumberValues() {
    return csvarg1.getCategories().length * csvarg2.getCategories().length;
  }

  /**
   * Builds the combined table once, with arg1 categories in the outer loop and arg2 in the inner.
   * Entry i*arg2Count+j therefore pairs arg1 category i with arg2 category j.
   */
  public String[] getCategories() {
    if (!catsinitialized) {
      // Cleared first, because reset makes the table rebuild and adding to the old lists would
      // shift every position.
      arg1ValuesVector.clear();
      arg2ValuesVector.clear();
      
      int i, j;
      arg1Values = csvarg1.getCategories();
      arg2Values = csvarg2.getCategories();
      for (i = 0; i < arg1Values.length; i++) {
        arg1ValuesVector.add(arg1Values[i]);
      }
      for (i = 0; i < arg2Values.length; i++) {
        arg2ValuesVector.add(arg2Values[i]);
      }

      // An argument with no categories gives an empty table and a length of 0.
      values = new String[arg1Values.length*arg2Values.length];

      String id1 = csvarg1.getID();
      String id2 = csvarg2.getID();

      int k = 0;
      for (i = 0; i < arg1Values.length; i++) {
        String tmp1 = arg1Values[i];
        for (j = 0; j < arg2Values.length; j++) {
          String tmp2 = arg2Values[j];
          values[k++]= new String("("+ id1 + "[" + tmp1 + "]," + id2 +"[" + tmp2 + "])");
        }
      }
      catsinitialized = true;
    }
    return values;
  }
}
