/*
 * Turns a categorical string argument into a one-hot numeric vector whose length is the argument's
 * category count, with 1.0 at the position of the current category and 0.0 elsewhere. The category
 * layout is read on first evaluation and kept in iVectorSize and, in string-lookup mode, in
 * tmpTable; dense evaluate fills _value and sparseEvaluate fills _sparseValue.
 * GLINT_USE_CATEGORY_INDEX chooses whether the position comes from the argument's indexEvaluate or
 * from looking up its evaluated string. Calls with an independent value are cached until reset
 * unless the argument is dependent, while calls with a map always recompute. An argument must be
 * supplied through the constructor or setArgument before any evaluation.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TPEALLCSConversionTransformation_A1_NV extends MPENumericVector
{

  /**
   * Categorical source whose categories define the vector positions; its dependency flags are
   * copied into this object only by setArgument.
   */
  private MPECategoricalString arg;
  /**
   * True once the category layout has been read; it is shared by the dense and sparse paths and is
   * not cleared by reset, so a reset recomputes values but keeps the layout.
   */
  private boolean              isInitialized;
  /**
   * Maps each category string to its position and is filled only in string-lookup mode; if a
   * category appears twice, put keeps the later position.
   */
  private Hashtable            tmpTable = new Hashtable();
  private String[]             tmpVector;
  /**
   * Vector length from the last category list read, compared with the size of the cached array to
   * decide whether to rebuild it.
   */
  private int                  iVectorSize = 0;
  /** Set when _sparseValue holds a result; initialized marks only the dense _value. */
  private boolean              sparseInitialized = false;

  public TPEALLCSConversionTransformation_A1_NV()
  {

    isInitialized = false;
  };

  public TPEALLCSConversionTransformation_A1_NV(MPECategoricalString arg)
  {

    this.arg = arg;
    isInitialized = false;
  };

  @Override
  public void reset()
  {

    // Clears both cache flags so the next dense or sparse evaluation recomputes, then resets the
    // argument so that it recomputes too.
    initialized = false;
    sparseInitialized = false;
    arg.reset();
  };

  @Override
  public String getID()
  {

    if (arg == null)
    return new String();

    return new String("ALLCStoNV(" + arg.getID() + ")");

  };

  @Override
  public String getID(int i)
  {

    if (arg == null)
    return new String();

    return new String("ALLCStoNV(" + arg.getID(i) + ")");

  }

  @Override
  public String getDescription()
  {

    if (arg == null)
    return new String();

    return new String("ALLCStoNV(" + arg.getDescription() + ")");
  };

  @Override
  public double[] evaluate(double independentValue) throws MPEEvaluationException
  {
    // The cached vector is reused only when the argument varies with neither the independent value
    // nor the index.
    if (initialized && !isDependent && !isIndexDependent)
      return _value;

    begintrace();
    int errorReturn = 0;
    int index = 0;

    if (GLINT_USE_CATEGORY_INDEX)
    {
      // Rebuilds when the layout was never read or when the dense array's length no longer matches
      // the stored category count.
      if (!isInitialized || _value.length != iVectorSize)
      {
        tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _value = new double[iVectorSize];
        isInitialized = true;
      }

      index = arg.indexEvaluate(independentValue);
      // Zeroing is needed because _value is reused, so the previous call's 1.0 would otherwise
      // remain.
      for (int i=0; i<iVectorSize; i++)
      {
        _value[i] = 0.0;
      }
    }
    else
    {
      if (!isInitialized || _value.length != iVectorSize)
      {
        String[] tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _value = new double[iVectorSize];
        for (int i=0; i<iVectorSize; i++)
        {
          tmpTable.put(tmpVector[i], new Integer(i));
        }
        isInitialized = true;
      }
      // With categories {A, B, C} and a value of B, the table lookup gives 1 and the result is [0,
      // 1, 0]; an unknown value gives null, so the index becomes -1.
      String tmpStr = arg.evaluate(independentValue);
      for (int i=0; i<iVectorSize; i++)
      {
        _value[i] = 0.0;
      }
      Object tmpIndex = tmpTable.get(tmpStr);
      index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
    }

	// A negative index leaves the vector all zeros instead of raising an error.
	if (index >= 0)
	{
	  _value[index] = 1.0;
	  errorReturn = 0;
	}
	else
	{
	  errorReturn = 1;
	}

	endtrace();

    initialized = true;
    return _value;

  };


  /**
   * Works like evaluate(double) but takes its value from the map; there is no cache check, so it
   * always recomputes and overwrites _value.
   */
  @Override
  public double[] evaluate(HashMap m) throws MPEEvaluationException
  {
	begintrace();
	int errorReturn = 0;
	int index = 0;

    if (GLINT_USE_CATEGORY_INDEX)
    {
      if (!isInitialized || _value.length != iVectorSize)
      {
        tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _value = new double[iVectorSize];
        isInitialized = true;
      }

      index = arg.indexEvaluate(m);
      for (int i=0; i<iVectorSize; i++)
      {
        _value[i] = 0.0;
      }
    }
    else
    {
      if (!isInitialized || _value.length != iVectorSize)
      {
        String[] tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _value = new double[iVectorSize];
        for (int i=0; i<iVectorSize; i++)
        {
          tmpTable.put(tmpVector[i], new Integer(i));
        }
        isInitialized = true;
      }
      String tmpStr = arg.evaluate(m);
      for (int i=0; i<iVectorSize; i++)
      {
        _value[i] = 0.0;
      }
      Object tmpIndex = tmpTable.get(tmpStr);
      index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
    }
	if (index >= 0)
	{
	  _value[index] = 1.0;
	  errorReturn = 0;
	}
	else
	{
	  errorReturn = 1;
	}

	endtrace();
    initialized = true;
	return _value;

  };

  @Override
  public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException
  {
    // Checks sparseInitialized rather than initialized, so a cached dense result cannot make an
    // old sparse result look current.
    if (sparseInitialized && !isDependent && !isIndexDependent)
      return _sparseValue;

    begintrace();
    int errorReturn = 0;
    int index = 0;

    if (GLINT_USE_CATEGORY_INDEX)
    {
      if (!isInitialized || _sparseValue.size() != iVectorSize)
      {
        String[] tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
        isInitialized = true;
      }

      // Every position is set back to 0.0 so that the previous call's 1.0 is cleared from the
      // reused sparse vector.
      for (int i=0; i<iVectorSize; i++)
      {
        _sparseValue.setQuick(i, 0.0);
      }
      index = arg.indexEvaluate(independentValue);
    }
    else
    {
      if (!isInitialized || _sparseValue.size() != iVectorSize)
      {
        String[] tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
        for (int i=0; i<iVectorSize; i++)
        {
          tmpTable.put(tmpVector[i], new Integer(i));
        }
        isInitialized = true;
      }
      for (int i=0; i<iVectorSize; i++)
      {
        _sparseValue.setQuick(i, 0.0);
      }
      String tmpStr = arg.evaluate(independentValue);
      Object tmpIndex = tmpTable.get(tmpStr);
      index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
    }

    if (index >= 0)
    {
      _sparseValue.setQuick(index, 1.0);
      errorReturn = 0;
    }
    else
    {
      errorReturn = 1;
    }

	endtrace();
    sparseInitialized = true;
	return _sparseValue;
  }

  /**
   * Map-driven sparse variant with no cache check; the one-hot entry is placed the same way as in
   * sparseEvaluate(double).
   */
  @Override
  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException
  {
	begintrace();
	int errorReturn = 0;
	int index = 0;

    if (GLINT_USE_CATEGORY_INDEX)
    {
      if (!isInitialized || _sparseValue.size() != iVectorSize)
      {
        String[] tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
        isInitialized = true;
      }
      for (int i=0; i<iVectorSize; i++)
      {
        _sparseValue.setQuick(i, 0.0);
      }
      index = arg.indexEvaluate(m);
    }
    else
    {
      if (!isInitialized || _sparseValue.size() != iVectorSize)
      {
        String[] tmpVector = arg.getCategories();
        iVectorSize = tmpVector.length;
        _sparseValue = new SparseDoubleMatrix1D(iVectorSize);
        for (int i=0; i<iVectorSize; i++)
        {
          tmpTable.put(tmpVector[i], new Integer(i));
        }
        isInitialized = true;
      }

      for (int i=0; i<iVectorSize; i++)
      {
        _sparseValue.setQuick(i, 0.0);
      }
      String tmpStr = arg.evaluate(m);
      Object tmpIndex = tmpTable.get(tmpStr);
      index = (tmpIndex != null) ? ((Integer)tmpIndex).intValue() : -1;
    }

	if (index >= 0)
    {
      _sparseValue.setQuick(index, 1.0);
      errorReturn = 0;
    }
    else
    {
      errorReturn = 1;
    }
    endtrace();
    sparseInitialized = true;
    return _sparseValue;
  };

  /**
   * Reads the category count from the argument on each call instead of using iVectorSize, so the
   * length is available before the first evaluation.
   */
  public int getLength()
  {
    if (arg != null)
      return arg.getCategories().length;
    return 0;
  }

  /**
   * Uses only the first element of args; if it does not convert to a categorical string, the
   * exception names that variable and its type.
   */
  public int setArgument(Vector args) throws TPEInvalidArgumentException
  {
    if (args.size() < 1)
      throw new TPEInvalidArgumentException("ALLCStoNV", "", "CategoricalString", "");

    // Re-Set arguments ...
    arg = TPETransformation.convertRawToCategoricalString((MPERawVariable)(args.elementAt(0)));
    if (arg == null)
      throw new TPEInvalidArgumentException("ALLCStoNV",
      ((MPERawVariable)(args.elementAt(0))).getID(),
      "CategoricalString",
      ((MPERawVariable)(args.elementAt(0))).getRawVariableType()
      );

    // These flags are only ever raised here and never lowered, so once set they keep caching
    // disabled.
    if (arg.isDependent())
      isDependent = true;

    if (arg.isIndexDependent())
      isIndexDependent = true;

    return 0;
  };
}
