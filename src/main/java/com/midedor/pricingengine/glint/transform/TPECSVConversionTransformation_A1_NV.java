/*
 * Turns a categorical string vector into a numeric multi-hot vector with one slot per category,
 * holding 1.0 for each category present and 0.0 elsewhere, in dense double[] or Colt
 * SparseDoubleMatrix1D form. Positions come from arg.indexEvaluate when GLINT_USE_CATEGORY_INDEX
 * is set, or otherwise from a string-to-position table built once from arg.getCategories(). The
 * inherited initialized flag marks a cached result, and sparseCached records which form that
 * result is. As a result, evaluate(double) and sparseEvaluate(double) each return their own form
 * from the cache, and only while the inputs are not dependent. The dense array is reused in place,
 * while each sparse evaluation builds a new matrix.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TPECSVConversionTransformation_A1_NV extends MPENumericVector {
    /**
     * Input whose getCategories() fixes the vector length and order; while it is null, the ID and
     * description methods return empty strings and getLength returns 0.
     */
    private MPECategoricalStringVector arg;
    /**
     * Set once categories have been read by any of the four evaluation methods; reset leaves it
     * alone, and setArgument clears it.
     */
    private boolean isInitialized;
    /**
     * Filled by both sparse paths and by the dense string-lookup path, but read only on the
     * string-lookup paths.
     */
    private Hashtable tmpTable = new Hashtable();
    private String[] tmpCategories;
    /**
     * Category count, which is the length of both the dense and the sparse result.
     */
    private int iVectorSize = 0;
    /** True when the cached result is the sparse one, false when it is the dense one. */
    private boolean sparseCached;
    
    public TPECSVConversionTransformation_A1_NV(){
        isInitialized = false;
    }

    public TPECSVConversionTransformation_A1_NV(MPECategoricalStringVector arg){
	this.arg = arg;
	isInitialized = false;
    }

    public void reset() {
        initialized = false;
        arg.reset();
    }
    
    public String getID(){
      if (arg==null)
	return new String();
      return new String("CSVtoNV("+arg.getID()+")");
    }

    public String getID(int i){
      if (arg==null)
	return new String();
      // No category is dropped here, so slot i corresponds directly to arg's entry i.
      return new String("CSVtoNV("+arg.getID(i)+")");
    }

    public String getDescription(){
      if (arg==null)
	return new String();
      return new String("CSVtoNV("+arg.getDescription()+")");
    }

    public double[] evaluate(double independentValue) throws MPEEvaluationException{
      // A cached result is returned only when it is the dense form; after a sparseEvaluate call,
      // initialized is true but sparseCached forces this method to recompute.
      if (initialized && !sparseCached && !isDependent && !isIndexDependent)
	return _value;
      
      begintrace();
      
      if (GLINT_USE_CATEGORY_INDEX)
      {
          // Reallocate when categories are still unread or _value does not have iVectorSize slots.
          if (!isInitialized || this._value.length != iVectorSize)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new double[iVectorSize];
              isInitialized = true;
          }
          int[] tmpVector = arg.indexEvaluate(independentValue);
          // The array is reused, so every slot is zeroed before marking, and a caller holding an
          // earlier result sees it change.
          for (int i = 0; i < iVectorSize; i++)
          {
              this._value[i] = 0.0;
          }
          for (int i = 0; i < tmpVector.length; i++)
          {
              // Each index gets 1.0, and duplicate indices give the same result as a single one;
              // with categories {X,Y,Z} and indices {0,2}, the vector is [1.0, 0.0, 1.0].
              this._value[tmpVector[i]] = 1.0;
          }
      }
      else
      {
          if (!isInitialized || this._value.length != iVectorSize)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new double[iVectorSize];
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          String[] tmpVector = arg.evaluate(independentValue);
          for (int i = 0; i < iVectorSize; i++) this._value[i] = 0.0;
          for (int i = 0; i < tmpVector.length; i++)
          {
              // An unknown string makes get return null, and unboxing that null throws
              // NullPointerException.
              int index = ((Integer)(tmpTable.get(tmpVector[i]))).intValue();
              this._value[index] = 1.0;
          }
      }
      
      endtrace();
      
      initialized = true;
      // Records that the cached result is dense, so sparseEvaluate(double) will not return an
      // older sparse matrix as current.
      sparseCached = false;
      return _value;
    }

    /**
     * Map-driven counterpart of evaluate(double); it always recomputes, yet it still sets the
     * cache state so a following evaluate(double) may return this result.
     */
    public double[] evaluate(HashMap map) throws MPEEvaluationException{
      begintrace();
      
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized || this._value.length != iVectorSize)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new double[iVectorSize];
              isInitialized = true;
          }
          int[] tmpVector = arg.indexEvaluate(map);
          for (int i = 0; i < iVectorSize; i++) this._value[i] = 0.0;
          for (int i = 0; i < tmpVector.length; i++)
          {
              this._value[tmpVector[i]] = 1.0;
          }
      }
      else
      {
          if (!isInitialized || this._value.length != iVectorSize)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new double[iVectorSize];
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          String[] tmpVector = arg.evaluate(map);
          for (int i = 0; i < iVectorSize; i++) this._value[i] = 0.0;
          for (int i = 0; i < tmpVector.length; i++)
          {
              int index = ((Integer)(tmpTable.get(tmpVector[i]))).intValue();
              this._value[index] = 1.0;
          }
      }
      
      endtrace();
      
      initialized = true;
      sparseCached = false;
      return _value;
    }

    public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException{
      // The sparse form is reused only when it is the one cached and the inputs are not dependent.
      if (initialized && sparseCached && !isDependent && !isIndexDependent)
	return _sparseValue;

      begintrace();
      
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          int[] index = arg.indexEvaluate(independentValue);
          // A new matrix is built on every call, so a matrix returned earlier is not altered by
          // later evaluations.
          this._sparseValue = new SparseDoubleMatrix1D(iVectorSize);
          for (int i = 0; i < iVectorSize; i++)
          {
              this._sparseValue.setQuick(i, 0.0);
          }
          for (int i = 0; i < index.length; i++) 
          {
              // setQuick skips Colt's bounds check, so each index must lie between 0 and
              // iVectorSize - 1.
              this._sparseValue.setQuick(index[i], 1.0);
          }
      }
      else
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          String[] tmpVector = arg.evaluate(independentValue);
          // The size comes from iVectorSize, which the block above set the first time any
          // evaluation read the categories.
          this._sparseValue = new SparseDoubleMatrix1D(iVectorSize);
          for (int i = 0; i < iVectorSize; i++)
          {
              this._sparseValue.setQuick(i,0.0);
          }
          for (int i = 0; i < tmpVector.length; i++)
          {
              // An unknown string makes get return null, and unboxing that null throws
              // NullPointerException.
              int index = ((Integer)(tmpTable.get(tmpVector[i]))).intValue();
              this._sparseValue.setQuick(index, 1.0);
          }
      }
      
      endtrace();

      initialized = true;
      // Marks the cache as sparse, so the next evaluate(double) recomputes the dense form instead
      // of returning _value.
      sparseCached = true;
      return _sparseValue;
    }

    /**
     * Map-driven counterpart of sparseEvaluate(double); it always builds a new matrix and records
     * it as the cached sparse result.
     */
    public SparseDoubleMatrix1D sparseEvaluate(HashMap map) throws MPEEvaluationException{
      begintrace();

      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          int[] index = arg.indexEvaluate(map);
          this._sparseValue = new SparseDoubleMatrix1D(iVectorSize);
          for (int i = 0; i < iVectorSize; i++)
          {
              this._sparseValue.setQuick(i, 0.0);
          }
          for (int i = 0; i < index.length; i++) 
          {
              this._sparseValue.setQuick(index[i], 1.0);
          }
      }
      else
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          String[] tmpVector = arg.evaluate(map);
          this._sparseValue = new SparseDoubleMatrix1D(iVectorSize);
          for (int i = 0; i < iVectorSize; i++)
          {
              this._sparseValue.setQuick(i,0.0);
          }
          for (int i = 0; i < tmpVector.length; i++)
          {
              int index = ((Integer)(tmpTable.get(tmpVector[i]))).intValue();
              this._sparseValue.setQuick(index, 1.0);
          }
      }
      
      endtrace();
      
      initialized = true;
      sparseCached = true;
      return _sparseValue;
    }

    /**
     * Return length
     */
    public int getLength(){
	if (arg==null) return(0);
        // One slot per category, with none dropped.
        return arg.getCategories().length;
    }

    @Override
    public int setArgument(Vector v) throws TPEInvalidArgumentException{
	if (v.size()<1) throw new TPEInvalidArgumentException("CSVtoNV","","CategoricalStringVector","");

	arg = TPETransformation.convertRawToCategoricalStringVector((MPERawVariable)v.elementAt(0));
	if (arg==null) throw new TPEInvalidArgumentException("CSVtoNV",((MPERawVariable)v.elementAt(0)).getID(),"CategoricalStringVector",((MPERawVariable)v.elementAt(0)).getRawVariableType());
	// Clearing both flags and the table makes the next evaluation read the new argument's
	// categories, instead of using positions and a cached result left from the previous argument.
	isInitialized = false;
	initialized = false;
	tmpTable.clear();
	
	// setArgument only raises the dependency flags and never lowers them.
	if (arg.isDependent())
	    isDependent = true;
	if (arg.isIndexDependent())
	    isIndexDependent = true;
	return(0);
    }
}
