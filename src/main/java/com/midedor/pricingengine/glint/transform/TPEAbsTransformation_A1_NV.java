package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/*!
\class      TPEAbsTransformation_A1_NV
\brief      ABS(NumericVector)
*/

public class TPEAbsTransformation_A1_NV extends MPENumericVector
{
  /*!
  Argument to Transform
  */
  private MPENumericVector arg;
  /*!
  Constructor
  */

  public TPEAbsTransformation_A1_NV()
  {
  };

  /*!
  Constructor
  */
  public TPEAbsTransformation_A1_NV(MPENumericVector arg)
  {
    this.arg = arg;
    if (arg != null && arg.isDependent())
      isDependent = true;
    if (arg != null && arg.isIndexDependent())
      isIndexDependent = true;
  };

  /*!
  Reset Transformation
  */
  public void reset()
  {
    initialized = false;
    arg.reset();
  };

  /*!
  Get MADM id
  */
  public String getID()
  {
    if (arg == null)
    return new String();

    return new String("ABSV(" + arg.getID() + ")");

  };

  /*!
  Get Description of Raw Variable
  */
  public String getDescription()
  {
    if (arg == null)
    return new String();

    return new String("ABSV(" + arg.getDescription() + ")");
  };

  /*!
  Evaluate the Transformation
  */
  public double[] evaluate(double independentValue) throws MPEEvaluationException
  {

    // The cached vector is reused only when neither the independent value nor an index can change
    // the result.
    if (initialized && !isDependent && !isIndexDependent)
    return _value;

    begintrace();
    double tmp[];

    // Transform each element of data vector
    if ((arg.isDependent()) || (arg.isIndexDependent()))
    tmp = arg.evaluate(independentValue);
    else
    tmp = arg.evaluate(0);

    int n = tmp.length;
    // A new array is made only when the argument's length changes. Otherwise the same array is
    // overwritten and returned on each call, so a caller holding it sees later results.
    if (_value.length != n) _value = new double[n];
    for (int i=0;i<n;i++)
    {
      // Each element is transformed on its own. For example, [-1, 2, -3] gives [1, 2, 3].
      _value[i] = Math.abs(tmp[i]);
    }

    endtrace();
    initialized = true;
    return _value;
  };

  public double[] evaluate(HashMap m) throws MPEEvaluationException
  {
    begintrace();
     // The map form always recomputes, with no cache check.
     double tmp[] = arg.evaluate(m);
    // Transform each element of data vector
    int n = tmp.length;
    if (_value.length != n) _value = new double[n];

    for (int i=0;i<n;i++)
    {
      _value[i] = Math.abs(tmp[i]);
    }

    endtrace();
    initialized = true;
    return _value;
  };

  public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException
  {
    // Same cache rule as the dense evaluate.
    if (initialized && !isDependent && !isIndexDependent)
    return _sparseValue;
    begintrace();
    // Get data
    SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
    // Transform each element of data vector
    int n = tmp.size();
    // The sparse result is resized only on a length change. Otherwise it is reused and overwritten
    // in place.
    if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    for (int i=0;i<n;i++)
    {
      // setQuick skips bounds checks, which is safe here because i stays below n, the size of both
      // matrices.
      _sparseValue.setQuick(i, Math.abs(tmp.getQuick(i)));
    }
    endtrace();
    initialized = true;
    return _sparseValue;
  };

  /*!
  Evaluate the Transformation given a MAP
  */
  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException
  {
    begintrace();
    // Get data
    SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
    // Transform each element of data vector
    int n = tmp.size();
    if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    for (int i=0;i<n;i++)
    {
      _sparseValue.setQuick(i, Math.abs(tmp.getQuick(i)));
    }
    endtrace();
    initialized = true;
    return _sparseValue;
  };

  /*!
  Return length of Vector
  */
  public int getLength()
  {
    // The length always comes from the argument, with 0 when no argument is set.
    if (arg != null)
      return arg.getLength();
    else
      return 0;
  }

  /*!
  Set Arguments
  */
  public int setArgument(Vector args) throws TPEInvalidArgumentException
  {
    // Check arguments ...
    if (args.size() < 1)
      throw new TPEInvalidArgumentException("ABSV", "", "NumericVector", "");

    // Re-Set arguments ...
    arg = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
    if (arg == null)
      throw new TPEInvalidArgumentException("ABSV",
        ((MPERawVariable)(args.elementAt(0))).getID(),
        "NumericVector",
        ((MPERawVariable)(args.elementAt(0))).getRawVariableType()
      );

    // If raw variable is depdendant then this is as well
    if (arg.isDependent())
      isDependent = true;

    // If raw variable is exotic index depdendant then this is as well
    if (arg.isIndexDependent())
      isIndexDependent = true;

    return 0;
  };

  /*!
  Get an id given a specific index
  */
  public String getID(int i)
  {
    // Builds an element id from the argument's id at the same index.
    return new String("ABSV(" + arg.getID(i) + ")");
  }

};
