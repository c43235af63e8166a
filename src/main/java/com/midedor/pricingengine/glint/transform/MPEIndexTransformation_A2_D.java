/*
 * Selects one date from a date vector at a position given by a numeric scalar, as a date-valued
 * expression node. The constructor or setArgument supplies both operands. setArgument also raises
 * this node's dependence flags when either operand has them. evaluate(double) reuses a cached date
 * when neither flag is set, until reset; evaluate(HashMap) always reads fresh operand values. A
 * truncated position outside the vector raises MPEEvaluationException with the ID.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MPEIndexTransformation_A2_D
extends MPEDate
{
  /**
   * Both fields stay null until assigned, and getID and getDescription return an empty string
   * while either is missing.
   */
  private MPEDateVector   dates;
  private MPENumericScalar   position;

  public MPEIndexTransformation_A2_D()
  {
  }

  public MPEIndexTransformation_A2_D(MPEDateVector xDates,
                                     MPENumericScalar pos)
  {
     dates = xDates;
     position = pos;
  }
  /**
   * Resets this instance.
   *
   */
  public void reset()
  {
      initialized=false;
      dates.reset();
      position.reset();
  }


  public String getID()
  {
    if ((dates == null) || (position == null)) return new  String();

    return new String("INDEXD("+dates.getID()+","+position.getID()+")");
  }
  public String getDescription()
  {
    if ((dates == null) || (position == null)) return new  String();
    // This gives the same text as getID: INDEXD with the two operand IDs.
    return new String("INDEXD("+dates.getID()+","+position.getID()+")");
  }

  public Date evaluate(double independentValue)
         throws MPEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
        return _value;
      begintrace();
    Date[]    results1;
    double   results2;

    // An operand with neither dependence flag is evaluated at 0.0, because its result does not
    // change with the input.
    if (dates.isDependent() || dates.isIndexDependent()) results1 = dates.evaluate(independentValue);
    else results1 = dates.evaluate(0.0);

    if (position.isDependent() || position.isIndexDependent()) results2 = position.evaluate(independentValue);
    else results2 = position.evaluate(0.0);

    // Truncation toward zero maps 1.99 to 1 and -0.9 to 0, so a slightly negative position still
    // selects the first date.
    int intResults2=(int)results2;

    // The range is 0 to length minus 1; for four dates, position 4 or more is rejected, and so is
    // every position when the vector is empty.
    if ((intResults2 < 0) || (intResults2 >= results1.length))
    {
      throw new MPEEvaluationException(getID());
    }
     
      _value=results1[intResults2];
      endtrace();
      initialized=true;
      return(_value);
  }

  public Date evaluate(HashMap keywordValueTable)
         throws MPEEvaluationException
  {
    // Unlike evaluate(double), there is no cache check here, but initialized is still set, so the
    // cached path may return this date later.
    begintrace();
    Date[]    results1;
    double   results2;
    results1 = dates.evaluate(keywordValueTable);
    results2 = position.evaluate(keywordValueTable);

    int intResults2=(int)results2;

    if ((intResults2 < 0) || (intResults2 >= results1.length))
    {
      throw new MPEEvaluationException(getID());
    }
    _value=results1[intResults2];
      endtrace();
      initialized=true;
      return(_value);
  }

  public int setArgument(Vector arguments)
         throws TPEInvalidArgumentException
  {
    // A missing argument is reported before either conversion is tried; arguments beyond the
    // second are ignored.
    if (arguments.size() < 2)
      throw new TPEInvalidArgumentException("INDEXD", "", "DateVector,NumericScalar", "");

    // Both conversions happen first, then the null checks. The error names the failing argument's
    // ID, the expected type and its actual raw type.
    dates   = TPETransformation.  convertRawToDateVector( (MPERawVariable)arguments.elementAt(0));
    position   = TPETransformation.  convertRawToNumericScalar( (MPERawVariable)arguments.elementAt(1));

    if (dates == null)
      throw new TPEInvalidArgumentException("INDEXD",
                                            ( (MPERawVariable) arguments.
                                             elementAt(0)).getID(),
                                            "DateVector",
                                             ( (MPERawVariable) arguments.
                                             elementAt(0)).
                                             getRawVariableType());
    if (position == null)
      throw new TPEInvalidArgumentException("INDEXD",
                                            ( (MPERawVariable) arguments.
                                             elementAt(1)).getID(),
                                            "NumericScalar",
                                             ( (MPERawVariable) arguments.
                                             elementAt(1)).
                                             getRawVariableType());

    // A flag is raised if either operand has it, and it is never lowered here.
    if (dates.isDependent() || position.isDependent())
      isDependent = true;

    if (dates.isIndexDependent() || position.isIndexDependent())
      isIndexDependent = true;

    return 0;
  }

}
