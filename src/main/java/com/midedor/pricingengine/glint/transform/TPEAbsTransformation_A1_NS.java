/*
 * Returns the absolute value of one numeric scalar argument. evaluate(double) caches its result
 * until reset unless the argument is dependent, while evaluate(HashMap) always recomputes from the
 * map.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEAbsTransformation_A1_NS extends MPENumericScalar
{
  private MPENumericScalar arg;

  public TPEAbsTransformation_A1_NS()
  {
  };

  public TPEAbsTransformation_A1_NS(MPENumericScalar arg)
  {
    // Copies the argument's dependency flags so that caching is disabled whenever the argument
    // varies.
    this.arg = arg;
    if (arg != null && arg.isDependent())
      isDependent = true;
    if (arg != null && arg.isIndexDependent())
      isIndexDependent = true;
  };

  @Override
  public void reset()
  {
    initialized = false;
    // Dereferences arg, so an argument must already be set before reset is called.
    arg.reset();
  };

  @Override
  public String getID()
  {
    if (arg == null)
    return new String();

    return new String("ABS(" + arg.getID() + ")");

  };

  @Override
  public String getDescription()
  {
    if (arg == null)
    return new String();

    return new String("ABS(" + arg.getDescription() + ")");
  };

  @Override
  public double evaluate(double independentValue) throws MPEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
      return _value;

    begintrace();
    double tmp;

    // A non-dependent argument is evaluated with 0 instead of the supplied independent value.
    if ((arg.isDependent()) || (arg.isIndexDependent()))
      tmp = arg.evaluate(independentValue);
    else
      tmp = arg.evaluate(0);

    // For example, -3.5 gives 3.5, NaN stays NaN, and -0.0 becomes 0.0.
    _value = Math.abs(tmp);

    endtrace();

    initialized = true;
    return _value;
  };

  public double evaluate(HashMap m) throws MPEEvaluationException
  {
    begintrace();
    double tmp = arg.evaluate(m);
    _value = Math.abs(tmp);
    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Uses only the first element of args and throws if it does not convert to a numeric scalar,
   * naming its id and type.
   */
  public int setArgument(Vector args) throws TPEInvalidArgumentException
  {
    if (args.size() < 1)
      throw new TPEInvalidArgumentException("ABS", "", "NumericScalar", "");

    // Re-Set arguments ...
    arg = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
    if (arg == null)
      throw new TPEInvalidArgumentException("ABS",
      ((MPERawVariable)(args.elementAt(0))).getID(),
      "NumericScalar",
      ((MPERawVariable)(args.elementAt(0))).getRawVariableType()
      );

    // If raw variable is depdendant then this is as well
    if (arg.isDependent())
      isDependent = true;

    // If raw variable is exotic index depdendant then this is as well
    if (arg.isIndexDependent())
      isIndexDependent = true;

    return 0;
  };

};
