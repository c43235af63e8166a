/*
 * Boolean vector giving, for each date in the first argument, whether it is strictly later than a
 * single reference date. Arguments are set through setArgument, which converts the first to a date
 * vector and the second to a date. Number-based evaluation caches the array when neither argument
 * varies. The result length follows the first argument's data.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MPEDateAfterTransformation_A2_BV
  extends MPEBooleanVector {
  private MPEDateVector arg1;
  private MPEDate arg2;

  public MPEDateAfterTransformation_A2_BV () {
  }


  public MPEDateAfterTransformation_A2_BV (MPEDateVector arg1, MPEDate arg2) {
    this.arg1 =arg1;
    this.arg2 =arg2;
  }


  public void reset() {
    initialized = false;
    arg1.reset();
    arg2.reset();
  }


  public String getID () {
    if (arg1 != null && arg2 != null)
      return (new String("AFTERV(" + arg1.getID() + "," + arg2.getID() + ")"));
    else
      return (new String());
  }


  public String getDescription () {
    if (arg1 != null && arg2 != null)
      return (new String("AFTERV(" + arg1.getID() + "," + arg2.getID() + ")"));
    else
      return (new String());
  }


  public boolean[] evaluate (double i)
    throws MPEEvaluationException {

    // The cached array is returned as is when neither argument depends on the independent value or
    // an index.
    if (initialized && !isDependent && !isIndexDependent)
      return (_value);

    Date  tmp1[], tmp2;
    int i1;

    begintrace();

    try {
      // Non-varying arguments are evaluated at 0, matching how their own caches are filled.
      if (!arg1.isDependent() && !arg1.isIndexDependent())
        tmp1 = arg1.evaluate(0);
      else
        tmp1 = arg1.evaluate(i);

      if (!arg2.isDependent() && !arg2.isIndexDependent())
        tmp2 = arg2.evaluate(0);
      else
        tmp2 = arg2.evaluate(i);
    }
    catch (Exception e) {
      throw new MPEEvaluationException(getID() + ": " + e);
    }

    // The result has one slot per element of tmp1. A null reference date makes every slot false,
    // so tmp1 of length 3 with null tmp2 gives [false,false,false].
    i1 = tmp1.length;
    _value = new boolean[i1];
    for (int j = 0; j < i1; j++)
      _value[j] = (tmp2 == null) ? false : (tmp1[j].getTime() > tmp2.getTime());
    initialized = true;

    endtrace();
    return (_value);
  }

  public boolean[] evaluate (HashMap m)
    throws MPEEvaluationException {

    Date  tmp1[], tmp2;
    int i, i1;

    begintrace();

    try {
      tmp1 = arg1.evaluate(m);
      tmp2 = arg2.evaluate(m);
    } catch (Exception e) {
      throw new MPEEvaluationException(getID() + ": " + e);
    }

    // If the map holds no array for the first argument, the length falls back to its declared
    // length, and every slot becomes false.
    i1 = (tmp1 == null) ? getLength() : tmp1.length;
    _value = new boolean[i1];

    for (i = 0; i < i1; i++)
      _value[i] = (tmp1 != null && tmp2 != null) ? (tmp1[i].getTime() > tmp2.getTime()) : false;
    initialized = true;

    endtrace();
    return (_value);
  }


  public int setArgument (Vector args)
    throws TPEInvalidArgumentException {

    // Two arguments are required, a date vector followed by a single date; extra ones are ignored.
    if (args.size() < 2)
      throw new TPEInvalidArgumentException("AFTERV", "", "Date", "");

    arg1 = TPETransformation.convertRawToDateVector((MPERawVariable)args.elementAt(0));
    arg2 = TPETransformation.convertRawToDate((MPERawVariable)args.elementAt(1));

    // The exception names the required type, DateVector or Date, and the argument's actual raw
    // type.
    if (arg1 == null)
      throw new TPEInvalidArgumentException("AFTERV", ((MPERawVariable)args.elementAt(0)).getID(), "DateVector", ((MPERawVariable)args.elementAt(0)).getRawVariableType());

    if (arg2 == null)
      throw new TPEInvalidArgumentException("AFTERV", ((MPERawVariable)args.elementAt(1)).getID(), "Date", ((MPERawVariable)args.elementAt(1)).getRawVariableType());

    // Either argument being dependent or index-dependent turns off caching for this vector.
    if (arg1.isDependent() || arg2.isDependent())
      isDependent = true;

    if (arg1.isIndexDependent() || arg2.isIndexDependent())
      isIndexDependent = true;

    return (0);
  }

  /**
   * The declared length of the date-vector argument, or 0 before any argument is set.
   */
  public int getLength () {
    if (arg1 != null)
      return arg1.getLength();
    else
      return 0;
  }

}
