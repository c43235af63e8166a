/*
 * Boolean variable that is true when the first date argument is strictly earlier than the second.
 * setArgument converts two raw variables to dates and copies their dependency flags. Number-based
 * evaluation returns a cached result when neither argument can change. Map-based evaluation
 * recomputes on every call. reset clears the cache here and in both arguments.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MPEDateBeforeTransformation_A2_BS
  extends MPEBooleanScalar {
  private MPEDate arg1;
  private MPEDate arg2;

  public MPEDateBeforeTransformation_A2_BS () {
  }


  public MPEDateBeforeTransformation_A2_BS (final MPEDate arg1, final MPEDate arg2) {
    this.arg1 =arg1;
    this.arg2 =arg2;
  }


  /**
   * Resets this cache and both arguments' caches, so a following evaluate starts from current
   * data.
   */
  public void reset() {
    initialized = false;
    arg1.reset();
    arg2.reset();
  }


  /**
   * Returns an empty string until both arguments exist, which keeps the ID safe to build before
   * setArgument.
   */
  public String getID () {
    if (arg1 != null && arg2 != null)
      return (new String("BEFORE(" + arg1.getID() + "," + arg2.getID() + ")"));
    else
      return (new String());
  }


  public String getDescription () {
    if (arg1 != null && arg2 != null)
      return (new String("BEFORE(" + arg1.getID() + "," + arg2.getID() + ")"));
    else
      return (new String());
  }


  public boolean evaluate (final double i)
    throws MPEEvaluationException {

    // Reuse of the cached result happens only when neither argument is dependent or
    // index-dependent.
    if (initialized && !isDependent && !isIndexDependent)
      return (_value);

    Date  tmp1, tmp2;

    begintrace();

    try {
      // An argument that cannot vary is evaluated at 0 rather than at i.
      if (!arg1.isDependent() && !arg1.isIndexDependent())
        tmp1 = arg1.evaluate(0);
      else
        tmp1 = arg1.evaluate(i);

      if (!arg2.isDependent() && !arg2.isIndexDependent())
        tmp2 = arg2.evaluate(0);
      else
        tmp2 = arg2.evaluate(i);
    }
    catch (final Exception e) {
      // Wraps any argument failure with this transformation's ID so the message shows which BEFORE
      // failed.
      throw new MPEEvaluationException(getID() + ": " + e);
    }

    if (tmp1 != null && tmp2 != null) {
      // Strict millisecond comparison: 1000 ms against 2000 ms gives true, while equal times give
      // false.
      _value = tmp1.getTime() < tmp2.getTime();
      initialized = true;

      endtrace();
      return (_value);
    }

    // With a missing date the trace is still closed, and false is returned without setting the
    // cache.
    endtrace();
    return (false);
  }

  public boolean evaluate (final HashMap m)
    throws MPEEvaluationException {

    Date  tmp1, tmp2;

    begintrace();

    try {
      tmp1 = arg1.evaluate(m);
      tmp2 = arg2.evaluate(m);
    } catch (final Exception e) {
      throw new MPEEvaluationException(getID() + ": " + e);
    }

    if (tmp1 != null && tmp2 != null) {
      _value = tmp1.getTime() < tmp2.getTime();
      initialized = true;

      endtrace();
      return (_value);
    }

    // A null date from the map yields false, and nothing is cached.
    return (false);
  }


  public int setArgument (final Vector args)
    throws TPEInvalidArgumentException {

    // Fewer than two arguments is rejected; any after the second are ignored.
    if (args.size() < 2)
      throw new TPEInvalidArgumentException("BEFORE", "", "Date", "");

    arg1 = TPETransformation.convertRawToDate((MPERawVariable)args.elementAt(0));
    arg2 = TPETransformation.convertRawToDate((MPERawVariable)args.elementAt(1));

    // A null conversion means the argument is not a date; its ID and actual type go into the
    // exception.
    if (arg1 == null)
      throw new TPEInvalidArgumentException("BEFORE", ((MPERawVariable)args.elementAt(0)).getID(), "Date", ((MPERawVariable)args.elementAt(0)).getRawVariableType());

    if (arg2 == null)
      throw new TPEInvalidArgumentException("BEFORE", ((MPERawVariable)args.elementAt(1)).getID(), "Date", ((MPERawVariable)args.elementAt(1)).getRawVariableType());

    // Dependency flags are taken from the arguments so that evaluate knows whether the cached
    // result may be reused.
    if (arg1.isDependent() || arg2.isDependent())
      isDependent = true;

    if (arg1.isIndexDependent() || arg2.isIndexDependent())
      isIndexDependent = true;

    return (0);
  }
}
