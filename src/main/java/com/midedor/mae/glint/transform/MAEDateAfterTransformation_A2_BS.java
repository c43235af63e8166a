/*
 * Produces a boolean that is true when the first date argument is strictly later than the second,
 * comparing Date.getTime milliseconds. setArgument converts two raw variables to dates and copies
 * their dependence flags. The evaluate forms then fetch both dates and compare them. The double
 * form caches its result until reset clears initialized and resets both arguments, and the map
 * form always recomputes.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MAEDateAfterTransformation_A2_BS extends MAEBooleanScalar
{
  private MAEDate arg1, arg2;

  public MAEDateAfterTransformation_A2_BS() {}

  public MAEDateAfterTransformation_A2_BS(MAEDate arg1, MAEDate arg2)
  {
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  public void reset()
  {
    initialized = false;
    arg1.reset();
    arg2.reset();
  }

  public String getID()
  {
    if(arg1==null || arg2==null)
      return new String();
    else
      return new String("AFTER(" + arg1.getID() + "," + arg2.getID()+ ")");
  }

  public String getDescription()
  {
    if(arg1==null || arg2==null)
      return new String();
    else 
      return new String("AFTER(" + arg1.getID() + "," + arg2.getID()+ ")");
  }

  public boolean evaluate(double independentValue)
    throws MAEEvaluationException
  {
    // The cached boolean is reused only when this node varies neither with the independent value
    // nor with the index.
    if(initialized && isDependent==false && isIndexDependent==false)
      return _value;
    Date tmp1, tmp2;
    try {
      // An argument that varies with neither is asked at 0.0, so its result does not depend on the
      // caller's value.
      if(!arg1.isDependent() && !arg1.isIndexDependent())
        tmp1 = arg1.evaluate(0.0);
      else tmp1 = arg1.evaluate(independentValue);
      if(!arg2.isDependent() && !arg2.isIndexDependent())
        tmp2 = arg2.evaluate(0.0);
      else tmp2= arg2.evaluate(independentValue);
    } catch(Exception e) {
      // Any failure from either argument is rethrown prefixed with this node's ID, for example
      // "AFTER(a,b): ...".
      throw new MAEEvaluationException(getID() + ": " + e);
    }
    // A missing date gives false and returns before initialized is set, so that outcome is not
    // cached and the next call evaluates again.
    if(tmp1==null || tmp2==null) return false;
    // The comparison is strict: 2000 ms against 1000 ms gives true, and equal times give false.
    _value = (tmp1.getTime() > tmp2.getTime());
    initialized = true;
    return _value;
  }

  public boolean evaluate(HashMap m)
    throws MAEEvaluationException
  {
    Date tmp1, tmp2;
    try{
      tmp1 = arg1.evaluate(m);
      tmp2 = arg2.evaluate(m);
    } catch(Exception e) {
      throw new MAEEvaluationException(getID() + ": " + e);
    }
    if(tmp1==null || tmp2==null) return false;
    _value = (tmp1.getTime() > tmp2.getTime());
    initialized = true;
    return _value;
  }

/*setArgument*/
  public void setArgument(Vector args) 
     throws MAEInvalidArgumentException
  {
    // Two arguments are required. Both are converted before either is checked, so the exception
    // names the first one that could not become a Date.
    if(args.size()<2)
      throw new MAEInvalidArgumentException(new String("AFTER"),new String(""),
                                             new String("Date"),new String(""));
    arg1 = MAETransformation.convertRawToDate((MAERawVariable)args.elementAt(0));
    arg2 = MAETransformation.convertRawToDate((MAERawVariable)args.elementAt(1));
    if(arg1==null)
      throw new MAEInvalidArgumentException(new String("AFTER"),
                                             ((MAERawVariable)args.elementAt(0)).getID(),
                                             new String("Date"),
                                             ((MAERawVariable)args.elementAt(0)).getRawVariableType());
    if(arg2==null)
      throw new MAEInvalidArgumentException(new String("AFTER"),
                                             ((MAERawVariable)args.elementAt(1)).getID(),
                                             new String("Date"),
                                             ((MAERawVariable)args.elementAt(1)).getRawVariableType());
    // The node is dependent if either argument is.
    if(arg1.isDependent()||arg2.isDependent())
      isDependent = true;
    if(arg1.isIndexDependent()||arg2.isIndexDependent()) 
      isIndexDependent = true;
  }
}
