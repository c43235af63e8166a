/*
 * Forms the cross product of a categorical string and a categorical string vector. Each element of
 * the result pairs the scalar's category with the vector's category at that position.
 * getCategories builds the combined category labels once, in row-major order, so the pair (i1, i2)
 * sits at index i1 × (number of vector categories) + i2. The string evaluations look up labels
 * through that ordering. The index evaluations compute the same combined index arithmetically from
 * the arguments' own category indices. Both arguments must be set through the constructor or
 * setArgument before evaluating, resetting or listing categories.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;
import java.util.Vector;

/**
 * Product transformation over a <code>MAECategoricalString</code> and a <code>MAECategoricalStringVector</code>
 */
public class MAECSCSVProductTransformation_A2_CSV extends MAECategoricalStringVector {
  private MAECategoricalString csarg1 = null;
  private MAECategoricalStringVector csvarg2 = null;
  /**
   * Set once getCategories has built the combined labels; reset does not clear it, so the labels
   * are built only once per instance.
   */
  private boolean catsinitialized = false;
  /**
   * Combined category labels in row-major order; empty until getCategories runs.
   */
  private	String[] values = new String[0];
  /**
   * Category lists of each argument as captured by getCategories. The arrays give counts for index
   * arithmetic, and the Vector copies below allow indexOf lookups.
   */
  private String[] arg1Values = new String[0];
  private String[] arg2Values = new String[0];
  private Vector arg1ValuesVector = new Vector();
  private Vector arg2ValuesVector = new Vector();
  /**
   * This class keeps its own initialized and indexInitialized flags for the string and the index
   * caches; reset clears both.
   */
  private boolean initialized;
  private boolean indexInitialized;

  public MAECSCSVProductTransformation_A2_CSV() {
    catsinitialized = false;
  }

  /**
   * Both arguments must already be set, otherwise resetting them fails.
   */
  public void reset() {
    initialized = false;
    indexInitialized = false;
    csarg1.reset();
    csvarg2.reset();
  }
  
  /**
   * Each argument is kept only when its raw type matches exactly; otherwise the field stays null
   * and getID returns an empty string.
   */
  public MAECSCSVProductTransformation_A2_CSV(MAECategoricalString arg1, MAECategoricalStringVector arg2) {
    catsinitialized = false;
    if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
      csarg1 = MAETransformation.convertRawToCategoricalString(arg1);
    }
    if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
      csvarg2 = MAETransformation.convertRawToCategoricalStringVector(arg2);
    }
  }

  public String getID() {
    if ((csarg1 != null) && (csvarg2 != null))
      return(new String("CSwithCSVPROD("+csarg1.getID()+","+csvarg2.getID()+")"));
    return(new String());
  }

  public String getDescription() {
    return("");
  }

  /**
   * Triggers category construction if needed; the length equals the number of combined categories,
   * for example 2 × 3 = 6.
   */
  public int getLength() {
    if (!catsinitialized)
      getCategories();
    return(values.length);
  }

  /**
   * Returns the cached array only for a fully independent node. Otherwise both arguments are
   * evaluated, at 0.0 when they depend on nothing, and each vector element is mapped to a combined
   * label.
   */
  public String[] evaluate(double independentValue) throws MAEEvaluationException {
    if ((initialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
      return(_value);

    // Ensures the lookup vectors and labels exist before indexOf is used; getCategories itself
    // does nothing after its first run.
    if (!initialized)
      getCategories();

    String tmp1 = null;
    String[] tmp2 = null;
    int i,j,n,index=0;
    if ((csarg1.isDependent()==false) && (csarg1.isIndexDependent()==false))
      tmp1 = this.csarg1.evaluate(0.0);
    else
      tmp1 = this.csarg1.evaluate(independentValue);
    if ((csvarg2.isDependent()==false) && (csvarg2.isIndexDependent()==false))
      tmp2 = this.csvarg2.evaluate(0.0);
    else
      tmp2 = this.csvarg2.evaluate(independentValue);
    // If either argument yields null, an empty array is returned without being cached, and _value
    // is left as it was.
    if ((tmp1 == null) || (tmp2 == null))
      return(new String[0]);
    // i stays 0 throughout, so element j of the vector lands at position j of the result, which
    // has the vector's length.
    for (i=0,j=0,n=tmp2.length,_value=new String[n];j<tmp2.length;j++) {
      // With scalar categories {a, b} and vector categories {x, y, z}, the pair b and y gives 1 ×
      // 3 + 1 = 4, which selects the label "(id1[b],id2[y])". Each evaluated string must be among
      // its argument's categories for the index to reach the right label.
      index = arg1ValuesVector.indexOf(tmp1)*arg2ValuesVector.size()+arg2ValuesVector.indexOf(tmp2[j]);
      _value[tmp2.length*i + j] = values[index];
    }
    this.initialized = true;
    return(_value);
  }

  /**
   * Same mapping as the parameter-based overload, but it always recomputes from the map.
   */
  public String[] evaluate(HashMap m) throws MAEEvaluationException {
    if (!initialized)
      getCategories();

    String tmp1 = null;
    String[] tmp2 = null;
    int i,j,n,index=0;
    tmp1 = this.csarg1.evaluate(m);
    tmp2 = this.csvarg2.evaluate(m);
    if ((tmp1 == null) || (tmp2 == null))
      return(new String[0]);
    for (i=0,j=0,n=tmp2.length,_value=new String[n];j<tmp2.length;j++) {
      index = arg1ValuesVector.indexOf(tmp1)*arg2ValuesVector.size()+arg2ValuesVector.indexOf(tmp2[j]);
      _value[tmp2.length*i + j] = values[index];
    }
    this.initialized = true;
    return(_value);
  }

  /**
   * Computes combined indices directly from the arguments' category indices without looking up any
   * strings; it is cached separately via indexInitialized.
   */
  public int[] indexEvaluate(double param) throws MAEEvaluationException {
    if ((indexInitialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
      return(_indexValue);

    // arg2Values stays empty until getCategories runs, and the arithmetic below needs its length.
    if (!initialized)
      getCategories();

    int tmp1 = -1;
    int[] tmp2 = null;
    int i,j,n,index=0;
    tmp1 = this.csarg1.indexEvaluate(param);
    tmp2 = this.csvarg2.indexEvaluate(param);
    if (tmp2 == null)
      return(new int[0]);
    for (i=0,n=tmp2.length,_indexValue=new int[n];i<n;i++) {
      // With 3 vector categories, scalar index 1 and vector index 2 give 1 × 3 + 2 = 5, matching
      // the row-major order of values.
      index = tmp1*arg2Values.length + tmp2[i];
      _indexValue[i] = index;
    }
    this.indexInitialized = true;
    return(_indexValue);
  }

  public int[] indexEvaluate(HashMap m) throws MAEEvaluationException {
    if (!initialized)
      getCategories();

    int tmp1 = -1;
    int[] tmp2 = null;
    int i,j,n,index=0;
    tmp1 = this.csarg1.indexEvaluate(m);
    tmp2 = this.csvarg2.indexEvaluate(m);
    if (tmp2 == null)
      return(new int[0]);
    for (i=0,n=tmp2.length,_indexValue=new int[n];i<n;i++) {
      index = tmp1*arg2Values.length + tmp2[i];
      _indexValue[i] = index;
    }
    this.indexInitialized = true;
    return(_indexValue);
  }

  /**
   * Needs two arguments: a categorical string first and a categorical string vector second, each
   * matched by its exact raw type.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {
    if (args.size() < 2) {
      throw new MAEInvalidArgumentException("CSwithCSV","","CategoricalString","");
    }
    MAERawVariable arg1 = (MAERawVariable)args.elementAt(0);
    MAERawVariable arg2 = (MAERawVariable)args.elementAt(1);
    if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString) {
      csarg1 = MAETransformation.convertRawToCategoricalString(arg1);
    }
    if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector) {
      csvarg2 = MAETransformation.convertRawToCategoricalStringVector(arg2);
    }
    if (csarg1 == null) {
      throw new MAEInvalidArgumentException("CSwithCSVPROD",((MAERawVariable)args.elementAt(0)).getID(),"CategoricalString",((MAERawVariable)args.elementAt(0)).getRawVariableType());
    }
    if (csvarg2 == null) {
      throw new MAEInvalidArgumentException("CSwithCSVPROD",((MAERawVariable)args.elementAt(1)).getID(),"CategoricalStringVector",((MAERawVariable)args.elementAt(1)).getRawVariableType());
    }
    // The dependency flags come from the raw arguments and can only be turned on here.
    if ((arg1.isDependent()) || (arg2.isDependent()))
      this.isDependent = true;
    if ((arg1.isIndexDependent()) || (arg2.isIndexDependent()))
      this.isIndexDependent = true;
  }

  /**
   * Computes the product of the two category counts directly from the arguments, without building
   * or caching labels.
   */
  public int getNumberValues() {
    return((csarg1.getCategories()).length*(csvarg2.getCategories()).length);
  }

  /**
   * Builds the labels only on the first call, then returns the same array; changing the arguments
   * afterwards does not rebuild it.
   */
  public String[] getCategories()
  {
    if (!catsinitialized) {
      arg1ValuesVector.clear();
      arg2ValuesVector.clear();
      arg1Values = csarg1.getCategories();
      arg2Values = csvarg2.getCategories();
      for (int i=0;i<arg1Values.length;i++) {
        arg1ValuesVector.add(arg1Values[i]);
      }
      for (int i=0;i<arg2Values.length;i++) {
        arg2ValuesVector.add(arg2Values[i]);
      }
      values = new String[arg1Values.length*arg2Values.length];
      int i,j,k;
      String id1,id2,tmp1,tmp2;
      id1 = csarg1.getID();
      id2 = csvarg2.getID();
      // The outer loop walks scalar categories and the inner loop walks vector categories, which
      // produces the row-major layout that both index formulas rely on.
      for (i=0,k=0;i<arg1Values.length;i++) {
        tmp1 = arg1Values[i];
        for (j=0;j<arg2Values.length;j++) {
          tmp2 = arg2Values[j];
          values[k++] = new String("("+id1+"["+tmp1+"],"+id2+"["+tmp2+"])");
        }
      }
      catsinitialized = true;
    }
    return(values);
  }
}
