/*
 * Turns a date into its Julian day number, returned as a double from a numeric expression node.
 * The constructor or setArgument supplies the date operand. setArgument also copies the operand's
 * dependence flags, so evaluate(double) can reuse a cached number until reset. Each evaluation
 * loads the date into a fresh GregorianCalendar, moves its Gregorian change date to the end of
 * time, and reads JulianFields.JULIAN_DAY from the calendar's local date.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.time.temporal.JulianFields;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class MPEJulianNumberTransformation_A1_NS
extends MPENumericScalar
{
  /**
   * Null until assigned; getID and getDescription return an empty string while it is missing.
   */
  private MPEDate   date;

  public MPEJulianNumberTransformation_A1_NS()
  {
  }

  public MPEJulianNumberTransformation_A1_NS(MPEDate  xDate)
  {
     date    = xDate;
  }

  /**
   * Resets this instance.
   *
   */
  public void reset()
  {
      initialized=false;
      date.reset();
  }
  
  public String getID()
  {
    if (date == null) return new  String();

    return new String("JULIANNUMBER("+date.getID()+")");
  }

  public String getDescription()
  {
    if (date == null) return new  String();
    return new String("JULIANNUMBER("+date.getID()+")");
  }

  public double evaluate(double independentValue)
         throws MPEEvaluationException
  {
    // A node depending on neither the input nor the index computes its number once and reuses it
    // until reset.
    if (initialized && !isDependent && !isIndexDependent)
        return _value;
    begintrace();
    // A new GregorianCalendar uses the default time zone, so that zone decides which local date,
    // and so which day number, an instant maps to.
    GregorianCalendar gc = new GregorianCalendar();
    Date    res = null;

    try
    {
      // An independent date is evaluated at 0.0, since its value does not vary.
      if (date.isDependent() || date.isIndexDependent()) res = date.evaluate(independentValue);
      else res = date.evaluate(0.0);

      // A null date returns 0.0 at once, without storing or caching it.
      if (res == null)  return 0.0;
      else

        gc.setTime(res);
        // With the change date at the largest representable instant, the calendar applies Julian
        // rules to every date.
        gc.setGregorianChange(new Date(Long.MAX_VALUE));

    }
    catch(Exception e)
    {
      // Any exception from the operand or the calendar is rethrown with the ID as prefix.
      throw new MPEEvaluationException(getID()+": "+e);
    }
      // The result is the Julian day number of the calendar's date, stored as a double.
      _value=gc.toZonedDateTime().toLocalDate().getLong(JulianFields.JULIAN_DAY);
      endtrace();
      initialized=true;
      return(_value);

  }


  /**
   * This overload always recomputes, but it still sets initialized, so evaluate(double) may later
   * return this number.
   */
  public double evaluate(HashMap keywordValueTable)
         throws MPEEvaluationException
  {
    begintrace();
    GregorianCalendar gc = new GregorianCalendar();
    Date    res = null;
    try
    {
        res=date.evaluate(keywordValueTable);

        if (res == null)  return 0.0;
        else
            gc.setTime(res);
            gc.setGregorianChange(new Date(Long.MAX_VALUE));
    }
    catch(Exception e)
    {
      throw new MPEEvaluationException(getID()+": "+e);
    }
    // For 1 January 2000 in the calendar's zone, the day number is 2451545, returned as 2451545.0.
    _value=gc.toZonedDateTime().toLocalDate().getLong(JulianFields.JULIAN_DAY);
      endtrace();
      initialized=true;
      return(_value);


  }

  public int setArgument(Vector arguments)
         throws TPEInvalidArgumentException
  {
    // Only the first argument is used; any others are ignored.
    if (arguments.size() < 1)
      throw new TPEInvalidArgumentException("JULIANNUMBER", "", "Date", "");

    date = TPETransformation.  convertRawToDate( (MPERawVariable)arguments.elementAt(0));
    

    if (date == null)
      throw new TPEInvalidArgumentException("JULIANNUMBER",
                                            ( (MPERawVariable) arguments.
                                             elementAt(0)).getID(),
                                            "Date",
                                             ( (MPERawVariable) arguments.
                                             elementAt(0)).
                                             getRawVariableType());
    if (date.isDependent())
      isDependent = true;

    if (date.isIndexDependent())
      isIndexDependent = true;

    return 0;
  }



}
