package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * ANDV transformation takes two BooleanVector arguments and operates in a
 * fashion required by the MAETransformation interface.
 * <br>
 * arguments:
 * <ol>
 * <li>BooleanVector</li>
 * <li>BooleanVector</li>
 * consider the same length for operation for the time being...
 * </ol>
 */

public class MAEAndTransformation_A2_BV extends MAEBooleanVector {

  ///////////////////////////////////////////////
  // Private Members

  private MAEBooleanVector arg1;
  private MAEBooleanVector arg2;

  ///////////////////////////////////////////////
  // Public Members (accessible to clients)

  public MAEAndTransformation_A2_BV(MAEBooleanVector arg1, MAEBooleanVector arg2) {

    this.arg1 = arg1;
    this.arg2 = arg2;
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
  }

  /**
   * an empty constructor
   */
  public MAEAndTransformation_A2_BV() {
  }

  /** resets the contents.
   * Marks this transformation as not initialized and resets both operands.
   */
  public void reset() {
    // Both operands must have been set, either by the two-argument constructor or by setArgument.
    // The empty constructor leaves them null.
    initialized = false;
    arg1.reset();
    arg2.reset();
  }

  /** produce a human readable id name for the AND of two vectors.
   * The IDs of the components are consulted and then wrapped into an id
   * showing the transformation applied in this case ANDV.
   * This allows the user to view the operation they have performed on this object.
   * @return String a human readable id name
   */
  public String getID() {
    if (arg1 != null && arg2 != null)
      return new String("ANDV(" + arg1.getID() + "," + arg2.getID() + ")");
    else return new String();
  }

  /** overrides getID().
   * produce a human readable id name for one element of the AND of two vectors.
   * The IDs of the components are consulted and then wrapped into an id
   * showing the transformation applied in this case ANDV.
   * This allows the user to view the operation they have performed on this object.
   * @return String a human readable id name
   */
  public String getID(int index) {
    // Both operands are asked for the ID at the same index, so index must be valid for each.
    if (arg1 != null && arg2 != null)
      return new String("ANDV(" + arg1.getID(index) + "," + arg2.getID(index) + ")");
    else return new String();
  }

  /** produce a description for the AND of two vectors.
   * The descriptions of the components are wrapped into ANDV(...).
   * @return a description of the entire variable.
   */
  public String getDescription() {
    if (arg1 != null && arg2 != null)
      return new String("ANDV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
    else return new String();
  }

  /** evaluates the element-wise logical AND of the two vectors.
   * Both vectors are requested for evaluation. The resulting array is returned.
   * If a vector is not index-dependent or dependent, it is evaluated at 0.0.
   * @param independentValue the point of evaluation for a dependent/vector object.
   * @return evaluated array
   * @throws MAEEvaluationException when any error is encountered.
   */
  public boolean[] evaluate(double independentValue) throws MAEEvaluationException {

    // The cached array is reused only when neither operand depends on the independent value or the
    // index.
    if (initialized && !isDependent && !isIndexDependent) return _value;

    boolean[] tmp1, tmp2;

    // Operands that depend on neither the point nor the index are always evaluated at 0.0. Unlike
    // the scalar AND, both operands are always evaluated.
    if (arg1.isDependent() || arg1.isIndexDependent()) tmp1 = arg1.evaluate(independentValue);
    else tmp1 = arg1.evaluate(0.0);

    if (arg2.isDependent() || arg2.isIndexDependent()) tmp2 = arg2.evaluate(independentValue);
    else tmp2 = arg2.evaluate(0.0);

    // A new array is allocated on every call, so arrays returned earlier keep their contents. The
    // length follows the first vector. For example, {true,true,false} AND {true,false,true} gives
    // {true,false,false}. A shorter second vector throws ArrayIndexOutOfBoundsException.
    _value = new boolean[tmp1.length];
    for (int i=0; i<tmp1.length; i++)
      _value[i] = tmp1[i] && tmp2[i];

    initialized = true;
    return _value;
  }

  /** evaluates the element-wise logical AND of the two vectors.
   * Both vectors are requested for evaluation. The resulting array is returned.
   * @param hm HashMap of lists of replacement symbols-value pairs.
   * @throws MAEEvaluationException when any error is encountered.
   */
  public boolean[] evaluate(HashMap hm) throws MAEEvaluationException {

    // There is no cache check on this path. Both vectors are always re-evaluated from the symbol
    // map.
    boolean[] tmp1, tmp2;

    tmp1 = arg1.evaluate(hm);

    tmp2 = arg2.evaluate(hm);

    _value = new boolean[tmp1.length];
    for (int i=0; i<tmp1.length; i++)
      _value[i] = tmp1[i] && tmp2[i];

    initialized = true;
    return _value;
  }

  /** set the arguments for this function to arg.
   * The arguments are dealt with in the MAETransformation, checking whether they are
   * independent (depending on the other parameters). If they are they carry their variable
   * name only in themselves, not in their copies. The values of these arguments must always be
   * requested when expecting values from them.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {

    if (args.size() < 2)
      throw new MAEInvalidArgumentException("ANDV", "", "BooleanVector", "");
    
    arg1 = MAETransformation.convertRawToBooleanVector((MAERawVariable) args.elementAt(0));
    arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable) args.elementAt(1));

    // The converted result is checked. A raw variable that cannot become a BooleanVector is
    // reported with its ID and raw type.
    if (arg1 == null)
      throw new MAEInvalidArgumentException("ANDV",
          ((MAERawVariable) args.elementAt(0)).getID(),
          "BooleanVector", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
    if (arg2 == null)
      throw new MAEInvalidArgumentException("ANDV",
          ((MAERawVariable) args.elementAt(1)).getID(),
          "BooleanVector", ((MAERawVariable) args.elementAt(1)).getRawVariableType());

    // The dependency flags are only ever set to true, never cleared.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
  }

  /** get the length of the two enclosed vectors if they are equal.
   * @return arg1.getLength(), or 0 if the lengths differ
   */
  public int getLength() {
    // Unequal lengths report 0, not the shorter length, even though evaluate sizes its result from
    // the first vector alone.
    if (arg1 != null && arg2 != null) {
      if (arg1.getLength() == arg2.getLength())
        return arg1.getLength();
      else return 0;
    }
    return 0;
  }

}
