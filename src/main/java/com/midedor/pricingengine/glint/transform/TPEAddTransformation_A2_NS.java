/*
 * Adds two numeric scalar arguments. evaluate(double) caches the sum until reset unless a
 * dependency flag is set, and it passes the independent value only to an argument that is itself
 * dependent. evaluate(HashMap) always recomputes from the map. The arguments come from the
 * two-argument constructor or from setArgument, and only setArgument sets the dependency flags.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEAddTransformation_A2_NS extends MPENumericScalar
{
  private MPENumericScalar arg1;
  private MPENumericScalar arg2;

  public TPEAddTransformation_A2_NS()
  {
  };

  /**
   * Stores the arguments without reading their dependency flags, which are set only by
   * setArgument.
   */
  public TPEAddTransformation_A2_NS(MPENumericScalar arg1, MPENumericScalar arg2)
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
  };

  public void reset()
  {
    // Both arguments must be set, because each one is reset in turn.
    initialized = false;
    // Reset the two args
    arg1.reset();
    arg2.reset();
  };

  public String getID()
  {

    // If either argument is missing, the id is empty rather than partial.
    if ((arg1 == null) || (arg2 == null))
    return new String();

    return new String("ADD(" + arg1.getID() + "," + arg2.getID() + ")");

  }

  public String getDescription()
  {
    if ((arg1 == null) || (arg2 == null))
    return new String();

    return new String("ADD(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
  }

  public double evaluate(double independentValue) throws MPEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
      return _value;
    begintrace();
    double tmp1;
    double tmp2;

    // Each argument is checked on its own, so a dependent arg1 receives the independent value
    // while a non-dependent arg2 is evaluated with 0.
    if ((arg1.isDependent()) || (arg1.isIndexDependent()))
      tmp1 = arg1.evaluate(independentValue);
    else
      tmp1 = arg1.evaluate(0);

    if ((arg2.isDependent()) || (arg2.isIndexDependent()))
      tmp2 = arg2.evaluate(independentValue);
    else
      tmp2 = arg2.evaluate(0);

    // For example, 2.5 and -1.0 give 1.5.
    _value = tmp1 + tmp2;

    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Both arguments read from the same map, and the sum replaces the cached value.
   */
  public double evaluate(HashMap m)
  throws MPEEvaluationException
  {
    begintrace();
    double tmp1 = arg1.evaluate(m);
    double tmp2 = arg2.evaluate(m);
    _value = tmp1 + tmp2;
    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Needs at least two elements in args and uses only the first two.
   */
  public int setArgument(Vector args) throws TPEInvalidArgumentException
  {
    // Check arguments ...
    if (args.size() < 2)
      throw new TPEInvalidArgumentException("ADD", "", "NumericScalar", "");

    // Re-Set arguments ...
    arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));
    // Both conversions run before either result is checked, so when both fail the exception names
    // the first argument.
    if (arg1 == null)
      throw new TPEInvalidArgumentException("ADD", ((MPERawVariable)(args.elementAt(0))).getID(), "NumericScalar", ((MPERawVariable)(args.elementAt(0))).getRawVariableType());
    if (arg2 == null)
      throw new TPEInvalidArgumentException("ADD", ((MPERawVariable)(args.elementAt(1))).getID(), "NumericScalar", ((MPERawVariable)(args.elementAt(1))).getRawVariableType());

    // If any arg are depdendant then this is as well
    if ((arg1.isDependent()) || (arg2.isDependent()))
      isDependent = true;

    // If any arg is exotic index depdendant then this is as well
    if ((arg1.isIndexDependent()) || (arg2.isIndexDependent()))
      isIndexDependent = true;

    return 0;
  };
};
