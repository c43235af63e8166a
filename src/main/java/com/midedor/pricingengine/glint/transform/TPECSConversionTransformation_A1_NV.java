/*
 * Turns one categorical string value into a numeric dummy vector with one slot for each category
 * except the first. When the value is category k it puts 1.0 in slot k-1, and category 0 leaves
 * the vector all zeros. The category position comes from arg.indexEvaluate when
 * GLINT_USE_CATEGORY_INDEX is set, or else from a string-to-position table built once from
 * arg.getCategories(). Dense results are cached in the inherited _value under the inherited
 * initialized flag, and sparse results in _sparseValue under sparseInitialized. Only the double
 * overloads return a cached result, and only when neither the argument nor the index is dependent;
 * reset() clears both flags so the next call recomputes.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TPECSConversionTransformation_A1_NV extends MPENumericVector {
    /**
     * Source variable whose category list fixes the vector length and order; while it is null, the
     * ID and description methods return empty strings and getLength returns 0.
     */
    private MPECategoricalString arg;
    /**
     * Records whether category data has been read from arg, apart from the inherited initialized
     * flag that marks a cached result; the dense and sparse paths share it, and reset does not
     * clear it, so the categories are read only once.
     */
    private boolean isInitialized;
    /**
     * Maps each category string to its position in arg.getCategories(); it is filled and read only
     * on the string-lookup path, where GLINT_USE_CATEGORY_INDEX is false.
     */
    private Hashtable tmpTable = new Hashtable();
    /**
     * Category list last fetched by the dense index-mode path; its length becomes iVectorSize.
     */
    private String[] tmpVector;
    /**
     * Number of categories, so index-mode vectors have iVectorSize - 1 slots; it is 0 until the
     * first index-mode evaluation.
     */
    private int iVectorSize = 0;
    /** Set when _sparseValue holds a result; initialized marks only the dense _value. */
    private boolean sparseInitialized = false;
    
    public TPECSConversionTransformation_A1_NV(){
        isInitialized = false;
    }

    public TPECSConversionTransformation_A1_NV(MPECategoricalString arg){
	this.arg = arg;
	isInitialized = false;
    }

    public void reset() {
        initialized = false;
        // Clearing the sparse flag as well keeps sparseEvaluate(double) from handing back a matrix
        // computed before the reset.
        sparseInitialized = false;
        arg.reset();	
    }
    
    public String getID(){
      if (arg==null)
	return new String();
      return new String("CStoNV("+arg.getID()+")");
    }

    public String getID(int i){
      if (arg==null)
	return new String();
      // Slot i holds the indicator for category i+1 because category 0 has no slot, so the ID is
      // taken from arg's entry i+1; with categories {A,B,C}, slot 0 is named from entry 1.
      return new String("CStoNV("+arg.getID(i+1)+")");
    }

    public String getDescription(){
      if (arg==null)
	return new String();
      return new String("CStoNV("+arg.getDescription()+")");
    }

    public double[] evaluate(double independentValue) throws MPEEvaluationException{
      // The cached vector is reused only when the result cannot change between calls, that is,
      // when neither arg nor the index is dependent.
      if (initialized && !isDependent && !isIndexDependent)
	return _value;
      
      begintrace();
      
      int index = 0;
      if (GLINT_USE_CATEGORY_INDEX)
      {
          // Reallocate when categories are still unread or the array no longer has iVectorSize - 1
          // slots; the short-circuit keeps _value.length from being read before _value is first
          // assigned.
          if (!isInitialized || this._value.length != iVectorSize - 1) {
              tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
              this._value = new double[iVectorSize - 1];
              isInitialized = true;
          }
          index = arg.indexEvaluate(independentValue);
          // The same array is zeroed and reused, so an array returned by an earlier call changes
          // when this call runs.
          for (int i = 0; i < iVectorSize - 1; i++) _value[i] = 0.0;
      }
      else 
      {
      	if (!isInitialized) {
              String[] tmpVector = arg.getCategories();
              for (int i = 0; i < tmpVector.length; i++)
              {
                  // With categories {A,B,C} the table ends up as A→0, B→1, C→2.
                  tmpTable.put(tmpVector[i], new Integer(i));
              }
              isInitialized = true;
          }
          String tmpStr = arg.evaluate(independentValue);
          // A fresh zeroed array of getLength() slots, one fewer than the category count, is
          // allocated on every call on this path.
          this._value = new double[getLength()];
          // A string missing from the table makes get return null, and unboxing that null throws
          // NullPointerException.
          index = ((Integer)(tmpTable.get(tmpStr))).intValue();
      }
      // Index 0 sets nothing, and index k sets slot k-1; with categories {A,B,C}, value C gives
      // index 2 and the vector [0.0, 1.0], while A gives [0.0, 0.0].
      if (index > 0) this._value[--index] = 1.0;
      
      endtrace();
      
      initialized = true;
      return _value;
    }

    /**
     * Same computation as evaluate(double), but the input comes from map and there is no cache
     * shortcut; it still overwrites _value and sets initialized.
     */
    public double[] evaluate(HashMap map) throws MPEEvaluationException{
      begintrace();
      
      int index = 0;
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized || this._value.length != iVectorSize - 1) {
              tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
              this._value = new double[iVectorSize - 1];
              isInitialized = true;
          }
          index = arg.indexEvaluate(map);
          for (int i = 0; i < iVectorSize - 1; i++) _value[i] = 0.0;
      }
      else
      {
          if (!isInitialized) {
              String[] tmpVector = arg.getCategories();
              for (int i = 0; i < tmpVector.length; i++)
              {
                  tmpTable.put(tmpVector[i], new Integer(i));
              }
              isInitialized = true;
          }
          String tmpStr = arg.evaluate(map);
          this._value = new double[getLength()];
          index = ((Integer)(tmpTable.get(tmpStr))).intValue();
      }
      if (index > 0) this._value[--index] = 1.0;
      
      endtrace();
      
      initialized = true;
      return _value;
    }

    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException{
      // A flag separate from initialized keeps a dense result cached by evaluate from counting as
      // a valid sparse one.
      if (sparseInitialized && !isDependent && !isIndexDependent)
	return _sparseValue;

      begintrace();
      
      int index = 0;
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized || this._sparseValue.size() != iVectorSize - 1)
          {
              String[] tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
	      this._sparseValue = new SparseDoubleMatrix1D(iVectorSize-1);
	      isInitialized = true;
          }
          // Index mode reuses the existing matrix, so every entry is reset to 0.0 before the new
          // index is applied.
          for (int i = 0; i < iVectorSize - 1; i++)
          {
              this._sparseValue.setQuick(i, 0.0);
          }          
          index = arg.indexEvaluate(independentValue);
      }
      else
      {
          if (!isInitialized)
          {
              String[] tmpVector = arg.getCategories();
              for (int i = 0; i < tmpVector.length; i++) {
                  tmpTable.put(tmpVector[i], new Integer(i));
              }
              isInitialized = true;
          }
          String tmpStr = arg.evaluate(independentValue);
          int len = getLength();
          // This path builds a new matrix on each call, so matrices returned earlier are left
          // unchanged.
          this._sparseValue = new SparseDoubleMatrix1D(len);
          for (int i = 0; i < len; i++)
          {
              this._sparseValue.setQuick(i, 0.0);
          }
          index = ((Integer)(tmpTable.get(tmpStr))).intValue();
      }
      // Same reference-category rule as the dense path: index 0 sets no entry, and index k sets
      // entry k-1; setQuick skips Colt's bounds check.
      if (index > 0) this._sparseValue.setQuick(--index, 1.0);
      
      endtrace();

      sparseInitialized = true;
      return _sparseValue;
    }

    /**
     * Map-driven counterpart of sparseEvaluate(double); it always recomputes, yet it still
     * replaces or rewrites _sparseValue and sets sparseInitialized.
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap map) throws MPEEvaluationException{
      begintrace();
      
      int index = 0;
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized || this._sparseValue.size() != iVectorSize - 1)
          {
              String[] tmpVector = arg.getCategories();
              iVectorSize = tmpVector.length;
	      this._sparseValue = new SparseDoubleMatrix1D(iVectorSize-1);
	      isInitialized = true;
          }
          for (int i = 0; i < iVectorSize - 1; i++)
          {
              this._sparseValue.setQuick(i, 0.0);
          }          
          index = arg.indexEvaluate(map);
      }
      else
      {
          if (!isInitialized)
          {
              String[] tmpVector = arg.getCategories();
              for (int i = 0; i < tmpVector.length; i++) {
                  tmpTable.put(tmpVector[i], new Integer(i));
              }
              isInitialized = true;
          }
          String tmpStr = arg.evaluate(map);
          int len = getLength();
          this._sparseValue = new SparseDoubleMatrix1D(len);
          for (int i = 0; i < len; i++)
          {
              this._sparseValue.setQuick(i, 0.0);
          }
          index = ((Integer)(tmpTable.get(tmpStr))).intValue();
      }
      if (index > 0) this._sparseValue.setQuick(--index, 1.0);
      
      endtrace();
      
      sparseInitialized = true;
      return _sparseValue;
    }

    /**
     * Return length
     */
    public int getLength(){
	if (arg==null) return(0);
        // The first category is encoded as all zeros, so the length is one less than the category
        // count; a single-category argument gives length 0.
        return arg.getCategories().length - 1;
    }

    @Override
    public int setArgument(Vector v) throws TPEInvalidArgumentException{
	// Only the first element of v is used, and an empty vector is rejected.
	if (v.size()<1) throw new TPEInvalidArgumentException("CStoNV","","CategoricalString","");

	// A null from the conversion means the first element cannot be used as a categorical string,
	// and the exception names that element's ID and raw type.
	arg = TPETransformation.convertRawToCategoricalString((MPERawVariable)v.elementAt(0));
	if (arg==null) throw new TPEInvalidArgumentException("CStoNV",((MPERawVariable)v.elementAt(0)).getID(),"CategoricalString",((MPERawVariable)v.elementAt(0)).getRawVariableType());
	
	// setArgument only raises the dependency flags and never lowers them.
	if (arg.isDependent())
	    isDependent = true;
	if (arg.isIndexDependent())
	    isIndexDependent = true;
	return(0);
    }
}
