/*
 * Produces a boolean vector that marks, element by element, whether each date of a date vector
 * falls strictly before one reference date. setArgument converts the two raw arguments and takes
 * on their dependence flags. Those flags decide whether evaluate(double) may return the cached
 * _value. evaluate(HashMap) ignores the cache and recomputes on every call. reset clears the cache
 * and resets both arguments, so the next evaluate(double) recomputes.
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

public class MPEDateBeforeTransformation_A2_BV extends MPEBooleanVector {

   /**
    * Left-hand dates, compared element by element; their count also sets the result length through
    * getLength.
    */
   private MPEDateVector arg1;
   /**
    * Single reference date that every element is compared against.
    */
   private MPEDate arg2;

   public MPEDateBeforeTransformation_A2_BV() { }
   public MPEDateBeforeTransformation_A2_BV(MPEDateVector arg1, MPEDate arg2) {
      this.arg1 = arg1;
      this.arg2 = arg2;
   }

   /**
    * Both arguments must already be set, since both are reset unconditionally.
    */
   public void reset() {
      initialized = false;
      arg1.reset();
      arg2.reset();
   }
   public String getID() {
      if (arg1 == null || arg2 == null)
         return new String();
      return new String("BEFOREV(" + arg1.getID() + "," + arg2.getID() + ")");
   }
   public String getDescription() {
      if (arg1 == null || arg2 == null)
         return new String();
      return new String("BEFOREV(" + arg1.getID() + "," + arg2.getID() + ")");
   }
   /**
    * The cached _value is reused only after a first evaluation, and only when neither argument
    * varies with the independent value or the index.
    */
   public boolean[] evaluate(double independentValue)
       throws MPEEvaluationException
   {
      if (initialized  && !isDependent && !isIndexDependent)
         return _value;
      begintrace();
      Date[] tmp1 ;
      Date tmp2;
      try {
         // Constant arguments are evaluated at 0.0, so only dependent or index-dependent ones see
         // the independent value.
         if(!arg1.isDependent()&&!arg1.isIndexDependent())
           tmp1 = arg1.evaluate(0.0);
         else
           tmp1 = arg1.evaluate(independentValue);
         if(!arg2.isDependent()&&!arg2.isIndexDependent())
           tmp2 = arg2.evaluate(0.0);
         else
           tmp2 = arg2.evaluate(independentValue);

      }
      catch (Exception e) {
         // Any failure from either argument is rethrown with this node's ID in front, for example
         // "BEFOREV(a,b): " followed by the cause.
         throw new MPEEvaluationException(getID() + ": " + e);
      }
      // The comparison is strict on millisecond timestamps. Dates [1 Jan, 3 Jan, 5 Jan] against 3
      // Jan give [true, false, false], and a null reference date makes every element false.
      int n = tmp1.length;
      _value = new boolean[n];
      for (int i=0; i<n; i++) {
         _value[i] = (tmp2 == null) ? false : (tmp1[i].getTime() < tmp2.getTime());
      }

      endtrace();
      initialized = true;
      return _value;
   }
   public boolean[] evaluate(HashMap m)
       throws MPEEvaluationException
   {
      begintrace();
      Date[] tmp1 ;
      Date tmp2;
      try {
         tmp1 = arg1.evaluate(m);
         tmp2 = arg2.evaluate(m);
      }
      catch (Exception e) {
         throw new MPEEvaluationException(getID() + ": " + e);
      }
      // A null date vector falls back to getLength, so the result has arg1's length with every
      // element false.
      int n = (tmp1 == null) ? getLength() : tmp1.length;
      _value = new boolean[n];
      for (int i=0; i<n; i++) {
         _value[i] = (tmp1 != null && tmp2 != null) ? 
                        (tmp1[i].getTime() < tmp2.getTime()) :
                        false;
      }
      endtrace();
      initialized = true;
      return _value;
   }
   /**
    * Rejects fewer than two arguments, then reports whichever converted argument is null with its
    * ID and raw type. The dependence flags are only ever raised here, never cleared.
    */
   public int setArgument(Vector args)
       throws TPEInvalidArgumentException
   {
      if (args.size() < 2) {
         throw new TPEInvalidArgumentException("BEFOREV", "", "Date", "");
      }
      arg1 = TPETransformation.convertRawToDateVector((MPERawVariable) args.elementAt(0));
      arg2 = TPETransformation.convertRawToDate((MPERawVariable) args.elementAt(1));
      if (arg1 == null) {
         throw new TPEInvalidArgumentException("BEFOREV", 
            ((MPERawVariable) args.elementAt(0)).getID(),
            "DateVector", 
            ((MPERawVariable) args.elementAt(0)).getRawVariableType());
      }
      if (arg2 == null) {
         throw new TPEInvalidArgumentException("BEFOREV", 
            ((MPERawVariable) args.elementAt(1)).getID(),
            "Date", 
            ((MPERawVariable) args.elementAt(1)).getRawVariableType());
      }
      if (arg1.isDependent() || arg2.isDependent())
        isDependent = true;
     if(arg1.isIndexDependent()||arg2.isIndexDependent() )
       isIndexDependent = true;
      return 0;
   }
   /**
    * Returns 0 while no date vector is set.
    */
   public int getLength() {
      if (arg1 != null)
         return arg1.getLength();
      else
         return 0;
   }
}
