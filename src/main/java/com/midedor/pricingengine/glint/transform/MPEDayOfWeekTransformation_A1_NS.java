/*
 * Returns the weekday number of a date as a double, using GregorianCalendar's DAY_OF_WEEK.
 * evaluate(double) caches the result in _value unless the argument is dependent or
 * index-dependent, while evaluate(HashMap) recomputes each time. setArgument converts the raw
 * argument to a date and copies its dependence flags, and reset clears the cache.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class MPEDayOfWeekTransformation_A1_NS extends MPENumericScalar {

   private MPEDate arg1;

   public MPEDayOfWeekTransformation_A1_NS(){}
   public MPEDayOfWeekTransformation_A1_NS(MPEDate arg1) {
      this.arg1 = arg1;
   }

   public void reset() {
      initialized = false;
      arg1.reset();
   }
   public String getID() {
      if (arg1 == null)
         return new String();
      return new String("DAYOFWEEK(" + arg1.getID() + ")");
   }
   public String getDescription() {
      if (arg1 == null)
         return new String();
      return new String("DAYOFWEEK(" + arg1.getID() + ")");
   }
   public double evaluate(double independentValue) 
      throws MPEEvaluationException
   {
      // Returns the cached value only after a successful evaluation of a constant argument.
      if (initialized && !isDependent&& !isIndexDependent)
         return _value;
      begintrace();
      GregorianCalendar cal = new GregorianCalendar();
      try {
         Date tmp;
         // A constant argument is evaluated at 0.0; a dependent one receives the independent
         // value.
         if(!arg1.isDependent()&&!arg1.isIndexDependent())
           tmp =  arg1.evaluate(0.0);
         else
           tmp =  arg1.evaluate(independentValue);
         // A null date returns 0.0 without setting initialized, so 0.0 never collides with a real
         // weekday and is not cached.
         if (tmp == null)
            return 0.0;
         cal.setTime(tmp);
      }
      catch (Exception e) {
         throw new MPEEvaluationException(getID() + ": " + e);
      }
      // GregorianCalendar numbers days from Sunday as 1 to Saturday as 7 in every locale, so a
      // Wednesday gives 4.0; the day is read in the default time zone.
      _value = cal.get(GregorianCalendar.DAY_OF_WEEK);
      initialized = true;
      endtrace();
      return _value;
   }
   /**
    * Always recomputes from the map; a null date also yields 0.0 here.
    */
   public double evaluate(HashMap m)   
      throws MPEEvaluationException
   {
      begintrace();
      GregorianCalendar cal = new GregorianCalendar();
      try {
         Date tmp = arg1.evaluate(m);
         if (tmp == null)
            return 0.0;
         cal.setTime(tmp);
      }
      catch (Exception e) {
         throw new MPEEvaluationException(getID() + ": " + e);
      }
      _value = cal.get(GregorianCalendar.DAY_OF_WEEK);
      initialized = true;
      endtrace();
      return _value;
   }
   /**
    * Requires one argument. A failed conversion is reported with its ID, the expected type Date
    * and its raw type.
    */
   public int setArgument(Vector args)
       throws TPEInvalidArgumentException
   {
      if (args.size() < 1) {
         throw new TPEInvalidArgumentException("DayOfWeek", "", "Date", "");
      }
      arg1 = TPETransformation.convertRawToDate((MPERawVariable) args.elementAt(0));
      if (arg1 == null) {
         throw new TPEInvalidArgumentException("DayOfWeek", 
            ((MPERawVariable) args.elementAt(0)).getID(),
            "Date",
            ((MPERawVariable) args.elementAt(0)).getRawVariableType());
      }
      if (arg1.isDependent())
		   isDependent = true;
     if(arg1.isIndexDependent())
       isIndexDependent = true;
      return 0;
   }
}
