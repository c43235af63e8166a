/*
 * Selects one number from a numeric vector at a position given by a numeric scalar, as a numeric
 * expression node. The constructor or setArgument supplies both operands, and setArgument also
 * copies their dependence flags. Each evaluate overload has two paths chosen by
 * GLINT_USE_SPARSE_VECTORS. The sparse path reads a Colt SparseDoubleMatrix1D checked against the
 * vector's declared length. The dense path reads a plain double array. evaluate(double) caches for
 * a node with neither flag until reset, and a truncated position outside the range raises
 * MPEEvaluationException.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class MPEIndexTransformation_A2_NS
extends MPENumericScalar
{
  /**
   * Null until assigned; getID and getDescription return an empty string while either operand is
   * missing.
   */
  private MPENumericVector   values;
  private MPENumericScalar   position;

  public MPEIndexTransformation_A2_NS()
  {
  }

  public MPEIndexTransformation_A2_NS(MPENumericVector xValues, MPENumericScalar pos)
  {
     values   = xValues;
     position = pos;
  }
  /**
   * Resets this instance.
   *
   */
  public void reset()
  {
      initialized=false;
      values.reset();
      position.reset();
  }


  public String getID()
  {
    if ((values == null) || (position == null)) return new  String();

    return new String("INDEXNS("+values.getID()+","+position.getID()+")");
  }
  public String getDescription()
  {
    if ((values == null) || (position == null)) return new  String();
    // The description uses the operand IDs, so it matches getID exactly.
    return new String("INDEXNS("+values.getID()+","+position.getID()+")");
  }

  public double evaluate(double independentValue)
         throws MPEEvaluationException
  {
    if (initialized && !isDependent && !isIndexDependent)
        return _value;
    begintrace();
    double[]    results1;
    double   results2;

    // The sparse path checks the bounds itself against values.getLength(), because Colt's getQuick
    // does not check its index.
    if (GLINT_USE_SPARSE_VECTORS)
    {
      SparseDoubleMatrix1D vals = values.sparseEvaluate(independentValue);

      int size = values.getLength();

      // In this path the position is evaluated with the given independent value whatever its
      // flags, unlike the dense path below.
      results2 = position.evaluate(independentValue);

      int intResults2 = (int) results2;

      if ( (intResults2 < 0) || (intResults2 >= size))
      {
        throw new MPEEvaluationException(getID());
      }

      // A position inside the length that has no stored entry reads as 0.0 from the sparse matrix.
      _value = vals.getQuick(intResults2);
      endtrace();
      initialized=true;
      return (_value);
    }
    else
    {
      // In the dense path, an operand with neither dependence flag is evaluated at 0.0, since its
      // result does not vary.
      if (values.isDependent() || values.isIndexDependent()) results1 = values.evaluate(independentValue);
      else                                                   results1 = values.evaluate(0.0);
      
      if (position.isDependent() || position.isIndexDependent()) results2 = position.evaluate(independentValue);
      else                                                       results2 = position.evaluate(0.0);
    

      // Truncation toward zero: 3.7 selects index 3, -0.4 becomes 0 and is accepted, and -1.0
      // becomes -1 and is rejected.
      int intResults2 = (int) results2;

      if ( (intResults2 < 0) || (intResults2 >= results1.length))
      {
        // Only the dense path adds the range text to the message; the sparse path reports the ID
        // alone.
        throw new MPEEvaluationException(getID()+": Index goes beyond the possible range!");
      }

      _value = results1[intResults2];
      endtrace();
      initialized=true;
      return (_value);
    }
  }

  public double evaluate(HashMap keywordValueTable)
         throws MPEEvaluationException
  {
      // This overload never consults the cache, but each path still sets initialized, so
      // evaluate(double) may later return this value.
      begintrace();
    if (GLINT_USE_SPARSE_VECTORS)
    {
      // In sparse mode the bounds come from getLength, not from the matrix, so the check matches
      // the evaluate(double) sparse path.
      SparseDoubleMatrix1D vals = values.sparseEvaluate(keywordValueTable);
      int size = values.getLength();
      double results2 = position.evaluate(keywordValueTable);
      int intResults2 = (int) results2;
      if ( (intResults2 < 0) || (intResults2 >= size))
      {
        throw new MPEEvaluationException(getID());
      }
      _value = vals.getQuick(intResults2);
      endtrace();
      initialized=true;
      return (_value);
    }
    else
    {
      double[]    results1;
      double   results2;
      results1 = values.evaluate(keywordValueTable);
      results2 = position.evaluate(keywordValueTable);

      int intResults2 = (int) results2;

      if ( (intResults2 < 0) || (intResults2 >= results1.length))
      {
        // This message spells out the same INDEXNS(...) text getID would give, followed by the
        // range note.
        throw new MPEEvaluationException("INDEXNS(" + values.getID() +
                                         "," + position.getID() +
                                         "): Index goes beyond the possible range!");
      }
      _value = results1[intResults2];
      endtrace();
      initialized=true;
      return (_value);
    }
  }

  public int setArgument(Vector arguments)
         throws TPEInvalidArgumentException
  {
    // Arguments beyond the second are ignored.
    if (arguments.size() < 2)
      throw new TPEInvalidArgumentException("INDEXNS", "", "NumericVector,NumericScalar", "");

    // Both conversions run before the null checks, so a failed first argument is reported first,
    // with its ID, the expected type and its actual raw type.
    values   = TPETransformation.  convertRawToNumericVector( (MPERawVariable)arguments.elementAt(0));
    position   = TPETransformation.  convertRawToNumericScalar((MPERawVariable) arguments.elementAt(1));

    if (values == null)
      throw new TPEInvalidArgumentException("INDEXNS",
                                            ( (MPERawVariable) arguments.
                                             elementAt(0)).getID(),
                                            "NumericVector",
                                             ( (MPERawVariable) arguments.
                                             elementAt(0)).
                                             getRawVariableType());
    if (position == null)
      throw new TPEInvalidArgumentException("INDEXNS",
                                            ( (MPERawVariable) arguments.
                                             elementAt(1)).getID(),
                                            "NumericScalar",
                                             ( (MPERawVariable) arguments.
                                             elementAt(1)).
                                             getRawVariableType());
    // A flag is raised when either operand has it and is never cleared here.
    if (values.isDependent() || position.isDependent())
      isDependent = true;

    if (values.isIndexDependent() || position.isIndexDependent())
      isIndexDependent = true;

    return 0;
  }

}
