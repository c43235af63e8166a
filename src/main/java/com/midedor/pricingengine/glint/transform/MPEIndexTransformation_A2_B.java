/*
 * Selects one boolean from a boolean vector at a position given by a numeric scalar, as a
 * boolean-valued expression node. The constructor or setArgument wires in both operands.
 * setArgument also marks this node dependent or index-dependent when either operand is.
 * evaluate(double) caches its result for a node with neither flag until reset, while
 * evaluate(HashMap) recomputes each time. The position is truncated to an int and must lie inside
 * the vector, or an MPEEvaluationException carrying the ID is thrown.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class MPEIndexTransformation_A2_B
extends MPEBooleanScalar
{
  private MPEBooleanVector   flags;
  private MPENumericScalar   position;

  public MPEIndexTransformation_A2_B()
  {
  }

  public MPEIndexTransformation_A2_B(MPEBooleanVector xFlags, MPENumericScalar pos)
  {
     flags    = xFlags;
     position = pos;
  }

  /**
   * Resets this instance.
   *
   */
  public void reset()
  {
      initialized=false;
      flags.reset();
      position.reset();
  }

  public String getID()
  {
    // Both the ID and the description are INDEXB(flagsID,positionID); getDescription repeats the
    // operand IDs rather than their descriptions.
    if ((flags == null) || (position == null)) return new  String();

    return new String("INDEXB("+flags.getID()+","+position.getID()+")");
  }

  public String getDescription()
  {
    if ((flags == null) || (position == null)) return new  String();
    return new String("INDEXB("+flags.getID()+","+position.getID()+")");
  }

  public boolean evaluate(double independentValue)
         throws MPEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
        return _value;
     begintrace();
    boolean[] results1;
    double   results2;

    // An operand that depends on neither the input nor the index is evaluated at 0.0, since its
    // value cannot vary.
    if (flags.isDependent() || flags.isIndexDependent()) results1 = flags.evaluate(independentValue);
    else results1 = flags.evaluate(0.0);

    if (position.isDependent() || position.isIndexDependent()) results2 = position.evaluate(independentValue);
    else results2 = position.evaluate(0.0);
    



    // The cast truncates toward zero: 2.9 selects index 2, -0.5 becomes 0 and passes, and -1.2
    // becomes -1 and is rejected.
    int intResults2=(int)results2;

    // For a vector of length 3 only positions 0 to 2 are accepted; an empty vector rejects every
    // position.
    if ((intResults2 < 0) || (intResults2 >= results1.length))
    {
      throw new MPEEvaluationException(getID());
    }
     
      _value=results1[intResults2];
      endtrace();
      initialized=true;
      return(_value);

  }


  public boolean evaluate(HashMap keywordValueTable)
         throws MPEEvaluationException
  {
    // Both operands are read from the keyword table on every call, yet initialized is set
    // afterwards, so evaluate(double) may later return this value.
    begintrace();
    boolean[] results1;
    double   results2;
    results1 = flags.evaluate(keywordValueTable);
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
    // Only the first two arguments are used; any further ones are ignored.
    if (arguments.size() < 2)
      throw new TPEInvalidArgumentException("INDEXB", "", "BooleanVector,NumericScalar", "");

    // Both conversions run before either null check, so a failed first argument is reported ahead
    // of the second. Each error lists the argument's ID, the expected type and its actual raw
    // type.
    flags = TPETransformation.  convertRawToBooleanVector( (MPERawVariable)arguments.elementAt(0));
    position  = TPETransformation.  convertRawToNumericScalar((MPERawVariable) arguments.elementAt(1));

    if (flags == null)
      throw new TPEInvalidArgumentException("INDEXB",
                                            ( (MPERawVariable) arguments.
                                             elementAt(0)).getID(),
                                            "BooleanVector",
                                             ( (MPERawVariable) arguments.
                                             elementAt(0)).
                                             getRawVariableType());
    if (position == null)
      throw new TPEInvalidArgumentException("INDEXB",
                                            ( (MPERawVariable) arguments.
                                             elementAt(1)).getID(),
                                            "NumericScalar",
                                             ( (MPERawVariable) arguments.
                                             elementAt(1)).
                                             getRawVariableType());
    // A flag is raised if either operand carries it, and it is never cleared here.
    if (flags.isDependent() || position.isDependent())
      isDependent = true;

    if (flags.isIndexDependent() || position.isIndexDependent())
      isIndexDependent = true;

    return 0;
  }



}
