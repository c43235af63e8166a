/*
 * Reduces a date vector to its earliest date as a date-valued expression node. The constructor or
 * setArgument supplies the vector. setArgument also copies the vector's dependence flags, so
 * evaluate(double) knows when a cached result may be reused. Both evaluate overloads scan the
 * vector's results with a strict before() comparison and keep the winner in the inherited _value.
 * An empty vector gives the epoch date, and any failure is rethrown as MPEEvaluationException
 * prefixed with the ID.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MPEEarliestDateTransformation_A1_D
extends MPEDate
{
  /**
   * Null until the constructor or setArgument assigns it; getID and getDescription return an empty
   * string while it is null.
   */
  private MPEDateVector  dates;

  public MPEEarliestDateTransformation_A1_D()
  {
  }

  public MPEEarliestDateTransformation_A1_D(MPEDateVector xDates)
  {
     dates  = xDates;
  }

  /**
   * Resets this instance.
   *
   */
  public void reset()
  {
      initialized=false;
      dates.reset();
  }
  
  public String getID()
  {
    if (dates == null) return new  String();

    return new String("EARLIESTDATE("+dates.getID()+")");
  }

  public String getDescription()
  {
      if (dates == null) return new  String();
    // Unlike getID, this uses the vector's description inside EARLIESTDATE(...).
    return new String("EARLIESTDATE("+dates.getDescription()+")");
  }

  public Date evaluate(double independentValue)
         throws MPEEvaluationException
  {
    // A result that depends on neither the input nor the index is computed once and reused until
    // reset clears initialized.
    if (initialized &&!isDependent && !isIndexDependent)
        return _value;
    begintrace();
    Date    results[] = null;
    Date    returnDate = null;

    try
    {
      // An independent vector gives the same dates for any input, so it is evaluated at 0.0.
      if (dates.isDependent() || dates.isIndexDependent()) results = dates.evaluate(independentValue);
      else results = dates.evaluate(0.0);

      // An empty result returns new Date(0) at once, without storing it in _value or setting
      // initialized, so the next call evaluates again.
      if (results.length <= 0) return new Date(0);  //return date at 0 time.
      else returnDate = results[0];

      for (int i=1; i<results.length; i++)
      {
        // The strict before() keeps the first of several equal earliest dates; for {5 Mar, 1 Mar,
        // 1 Mar} the element at index 1 wins.
        if (results[i].before(returnDate))
          returnDate = results[i];
      }
    }
    catch(Exception e)
    {
      throw new MPEEvaluationException(getID()+": "+e);
    }
     
      _value=returnDate;
      endtrace();
      initialized=true;
      return(_value);

  }


  /**
   * This overload has no cache check, but it still sets initialized, so a later evaluate(double)
   * on a non-dependent node returns this result.
   */
  public Date evaluate(HashMap keywordValueTable)
         throws MPEEvaluationException
  {
    begintrace();
    Date[]    results = null;
    Date    returnDate = null;
    try
    {
        results=dates.evaluate(keywordValueTable);
      if (results.length <= 0)  return new Date(0);
      else returnDate = results[0];

        for (int i=1; i<results.length; i++)
        {
            if (results[i].before(returnDate))
                returnDate = results[i];
        }
    }
    catch(Exception e)
    {
      throw new MPEEvaluationException(getID()+": "+e);
    }
    _value=returnDate;
    endtrace();
    initialized=true;
    return(_value);
  }

  public int setArgument(Vector arguments)
         throws TPEInvalidArgumentException
  {
    if (arguments.size() < 1)
      throw new TPEInvalidArgumentException("EARLIESTDATE", "", "Date", "");

    dates = TPETransformation.  convertRawToDateVector( (MPERawVariable)arguments.elementAt(0));
    

    if (dates == null)
      throw new TPEInvalidArgumentException("EARLIESTDATE",
                                            ( (MPERawVariable) arguments.
                                             elementAt(0)).getID(),
                                            "Date",
                                             ( (MPERawVariable) arguments.
                                             elementAt(0)).
                                             getRawVariableType());
    // These flags are only raised here, never cleared.
    if (dates.isDependent())
      isDependent = true;

    if (dates.isIndexDependent())
      isIndexDependent = true;

    return 0;
  }



}
