/*
 * Computes the element-by-element cosine of a numeric vector argument, returning the result as
 * either a dense array or a sparse Colt vector of the same length. The argument comes from the
 * one-argument constructor or from setArgument. evaluate and sparseEvaluate read the argument's
 * values, take the cosine of each entry and write it into the inherited _value or _sparseValue
 * buffer. The dense and sparse results are cached under separate flags, and reset clears both
 * flags and resets the argument.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAECosTransformation_A1_NV extends MAENumericVector 
{
  private MAENumericVector arg;
  /**
   * Cache flag for _sparseValue, kept apart from the inherited initialized flag so that a dense
   * evaluation does not mark the sparse buffer as current.
   */
  private boolean sparseInitialized = false;

  public MAECosTransformation_A1_NV() {}

  public MAECosTransformation_A1_NV(MAENumericVector arg) 
  {
    this.arg = arg;
  }

  public void reset()
  {
    initialized = false;
    sparseInitialized = false;
    // Passes the reset down so the argument recomputes too, instead of handing back its own cached
    // values.
    arg.reset();
  }

  /*getID*/
  public String getID() 
  {
    if(arg == null) return new String();
    return new String("COSV(" + arg.getID() + ")");
  }

  /*getID*/
  public String getID(int i)
  {
    if(arg==null) return new String();
    return new String("COSV(" + arg.getID(i) + ")");
  }

  /*getDescription*/
  public String getDescription()
  {
    if(arg==null) return new String();
    return new String("COSV(" + arg.getDescription() + ")");
  }

  /*evaluate*/
  public double[] evaluate(double independentValue) throws MAEEvaluationException 
  {
    // The cached array is reused only when this node varies neither with the independent value nor
    // with the index; otherwise every call recomputes.
    if(initialized && isDependent==false && isIndexDependent==false) 
      return _value;
    double tmp[];
    // An argument that varies with neither is always asked at 0.0, so the caller's value does not
    // affect its result.
    if(!arg.isDependent() && !arg.isIndexDependent())
      tmp = arg.evaluate(0.0);
    else tmp = arg.evaluate(independentValue);
    int n = tmp.length;
    // The buffer is reallocated only when the length changes, so a caller that kept an earlier
    // result sees it overwritten in place.
    if(_value.length != n) _value = new double[n];

    for(int i=0; i<n; i++) 
      _value[i] = Math.cos(tmp[i]);
    initialized = true;
    return _value;
  }

  /*evaluate*/
  public double[] evaluate(HashMap m) throws MAEEvaluationException
  {
    // This path has no cache check and recomputes on every call from the map's values.
    double[] tmp = arg.evaluate(m);
    int n = tmp.length;
    if(_value.length != n) _value = new double[n];
    for(int i=0; i<n; i++)
      _value[i] = Math.cos(tmp[i]);
    initialized = true;
    return _value;
  }

  /*sparseEvaluate*/
  public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException
  {
    if(sparseInitialized && isDependent==false && isIndexDependent==false)
      return _sparseValue;
    SparseDoubleMatrix1D tmp = arg.sparseEvaluate(independentValue);
    int n = tmp.size();
    if(_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    for(int i=0; i<n; i++)
      _sparseValue.setQuick(i,Math.cos(tmp.getQuick(i)));
    sparseInitialized = true;
    return _sparseValue;
  }

  /*sparseEvaluate*/
  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException
  {
    SparseDoubleMatrix1D tmp = arg.sparseEvaluate(m);
    int n = tmp.size();
    if(_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    for(int i=0; i<n; i++)
      _sparseValue.setQuick(i,Math.cos(tmp.getQuick(i)));
    sparseInitialized = true;
    return _sparseValue;
  }

  /*getLength*/
  public int getLength() 
  {
    if(arg!=null) return arg.getLength();
    else return 0;
  }

  /*setArgument*/
  public void setArgument(Vector args) throws MAEInvalidArgumentException
  {
    // At least one argument is required, and any arguments after the first are ignored.
    if(args.size()<1) 
      throw new MAEInvalidArgumentException(new String("COSV"),new String(""),
                                            new String("NumericVector"),new String(""));
    arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
    if(arg==null)
      throw new MAEInvalidArgumentException(new String("COSV"),
                                            ((MAERawVariable)args.elementAt(0)).getID(),
                                            new String("NumericVector"),
                                            ((MAERawVariable)args.elementAt(0)).getRawVariableType());
    // Dependence flags are copied from the argument. They are only ever set here, never cleared.
    if(arg.isDependent()) isDependent = true;
    if(arg.isIndexDependent()) isIndexDependent = true;
  }
}
