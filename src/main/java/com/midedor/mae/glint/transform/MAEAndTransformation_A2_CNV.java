package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * ANDSV takes two arguments of CNV type and logically ANDs them.
 * An element is treated as true when it is non-zero; each result element is 1 when
 * both corresponding elements are non-zero and 0 otherwise.
 * <br>
 * arguments:
 * <ol>
 * <li>CNV</li>
 * <li>CNV</li>
 * consider the same length for operation for the time being...
 * </ol>
 */

public class MAEAndTransformation_A2_CNV extends MAECompositeNumericVector {

  ///////////////////////////////////////////////
  // Private Members

  private MAECompositeNumericVector arg1;
  private MAECompositeNumericVector arg2;

  ///////////////////////////////////////////////
  // Public Members (accessible to clients)

  /**
   * an empty constructor
   */
  public MAEAndTransformation_A2_CNV() {
  }

  public MAEAndTransformation_A2_CNV(MAECompositeNumericVector arg1, MAECompositeNumericVector arg2) {

    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  /** resets the contents.
   * Marks this transformation as not initialized and resets both operands.
   */
  public void reset() {
    initialized = false;
    arg1.reset();
    arg2.reset();
  }

  /** produce a human readable id name for the AND of two composite vectors.
   * The IDs of the components are consulted and then wrapped into an id
   * showing the transformation applied in this case ANDSV.
   * This allows the user to view the operation they have performed on this object.
   * @return String a human readable id name
   */
  public String getID() {
    if (arg1 != null && arg2 != null)
      return new String("ANDSV(" + arg1.getID() + "," + arg2.getID() + ")");
    else return new String();
  }

  public String getID(int index) {
    if (arg1 != null && arg2 != null)
      return new String("ANDSV(" + arg1.getID(index) + "," + arg2.getID(index) + ")");
    else return new String();
  }

    /** produce a description for the AND of two composite vectors.
   * The descriptions of the components are wrapped into ANDSV(...).
   * @return a description of the entire variable.
   */
  public String getDescription() {
    if (arg1 != null && arg2 != null)
      return new String("ANDSV(" + arg1.getDescription() + arg2.getDescription()+ ")");
    else return new String();
  }

  /** returns the cached value if it is still valid.
   * Evaluation at an independent value is not implemented; otherwise null is returned.
   * @param independentValue the point of evaluation for a dependent/vector object.
   * @return the cached list, or null
   * @throws MAEEvaluationException when any error is encountered.
   */
  public ArrayList evaluate(double independentValue) throws MAEEvaluationException {

    // Only a list cached by an earlier evaluate(HashMap) can come back here. When either operand
    // is dependent or nothing is cached, the result is null.
    if (initialized && !isDependent && !isIndexDependent) return _value;

    return null;
  }

  /** evaluates the element-wise logical AND of the two composite vectors.
   * Both composite vectors are requested for evaluation and must have the same structure.
   * @param hm HashMap of lists of replacement symbols-value pairs.
   * @throws MAEEvaluationException when the sizes of the arguments differ or any other error is encountered.
   */
  public ArrayList evaluate(HashMap hm) throws MAEEvaluationException {

    ArrayList tmp1 = new ArrayList();
    ArrayList tmp2 = new ArrayList();
    // The empty lists created above are replaced by the operands' own results.
    tmp1 = arg1.evaluate(hm);
    tmp2 = arg2.evaluate(hm);

    // The outer lists must have the same number of elements. Each pair of inner arrays is also
    // length-checked below, before any result is written for that pair.
    if (tmp1.size() != tmp2.size())
      throw new MAEEvaluationException("Two Super Vectors should be of the same size");

    int n = tmp1.size();
    // A fresh list is built on each call, so a list returned earlier keeps its contents.
    _value = new ArrayList(n);
    for (int i=0; i<n; i++) {
      // Every list element must be a double[]. Any other element type raises ClassCastException.
      double[] elementArray1 =  (double[]) tmp1.get(i);
      double[] elementArray2 =  (double[]) tmp2.get(i);

      if (elementArray1.length != elementArray2.length) {
        throw new MAEEvaluationException("Two Super Vectors should be of the same size");
      }

      double[] resultArray = new double[elementArray1.length];

      for (int j=0; j<elementArray1.length; j++) {
        // Non-zero is tested through the product. For example, {2,0,-1} with {3,5,4} gives
        // {1,0,1}. A NaN element makes the product non-zero, giving 1. Two tiny non-zero values
        // whose product underflows to 0.0 give 0.
        if(elementArray1[j]* elementArray2[j] != 0 )
          resultArray[j] = 1;
        else
          resultArray[j] = 0;
      }

      _value.add(i, resultArray);
    }
    // Setting the flag lets evaluate(double) return this list while neither operand is dependent.
    initialized = true;

    return _value;
  }

  /**
   * get the length of the enclosed vector
   * @return arg1.getLength()
   */
  public int getLength() {
    // The length comes from the first operand only. The second operand is not consulted.
    if (arg1 != null)
      return arg1.getLength();
    else return 0;
  }

  /** set the arguments for this function to arg.
   * The arguments are dealt with in the MAETransformation, checking whether they are
   * independent (depending on the other parameters). If they are they carry their variable
   * name only in themselves, not in their copies. The values of these arguments must always be
   * requested when expecting values from them.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {

    // Fewer than two arguments are rejected. Arguments after the second are ignored.
    if (args.size() < 2)
      throw new MAEInvalidArgumentException("ANDSV", "", "CompositeNumericVector", "");
    
    arg1 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable) args.elementAt(0));
    arg2 = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable) args.elementAt(1));

    // The converted result is checked. A raw variable that cannot become a CompositeNumericVector
    // is reported with its ID and raw type.
    if (arg1 == null)
      throw new MAEInvalidArgumentException("ANDSV", ((MAERawVariable) args.elementAt(0)).getID(),
                                            "CompositeNumericVector",
                                            ((MAERawVariable) args.elementAt(0)).getRawVariableType());
    if (arg2 == null)
      throw new MAEInvalidArgumentException("ANDSV", ((MAERawVariable) args.elementAt(1)).getID(),
                                            "CompositeNumericVector",
                                            ((MAERawVariable) args.elementAt(1)).getRawVariableType());

    // The dependency flags are only ever set to true here, never cleared.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;

  }

}
