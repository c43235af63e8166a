/*
 * Yields true when two dates fall on the same calendar day, comparing day of month, month and year
 * so that the time of day is ignored. setArgument converts both raw arguments to dates and copies
 * their dependence flags. Those flags gate the cached _value in evaluate(double), while
 * evaluate(HashMap) recomputes on every call. reset clears the cache and resets both arguments.
 * getID and getDescription both render DATEEQUALS(a,b).
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class MPEDateEqualsTransformation_A2_BS extends MPEBooleanScalar {

   private MPEDate arg1;
   private MPEDate arg2;

   public MPEDateEqualsTransformation_A2_BS(){}
   public MPEDateEqualsTransformation_A2_BS(MPEDate arg1, MPEDate arg2) {
      this.arg1 = arg1;
      this.arg2 = arg2;
   }
   public void reset() {
      initialized = false;
      arg1.reset();
      arg2.reset();
   }
   public String getID() {
      if (arg1 == null || arg2 == null)
         return new String();
      return new String("DATEEQUALS(" + arg1.getID() + "," + arg2.getID() + ")");
   }
   public String getDescription() {
      if (arg1 == null || arg2 == null)
         return new String();
      return new String("DATEEQUALS(" + arg1.getID() + "," + arg2.getID() + ")");
   }
   public boolean evaluate(double independentValue) 
      throws MPEEvaluationException
   {
      if (initialized && !isDependent&& !isIndexDependent)
         return _value;
		
      begintrace();
	  // A missing argument only prints a warning here. The call on it inside the try then fails
	  // and is rethrown as MPEEvaluationException, with an empty ID prefix because getID returns
	  // an empty string.
	  if (arg1 == null || arg2 == null)
	  	System.out.println("***********Warning: arg1 or arg2 equals to null*******");
      // New GregorianCalendar instances use the default time zone and locale, so the day a
      // timestamp falls on depends on that zone.
      GregorianCalendar cal1 = new GregorianCalendar();
      GregorianCalendar cal2 = new GregorianCalendar();
      try {
         // Constant arguments are evaluated at 0.0; only dependent or index-dependent ones receive
         // the independent value.
         if(!arg1.isDependent()&&!arg1.isIndexDependent())
           cal1.setTime(arg1.evaluate(0.0));
         else
           cal1.setTime(arg1.evaluate(independentValue));
         if(!arg2.isDependent()&&!arg2.isIndexDependent())
           cal2.setTime(arg2.evaluate(0.0));
         else
           cal2.setTime(arg2.evaluate(independentValue));
            
      }
      catch (Exception e) {
        throw new MPEEvaluationException(getID() + ": " + e);
      }
      // Comparing the three fields rather than timestamps makes 10 March 09:00 and 10 March 23:59
      // equal. 10 March and 10 April differ in MONTH and give false.
      _value = ((cal1.get(GregorianCalendar.DAY_OF_MONTH)
                == cal2.get(GregorianCalendar.DAY_OF_MONTH)) && 
                (cal1.get(GregorianCalendar.MONTH)
                == cal2.get(GregorianCalendar.MONTH)) && 
                (cal1.get(GregorianCalendar.YEAR)
                == cal2.get(GregorianCalendar.YEAR)));
      // Marks the result cached, so a later evaluate(double) on a constant node skips
      // recomputation until reset.
      initialized = true;
      endtrace();
      return _value;
   }
   /**
    * Always recomputes from the map, ignoring the cache, yet still overwrites _value and sets
    * initialized.
    */
   public boolean evaluate(HashMap m)   
      throws MPEEvaluationException
   {
      begintrace();
  	  if (arg1 == null || arg2 == null)
	  		System.out.println("***********Warning: arg1 or arg2 equals to null*******");

      GregorianCalendar cal1 = new GregorianCalendar();
      GregorianCalendar cal2 = new GregorianCalendar();
      try {
         cal1.setTime(arg1.evaluate(m));
         cal2.setTime(arg2.evaluate(m));
      }
      catch (Exception e) {
         throw new MPEEvaluationException(getID() + ": " + e);
      }
      _value = ((cal1.get(GregorianCalendar.DAY_OF_MONTH)
                == cal2.get(GregorianCalendar.DAY_OF_MONTH)) && 
                (cal1.get(GregorianCalendar.MONTH)
                == cal2.get(GregorianCalendar.MONTH)) && 
                (cal1.get(GregorianCalendar.YEAR)
                == cal2.get(GregorianCalendar.YEAR)));
      initialized = true;
      endtrace();
      return _value;
   }
   /**
    * Needs at least two arguments. A null conversion is reported with the rejected argument's ID,
    * the expected type Date and its raw type.
    */
   public int setArgument(Vector args) 
       throws TPEInvalidArgumentException
   {
      if (args.size() < 2) {
         throw new TPEInvalidArgumentException("DATEEQUALS", "", "Date", "");
      }
      arg1 = TPETransformation.convertRawToDate((MPERawVariable) args.elementAt(0));
      arg2 = TPETransformation.convertRawToDate((MPERawVariable) args.elementAt(1));
      if (arg1 == null) {
         throw new TPEInvalidArgumentException("DATEEQUALS", 
            ((MPERawVariable) args.elementAt(0)).getID(),
            "Date", 
            ((MPERawVariable) args.elementAt(0)).getRawVariableType());
      }
      if (arg2 == null) {
         throw new TPEInvalidArgumentException("DATEEQUALS", 
            ((MPERawVariable) args.elementAt(1)).getID(),
            "Date", 
            ((MPERawVariable) args.elementAt(1)).getRawVariableType());
      }
      // The flags are only raised, so a second setArgument call never lowers them.
      if (arg1.isDependent() || arg2.isDependent())
        isDependent = true;
     if(arg1.isIndexDependent()||arg2.isIndexDependent() )
       isIndexDependent = true;
      return 0;
   }
}
