/*
 * Turns a categorical string vector, which can hold several categories at once, into a boolean
 * vector with one slot per category: true for each category present and false otherwise. Positions
 * come from arg.indexEvaluate when GLINT_USE_CATEGORY_INDEX is set, or else from a
 * string-to-position table built once from arg.getCategories(). The result array is allocated once
 * and rewritten in place on every evaluation. evaluate(double) returns it unchanged while it is
 * cached and the input is not dependent. setArgument rebinds the argument and clears the category
 * data so that the next evaluation reads it again.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TPECSVConversionTransformation_A1_BV extends MPEBooleanVector {
    /**
     * Input whose getCategories() fixes the vector length and order; while it is null, the ID and
     * description methods return empty strings and getLength returns 0.
     */
    private MPECategoricalStringVector arg;
    /**
     * True once the categories and the result array are set up; reset leaves it alone, and
     * setArgument clears it.
     */
    private boolean isInitialized;
    /**
     * Category string to position, filled only on the string-lookup path.
     */
    private Hashtable tmpTable = new Hashtable();
    private String[] tmpCategories;
    private int iVectorSize = 0;
    
    public TPECSVConversionTransformation_A1_BV(){
        isInitialized = false;
    }

    public TPECSVConversionTransformation_A1_BV(MPECategoricalStringVector arg){
	this.arg = arg;
	isInitialized = false;
	// The argument's dependency flags are copied so that evaluate(double) can tell whether its
	// cached result may be reused.
	if (arg.isDependent())
	    isDependent = true;
	if (arg.isIndexDependent())
	    isIndexDependent = true;
    }

    public void reset() {
        initialized = false;
        arg.reset();
    }
    
    public String getID(){
      if (arg==null)
	return new String();
      return new String("CSVtoBV("+arg.getID()+")");
    }

    public String getID(int i){
      if (arg==null)
	return new String();
      // No category is dropped here, so slot i corresponds directly to arg's entry i.
      return new String("CSVtoBV("+arg.getID(i)+")");
    }

    public String getDescription(){
      if (arg==null)
	return new String();
      return new String("CSVtoBV("+arg.getDescription()+")");
    }

    public boolean[] evaluate(double independentValue) throws MPEEvaluationException{
      // A cached result is returned only when neither arg nor the index is dependent; the HashMap
      // overload always recomputes.
      if (initialized && !isDependent && !isIndexDependent)
	return _value;
      
      begintrace();
      
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              // Allocated only once; later calls reuse this array, so a caller holding an earlier
              // result sees it overwritten.
              this._value = new boolean[iVectorSize];
              isInitialized = true;
          }
          int[] tmpVector = arg.indexEvaluate(independentValue);
          // All slots are cleared first, since true values from the previous call would otherwise
          // remain.
          for (int i = 0; i < iVectorSize; i++)
          {
              this._value[i] = false;
          }
          for (int i = 0; i < tmpVector.length; i++)
          {
              // Each returned index marks its slot, a repeated index just sets the same slot
              // again, and an empty result leaves every slot false; with categories {X,Y,Z} and
              // indices {2,0}, the vector is [true, false, true].
              this._value[tmpVector[i]] = true;
          }
      }
      else 
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new boolean[iVectorSize];
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          String[] tmpVector = arg.evaluate(independentValue);
          for (int i = 0; i < iVectorSize; i++) this._value[i] = false;
          for (int i = 0; i < tmpVector.length; i++)
          {
              // An unknown string makes get return null, and unboxing that null throws
              // NullPointerException.
              int index = ((Integer)(tmpTable.get(tmpVector[i]))).intValue();
              this._value[index] = true;
          }
      }
      endtrace();
      
      initialized = true;
      return _value;
    }

    /**
     * Map-driven counterpart of evaluate(double) that always recomputes into the shared _value
     * array and marks it cached.
     */
    public boolean[] evaluate(HashMap map) throws MPEEvaluationException{
      begintrace();
      
      if (GLINT_USE_CATEGORY_INDEX)
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new boolean[iVectorSize];
              isInitialized = true;
          }
          int[] tmpVector = arg.indexEvaluate(map);
          for (int i = 0; i < iVectorSize; i++)
          {
              this._value[i] = false;
          }
          for (int i = 0; i < tmpVector.length; i++)
          {
              this._value[tmpVector[i]] = true;
          }
      }
      else
      {
          if (!isInitialized)
          {
              tmpCategories = arg.getCategories();
              iVectorSize = tmpCategories.length;
              this._value = new boolean[iVectorSize];
              for (int i = 0; i < iVectorSize; i++)
              {
                  tmpTable.put(tmpCategories[i], new Integer(i));
              }
              isInitialized = true;
          }
          String[] tmpVector = arg.evaluate(map);
          for (int i = 0; i < iVectorSize; i++) this._value[i] = false;
          for (int i = 0; i < tmpVector.length; i++)
          {
              int index = ((Integer)(tmpTable.get(tmpVector[i]))).intValue();
              this._value[index] = true;
          }
      }
      endtrace();
      
      initialized = true;
      return _value;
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
	if (v.size()<1) throw new TPEInvalidArgumentException("CSVtoBV","","CategoricalStringVector","");

	arg = TPETransformation.convertRawToCategoricalStringVector((MPERawVariable)v.elementAt(0));
	if (arg==null) throw new TPEInvalidArgumentException("CSVtoBV",((MPERawVariable)v.elementAt(0)).getID(),"CategoricalStringVector",((MPERawVariable)v.elementAt(0)).getRawVariableType());
	// Clearing both flags and the table makes the next evaluation read the new argument's
	// categories, instead of using positions and a cached vector left from the previous argument.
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
