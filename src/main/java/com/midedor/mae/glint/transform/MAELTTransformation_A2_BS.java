/*
 * Compares two numeric scalars and yields true only when the first is strictly less than the
 * second. The operands come from the two-argument constructor or setArgument, which also raises
 * the dependence flags when either operand has them. evaluate(double) returns the cached _value
 * when neither flag is set and a value exists, while evaluate(HashMap) always recomputes. reset
 * clears the cache and forwards to both operands.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAELTTransformation_A2_BS extends MAEBooleanScalar
{

  private MAENumericScalar _arg1;
  private MAENumericScalar _arg2;

  public MAELTTransformation_A2_BS(MAENumericScalar arg1, MAENumericScalar arg2)
  {
    _arg1 = arg1;
    _arg2 = arg2;
  }

  public MAELTTransformation_A2_BS()
  {
  }

  public void reset()
  {
    initialized = false;
    _arg1.reset();
    _arg2.reset();
  }

  public String getID()
  {
    if (_arg1 == null || _arg2 == null)
      return new String();
    return new String("LT(" + _arg1.getID() + "," + _arg2.getID() + ")");
  }

  public String getDescription()
  {
    if (_arg1 == null || _arg2 == null)
      return new String();

    // Unlike getID, this text is built from the operands' descriptions.
    return new String("LT(" + _arg1.getDescription() + "," + _arg2.getDescription() + ")");
  }

  public boolean evaluate(double indVar) throws MAEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
      return _value;

    double x1;
    // An operand with neither flag set is evaluated at 0, whatever indVar is.
    if (!_arg1.isDependent() && !_arg1.isIndexDependent())
      x1 = _arg1.evaluate(0);
    else
      x1 = _arg1.evaluate(indVar);

    double x2;
    if (!_arg2.isDependent() && !_arg2.isIndexDependent())
      x2 = _arg2.evaluate(0);
    else
      x2 = _arg2.evaluate(indVar);

    // For example, 2 < 3 gives true, 3 < 3 gives false, and a NaN on either side gives false.
    _value = (x1 < x2);
    initialized = true;

    return _value;
  }

  public boolean evaluate(HashMap map) throws MAEEvaluationException
  {
    double x1 = _arg1.evaluate(map);

    double x2 = _arg2.evaluate(map);

    _value = (x1 < x2);
    initialized = true;

    return _value;
  }

  public void setArgument(Vector args) throws MAEInvalidArgumentException
  {
    // Only the first two entries are read, and both are converted to numeric scalars.
    if (args.size() < 2)
      throw new MAEInvalidArgumentException("LT", "", "NumericScalar", "");

    _arg1 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(0));
    _arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable)args.elementAt(1));

    if (_arg1 == null)
      throw new MAEInvalidArgumentException("LT", ((MAERawVariable)args.elementAt(0)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
    if (_arg2 == null)
      throw new MAEInvalidArgumentException("LT", ((MAERawVariable)args.elementAt(1)).getID(), "NumericScalar", ((MAERawVariable)args.elementAt(1)).getRawVariableType());

    // The flags are raised here but never lowered, so a reused instance keeps them.
    if (_arg1.isDependent() || _arg2.isDependent())
      isDependent = true;
    if (_arg1.isIndexDependent() || _arg2.isIndexDependent())
      isIndexDependent = true;
  }
}
