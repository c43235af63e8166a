/*
 * Applies the natural logarithm element by element to one numeric vector argument, mapping each
 * non-positive or NaN element to 0.0, in both a dense double[] form and a Colt
 * SparseDoubleMatrix1D form. setArgument converts the first raw variable in the argument list to a
 * numeric vector through TPETransformation and copies its dependence flags. Dense results go into
 * the inherited _value array and sparse ones into _sparseValue; each is reused when its length
 * matches the operand and reallocated when the length changes. Two flags guard the caches,
 * initialized for evaluate(double) and sparseInitialized for sparseEvaluate(double), and reset
 * clears both and resets the operand.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 TPELog<br>
 InstanceMethodDefinitionDict
 <ul>
 <li> {@link #evaluate(double)}
 <li> {@link #evaluate(java.util.HashMap)}
 <li> {@link #setArgument(java.util.Vector)}
 <li> {@link #getID()}
 <li> {@link #getDescription()}
 <li> {@link #reset()} 
 </ul>  
 */
public class TPELogTransformation_A1_NV extends MPENumericVector {
  /**
   * The vector operand; its length sets the output length and getLength, and reset and every
   * evaluate method dereference it, so it must be set first.
   */
  private MPENumericVector arg;
  /**
   * Kept separate from initialized so that a dense evaluation alone never lets
   * sparseEvaluate(double) return a _sparseValue that was never filled.
   */
  private boolean sparseInitialized = false;
  //--------Constructor-------------------------------------------------------
  public TPELogTransformation_A1_NV() {
    super();
  }
  //--------Constructor-------------------------------------------------------
  public TPELogTransformation_A1_NV(MPENumericVector _arg) {
    super();
    arg = _arg;
  }
  //--------------------------------------------------------------------------
  //--------Override reset() of MPERawVariable.reset()------------------------
  //--------------------------------------------------------------------------
  public void reset() {
    initialized = false;
    // Both caches have to be cleared; leaving sparseInitialized set would let
    // sparseEvaluate(double) keep returning an old sparse result.
    sparseInitialized = false;
    arg.reset();
  }
  //--------Override getID() of MPERawVariable.getID()------------------------
  public String getID() {
    if(arg == null) return new String();
    return new String("LOGV(" + arg.getID() + ")");
  }
  //--------Override getID(int) of MPENumericVector.getID(int)----------------
  public String getID(int index) {
    if(arg == null) return new String();
    // Wraps the operand's identifier for the same index, so the names of individual elements
    // follow the operand's own naming.
    return new String("LOGV(" + arg.getID(index) + ")");
  }
  //--------Override getDescription() of MPERawVariable.getDescription()------
  public String getDescription() {
    if(arg == null) return new String();
    return new String("LOGV(" + arg.getDescription() + ")");
  }
  //--------Override evaluate(double) of MPENumericVector.evaluate(*)--------------
  public double[] evaluate(double independent_value)
    throws MPEEvaluationException {    
    //check the status of the variable----------------------------------------
    if(initialized && !isDependent && !isIndexDependent)
      return _value;
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    double tmp[];
    // An operand without dependence does not vary with the independent value, so it is evaluated
    // at 0.0; otherwise the caller's value is passed on.
    if(!arg.isDependent() && !arg.isIndexDependent())
      tmp = arg.evaluate(0.0);
    else
      tmp = arg.evaluate(independent_value); 

    int n = tmp.length;
    // The output array is reused when the lengths match, so the array returned to callers is
    // overwritten by the next evaluation; if the operand grows from 3 to 5 elements, a new array
    // of 5 is allocated.
    if(_value.length != n) _value = new double[n];

    for(int i = 0; i < n; i++) {
      // For example, the operand {1.0, 0.0, -3.0, e} gives {0.0, 0.0, 0.0, 1.0}.
      if(tmp[i] > 0.0)
        _value[i] = Math.log(tmp[i]);
      else
        _value[i] = 0.0;
    }

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    return _value;
  }
  //--------Override evaluate(HashMap map) of MPENumericVector.evaluate(*)------
  public double[] evaluate(HashMap map)
    throws MPEEvaluationException{
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    double tmp[];
    // There is no cache check in the map-keyed form, so the operand is evaluated with the map and
    // the logarithms are recomputed on every call.
    tmp = arg.evaluate(map); 

    int n = tmp.length;
    if(_value.length != n) _value = new double[n];

    for(int i = 0; i < n; i++) {
      if(tmp[i] > 0.0)
        _value[i] = Math.log(tmp[i]);
      else
        _value[i] = 0.0;
    }

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    return _value;
  }
  //--------Override sparseEvaluate(*) of MPENumericVector.sparseEvaluate(*)-----
  public SparseDoubleMatrix1D sparseEvaluate(double independent_value)
    throws MPEEvaluationException {
    //check the status of the variable----------------------------------------
    if(sparseInitialized && !isDependent && !isIndexDependent)
      return _sparseValue;
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    SparseDoubleMatrix1D tmp;
    // The operand's sparse form is evaluated with the caller's independent value, and its size
    // decides the size of the result.
    tmp = arg.sparseEvaluate(independent_value); 
    
    int n = tmp.size();
    if(_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    // Every index is visited, including zero entries: zero, negative and 1.0 entries of the
    // operand all give 0.0 in the result.
    for(int i = 0; i < n; i++) {
      double tmpValue = tmp.getQuick(i);
      if(tmpValue > 0.0)
         _sparseValue.setQuick(i, Math.log(tmpValue));
      else
         _sparseValue.setQuick(i, 0.0);
    }

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    // Marks the sparse cache as filled so that sparseEvaluate(double) can return it directly while
    // the node stays independent.
    sparseInitialized = true;
    return _sparseValue;
  }
  //--------Override sparseEvaluate(HashMap map) of MPENumericVector.sparseEvaluate(*)------
  public SparseDoubleMatrix1D sparseEvaluate(HashMap map)
    throws MPEEvaluationException {
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    SparseDoubleMatrix1D tmp; 
    // The map-keyed sparse form skips the cache check and recomputes every element on each call.
    tmp = arg.sparseEvaluate(map);

    int n = tmp.size();
    if(_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
    for(int i = 0; i < n; i++) {
      double tmpValue = tmp.getQuick(i);
      if(tmpValue > 0.0)
         _sparseValue.setQuick(i, Math.log(tmpValue));
      else
         _sparseValue.setQuick(i, 0.0);
    }
    
    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    return _sparseValue;
  }

  /**
   * Reports the operand's length without evaluating anything, or 0 while no operand is set.
   */
  public int getLength() {
    if(arg != null) return arg.getLength();
    else return 0;
  }

  //--------Override setArgument(Vector) of MPERawVariable.setArgument(*)------
  public int setArgument(Vector args)
    throws TPEInvalidArgumentException {
    //----------------------------------------------------------------------
    if(args.size() < 1) {
      throw new TPEInvalidArgumentException("LOGV","",
                                            "NumericVector",
                                            "");
    }
    //----------------------------------------------------------------------
    arg = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
    // A null from convertRawToNumericVector means the first argument could not be used as a
    // numeric vector; the exception carries its ID and type code.
    if(arg == null) {
      throw new TPEInvalidArgumentException("LOGV",
                                            ((MPERawVariable)args.elementAt(0)).getID(), 
                                            "NumericVector",
                                            ((MPERawVariable)args.elementAt(0)).getRawVariableType());
    }
    //----------------------------------------------------------------------
    if(arg.isDependent())
      isDependent = true;

    // The flags are only raised here, never cleared, so this node counts as dependent whenever its
    // operand does.
    if(arg.isIndexDependent())
      isIndexDependent = true;

    // Success returns 0; failures are reported only by exception.
    return(0);
  }
}
