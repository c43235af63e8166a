package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * AND transformation takes two BooleanScalar arguments and operates in the
 * just functional fashion required by the MAETransformation interface.
 * <br>
 * arguments:
 * <ol>
 * <li>BooleanScalar</li>
 * <li>BooleanScalar</li>
 * </ol>
 */

public class MAEAndTransformation_A2_BS extends MAEBooleanScalar {

  ///////////////////////////////////////////////
  // Private Members

  private MAEBooleanScalar arg1;
  private MAEBooleanScalar arg2;

  ///////////////////////////////////////////////
  // Public Members (accessible to clients)

  public MAEAndTransformation_A2_BS(MAEBooleanScalar arg1, MAEBooleanScalar arg2) {

    this.arg1 = arg1;
    this.arg2 = arg2;
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
  }

  /**
   * an empty constructor
   */
  public MAEAndTransformation_A2_BS() {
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

  /** produce a human readable id name for the AND of two scalars.
   * The IDs of the components are consulted and then wrapped into an id
   * showing the transformation applied in this case AND.
   * This allows the user to view the operation they have performed on this object.
   * @return String a human readable id name
   */
  public String getID() {
    // If either operand is missing, an empty ID is returned rather than a partial one.
    if (arg1 != null && arg2 != null)
      return new String("AND(" + arg1.getID() + "," + arg2.getID() + ")");
    else return new String();
  }

  /** produce a description for the AND of two scalars.
   * The descriptions of the components are wrapped into AND(...).
   * @return a description of the entire variable.
   */
  public String getDescription() {
    if (arg1 != null && arg2 != null)
      return new String("AND(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
    else return new String();
  }

  /** evaluates the logical AND of the two scalars.
   * The second operand is only evaluated if the first one is true.
   * If an operand is not index-dependent or dependent, it is evaluated at 0.0.
   * @param independentValue the point of evaluation for a dependent/vector object.
   * @return evaluated value
   * @throws MAEEvaluationException when any error is encountered.
   */
  public boolean evaluate(double independentValue) throws MAEEvaluationException {

    // The cached value is reused only when neither operand depends on the independent value or the
    // index.
    if (initialized && !isDependent && !isIndexDependent) return _value;

    boolean tmp1, tmp2;

    // An operand that depends on neither the point nor the index is always evaluated at 0.0.
    if (arg1.isDependent() || arg1.isIndexDependent())
      tmp1 = arg1.evaluate(independentValue);
    else tmp1 = arg1.evaluate(0.0);
    // This is a short-circuit. When the first operand is false, the second is never evaluated, so
    // its exceptions and evaluation work do not happen.
    if (tmp1) {
      if (arg2.isDependent() || arg2.isIndexDependent())
        tmp2 = arg2.evaluate(independentValue);
      else tmp2 = arg2.evaluate(0.0);
      _value = tmp2;
    } else _value = false;

    initialized = true;
    return _value;
  }

  /** evaluates the logical AND of the two scalars.
   * The second operand is only evaluated if the first one is true.
   * @param hm a HashMap of lists of replacement symbols-value pairs.
   * @return evaluate(hm)
   * @throws MAEEvaluationException when any error is encountered.
   */
  public boolean evaluate(HashMap hm) throws MAEEvaluationException {

    // There is no cache check on this path. The first operand is always re-evaluated from the
    // symbol map.
    boolean tmp1 = arg1.evaluate(hm);
    if (tmp1) {
      boolean tmp2 = arg2.evaluate(hm);
      _value = tmp2;
    } else _value = false;

    initialized = true;
    return _value;
  }


  /** set the argument to arg.
   * The arguments are dealt with in the MAETransformation, checking whether they are
   * independent (depending on the other parameters). If they are they carry their variable
   * name only in themselves, not in their copies. The values of these arguments must always be
   * requested when expecting values from them.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {

    if (args.size() < 2)
      throw new MAEInvalidArgumentException("AND", "", "BooleanScalar", "");

    arg1 = MAETransformation.convertRawToBooleanScalar((MAERawVariable) args.elementAt(0));
    arg2 = MAETransformation.convertRawToBooleanScalar((MAERawVariable) args.elementAt(1));

    // The converted result is checked, not the raw argument. A raw variable that cannot become a
    // BooleanScalar is reported with its own ID and raw type.
    if (arg1 == null)
      throw new MAEInvalidArgumentException("AND",
          ((MAERawVariable) args.elementAt(0)).getID(),
          "BooleanScalar", ((MAERawVariable) args.elementAt(0)).getRawVariableType());
    if (arg2 == null)
      throw new MAEInvalidArgumentException("AND",
          ((MAERawVariable) args.elementAt(1)).getID(),
          "BooleanScalar", ((MAERawVariable) args.elementAt(1)).getRawVariableType());

    // The dependency flags are only ever set to true, never cleared.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
  }

}
