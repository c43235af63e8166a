/*
 * Compares every date in a date vector against one scalar date and returns a boolean vector that
 * is true where the element is strictly earlier. setArgument converts the first raw variable to a
 * date vector and the second to a single date, then copies their dependence flags. The double form
 * of evaluate caches its result until reset, and the map form always recomputes. The result length
 * follows the vector argument, which getLength also reports.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MAEDateBeforeTransformation_A2_BV extends MAEBooleanVector
{
  private MAEDateVector arg1;
  private MAEDate arg2;

  public MAEDateBeforeTransformation_A2_BV() {}

  public MAEDateBeforeTransformation_A2_BV(MAEDateVector arg1, MAEDate arg2)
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
      return new String("BEFOREV(" + arg1.getID() + "," + arg2.getID()+ ")");
  }

  public String getDescription()
  {
    if(arg1==null || arg2==null)
      return new String();
    else 
      return new String("BEFOREV(" + arg1.getID() + "," + arg2.getID()+ ")");
  }

  public boolean[] evaluate(double independentValue)
    throws MAEEvaluationException
  {
    // The cached array is reused only when this node varies neither with the independent value nor
    // with the index.
    if(initialized && isDependent==false && isIndexDependent==false)
      return _value;
    Date tmp1[], tmp2;
    try {
      // Arguments that vary with neither are asked at 0.0, so their results do not depend on the
      // caller's value.
      if(!arg1.isDependent() && !arg1.isIndexDependent())
        tmp1 = arg1.evaluate(0.0);
      else tmp1 = arg1.evaluate(independentValue);
      if(!arg2.isDependent() && !arg2.isIndexDependent())
        tmp2 = arg2.evaluate(0.0);
      else tmp2= arg2.evaluate(independentValue);
    } catch(Exception e) {
      throw new MAEEvaluationException(getID() + ": " + e);
    }
    int n = tmp1.length;
    // A new array is allocated on each recomputation, so arrays returned earlier are not
    // overwritten.
    _value = new boolean[n];

    for(int i=0; i<n; i++)
      _value[i] = (tmp2==null)?false:(tmp1[i].getTime() < tmp2.getTime());
    initialized = true;
    return _value;
  }

  public boolean[] evaluate(HashMap m)
    throws MAEEvaluationException
  {
    Date tmp1[], tmp2;
    try{
      tmp1 = arg1.evaluate(m);
      tmp2 = arg2.evaluate(m);
    } catch(Exception e) {
      throw new MAEEvaluationException(getID() + ": " + e);
    }
    // If the vector argument yields null, the length falls back to getLength, so the result still
    // has one entry per element, all of them false.
    int n = (tmp1==null)?getLength():tmp1.length;
    _value = new boolean[n];
    for(int i=0; i<n; i++)
      _value[i] = ((tmp1==null||tmp2==null)?false:(tmp1[i].getTime() < tmp2.getTime()));

    initialized = true;
    return _value;
  }

/*setArgument*/
  public void setArgument(Vector args) 
     throws MAEInvalidArgumentException
  {
    // Two arguments are required: a date vector first and a single date second.
    if(args.size()<2)
      throw new MAEInvalidArgumentException(new String("BEFOREV"),new String(""),
                                             new String("Date"),new String(""));
    arg1 = MAETransformation.convertRawToDateVector((MAERawVariable)args.elementAt(0));
    arg2 = MAETransformation.convertRawToDate((MAERawVariable)args.elementAt(1));
    if(arg1==null)
      throw new MAEInvalidArgumentException(new String("BEFOREV"),
                                             ((MAERawVariable)args.elementAt(0)).getID(),
                                             new String("DateVector"),
                                             ((MAERawVariable)args.elementAt(0)).getRawVariableType());
    if(arg2==null)
      throw new MAEInvalidArgumentException(new String("BEFOREV"),
                                             ((MAERawVariable)args.elementAt(1)).getID(),
                                             new String("Date"),
                                             ((MAERawVariable)args.elementAt(1)).getRawVariableType());
    // The node is dependent if either argument is.
    if(arg1.isDependent()||arg2.isDependent())
      isDependent = true;
    if(arg1.isIndexDependent()||arg2.isIndexDependent()) 
      isIndexDependent = true;
  }

  public int getLength()
  {
    // Reports 0 until a vector argument has been set.
    if(arg1!=null) return arg1.getLength();
    else return 0;
  }
}
