/*
 * Selects one string from a string vector at a position given by a numeric scalar, as a
 * string-valued expression node. The constructor or setArgument supplies the operands. setArgument
 * also raises this node's dependence flags when either operand has them. evaluate(double) caches
 * its string for a node with neither flag until reset; evaluate(HashMap) recomputes on every call.
 * A truncated position outside the vector raises MPEEvaluationException carrying the ID.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class MPEIndexTransformation_A2_S
extends MPEString
{
  /**
   * Both operands stay null until assigned, and getID and getDescription return an empty string
   * while either is null.
   */
  private MPEStringVector    strings;
  private MPENumericScalar   position;

  public MPEIndexTransformation_A2_S()
  {
  }

  public MPEIndexTransformation_A2_S(MPEStringVector xStrings, MPENumericScalar pos)
  {
     strings  = xStrings;
     position = pos;
  }

  /**
   * Resets this instance.
   *
   */
  public void reset()
  {
      initialized=false;
      strings.reset();
      position.reset();
  }

  public String getID()
  {
    if ((strings == null) || (position == null)) return new  String();

    return new String("INDEXS("+strings.getID()+","+position.getID()+")");
  }

  public String getDescription()
  {
    if ((strings == null) || (position == null)) return new  String();
    // The same INDEXS(stringsID,positionID) text as getID, built from operand IDs rather than
    // descriptions.
    return new String("INDEXS("+strings.getID()+","+position.getID()+")");
  }

  public String evaluate(double independentValue)
         throws MPEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
        return _value;
    begintrace();
    String[]    results1;
    double   results2;

    // An operand with neither dependence flag is evaluated at 0.0, since any input gives the same
    // result.
    if (strings.isDependent() || strings.isIndexDependent()) results1 = strings.evaluate(independentValue);
    else results1 = strings.evaluate(0.0);

    if (position.isDependent() || position.isIndexDependent()) results2 = position.evaluate(independentValue);
    else results2 = position.evaluate(0.0);

    // The cast truncates toward zero, so 0.8 selects the first string and 2.5 selects the third.
    int intResults2=(int)results2;

    // Only 0 to length minus 1 passes; an empty string vector rejects every position.
    if ((intResults2 < 0) || (intResults2 >= results1.length))
    {
      throw new MPEEvaluationException(getID());
    }
      endtrace();
      initialized=true;
      // A null element at the chosen position is stored and returned as null rather than raising
      // an error.
      _value=results1[intResults2];
      return(_value);
  }


  public String evaluate(HashMap keywordValueTable)
         throws MPEEvaluationException
  {
    // There is no cache check here, but initialized is set, so a later evaluate(double) on a
    // non-dependent node may return this string.
    begintrace();
    String[]    results1;
    double   results2;
    results1 = strings.evaluate(keywordValueTable);
    results2 = position.evaluate(keywordValueTable);

    int intResults2=(int)results2;

    if ((intResults2 < 0) || (intResults2 >= results1.length))
    {
      throw new MPEEvaluationException(getID());
    }
      endtrace();
      initialized=true;
      _value=results1[intResults2];
      return(_value);
  }

  public int setArgument(Vector arguments)
         throws TPEInvalidArgumentException
  {
    // A missing argument is reported before any conversion; extra arguments are ignored.
    if (arguments.size() < 2)
      throw new TPEInvalidArgumentException("INDEXS", "", "StringVector,NumericScalar", "");

    // Both conversions run before the null checks. Each error gives the argument's ID, the
    // expected type and its actual raw type.
    strings   = TPETransformation.  convertRawToStringVector( (MPERawVariable)arguments.elementAt(0));
    position   = TPETransformation.  convertRawToNumericScalar((MPERawVariable) arguments.elementAt(1));

    if (strings == null)
      throw new TPEInvalidArgumentException("INDEXS",
                                            ( (MPERawVariable) arguments.
                                             elementAt(0)).getID(),
                                            "StringVector",
                                             ( (MPERawVariable) arguments.
                                             elementAt(0)).
                                             getRawVariableType());
    if (position == null)
      throw new TPEInvalidArgumentException("INDEXS",
                                            ( (MPERawVariable) arguments.
                                             elementAt(1)).getID(),
                                            "NumericScalar",
                                             ( (MPERawVariable) arguments.
                                             elementAt(1)).
                                             getRawVariableType());
    // A flag is raised if either operand has it and is never cleared here.
    if (strings.isDependent() || position.isDependent())
      isDependent = true;

    if (strings.isIndexDependent() || position.isIndexDependent())
      isIndexDependent = true;

    return 0;
  }

}
