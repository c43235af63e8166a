/*
 * Builds a date at midnight from three numeric scalars read as year, month and day. Each evaluate
 * path truncates the three values to int and sets a Calendar with the month shifted to zero-based.
 * It then clears the milliseconds and stores the resulting Date in _value. evaluate(double)
 * returns that cached value while no argument is dependent or index-dependent, and
 * evaluate(HashMap) rebuilds it on every call. setArgument converts the three raw arguments and
 * copies their dependence flags.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MPEDateTransformation_A3_D extends MPEDate {

   /**
    * Year; the (int) casts in evaluate drop any fraction, so 2024.9 becomes 2024.
    */
   private MPENumericScalar arg1;
   /**
    * Month numbered 1 to 12, shifted to Calendar's zero-based months before use.
    */
   private MPENumericScalar arg2;
   /**
    * Day of month, passed to the Calendar as is.
    */
   private MPENumericScalar arg3;

   public MPEDateTransformation_A3_D(){}
   public MPEDateTransformation_A3_D(MPENumericScalar arg1, MPENumericScalar arg2,
      MPENumericScalar arg3)
   {
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.arg3 = arg3;
   }

   public void reset() {
      initialized = false;
      arg1.reset();
      arg2.reset();
      arg3.reset();
   }
   public String getID() {
      if (arg1 == null || arg2 == null || arg3 == null)
         return new String();
      return new String("DATE(" + arg1.getID() + "," 
                        + arg2.getID() + "," 
                        + arg3.getID() + ")");
   }
   public String getDescription() {
      if (arg1 == null || arg2 == null || arg3 == null)
         return new String();
      return new String("DATE(" + arg1.getID() + ","
                        + arg2.getID() + ","
                        + arg3.getID() + ")");
   }
   public Date evaluate(double independentValue) 
      throws MPEEvaluationException
   {
      // Reuses the built Date only when no argument varies with the independent value or the
      // index.
      if (initialized && !isDependent&& !isIndexDependent)
         return _value;

     begintrace();
      // Calendar.getInstance starts at the current time in the default time zone. Its default
      // lenient mode rolls out-of-range fields over: year 2023, month 13, day 1 becomes 1 January
      // 2024, and day 0 gives the last day of the previous month.
      Calendar cal = Calendar.getInstance();
      try {
         int tmp1,tmp2,tmp3;
         // Constant arguments are evaluated at 0.0, so the independent value reaches only
         // arguments that vary with it.
         if(!arg1.isDependent()&&!arg1.isIndexDependent())
             tmp1 = (int) arg1.evaluate(0.0);
         else
             tmp1 = (int) arg1.evaluate(independentValue);
         if(!arg2.isDependent()&&!arg2.isIndexDependent())
             tmp2 = (int) arg2.evaluate(0.0);
         else
             tmp2 = (int) arg2.evaluate(independentValue);
         if(!arg3.isDependent()&&!arg3.isIndexDependent())
             tmp3 = (int) arg3.evaluate(0.0);
         else
             tmp3 = (int) arg3.evaluate(independentValue);

         // year, month (1-based input, Calendar months are 0-based), day at midnight
         cal.set(tmp1, tmp2 - 1, tmp3, 0, 0, 0);
         // set(year, month, day, h, m, s) leaves the current time's milliseconds in place;
         // clearing them makes equal inputs give equal Dates.
         cal.set(Calendar.MILLISECOND, 0);
      }
      catch (Exception e) {
     	   // Failures, including a missing argument, are rethrown prefixed with this node's ID.
     	   throw new MPEEvaluationException(getID() + ": " + e);
      }
      _value = cal.getTime();
      initialized = true;
      endtrace();
      return _value;
   }

   /**
    * Same construction as evaluate(double), but every argument is read from the map and the cache
    * is skipped.
    */
   public Date evaluate(HashMap m)   
      throws MPEEvaluationException
   {
		
      begintrace();
      Calendar cal = Calendar.getInstance();
      try {
         int tmp1,tmp2,tmp3;
         tmp1= (int) arg1.evaluate(m);
         tmp2= (int) arg2.evaluate(m);
         tmp3= (int) arg3.evaluate(m);
         cal.set(tmp1, tmp2 - 1, tmp3, 0, 0, 0);
         cal.set(Calendar.MILLISECOND, 0);
      }
      catch (Exception e) {
         throw new MPEEvaluationException(getID() + ": " + e);
      }
      _value = cal.getTime();
      initialized = true;
      endtrace();
      return _value;
   }
   public int setArgument(Vector args) 
       throws TPEInvalidArgumentException
   {
      // Requires three arguments in year, month, day order. The first null conversion found is
      // reported with that argument's ID and raw type.
      if (args.size() < 3) {
         throw new TPEInvalidArgumentException("DATE", "", "numeric scalar", "");
      }
      arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
      arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
      arg3 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(2));
      if (arg1 == null) {
         throw new TPEInvalidArgumentException("DATE", 
            ((MPERawVariable) args.elementAt(0)).getID(),
            "numeric scalar", 
            ((MPERawVariable) args.elementAt(0)).getRawVariableType());
      }
      if (arg2 == null) {
         throw new TPEInvalidArgumentException("DATE", 
            ((MPERawVariable) args.elementAt(1)).getID(),
            "numeric scalar", 
            ((MPERawVariable) args.elementAt(1)).getRawVariableType());
      }
      if (arg3 == null) {
         throw new TPEInvalidArgumentException("DATE", 
            ((MPERawVariable) args.elementAt(2)).getID(),
            "numeric scalar", 
            ((MPERawVariable) args.elementAt(2)).getRawVariableType());
      }
      // Any single dependent or index-dependent argument disables caching for the whole date.
      if (arg1.isDependent() || arg2.isDependent() || arg3.isDependent())
        isDependent = true;
     if(arg1.isIndexDependent()||arg2.isIndexDependent()||arg3.isIndexDependent())
       isIndexDependent = true;
      return 0;
   }
}
