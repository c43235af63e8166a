/*
 * Takes the logarithm of each element of a numeric vector to a base given by one numeric scalar,
 * as ln(x[i])/ln(b). Any element that is not positive gives 0.0, and every element gives 0.0 when
 * the base is not positive or equals 1. Dense results go into the inherited _value array and
 * sparse Colt results into _sparseValue, and each is reallocated only when the vector length
 * changes. setArgument converts its first two raw variables to a vector and a scalar and raises
 * this node's dependence flags if either operand has them. evaluate(double) and
 * sparseEvaluate(double) each check their own cache flag, and reset clears both flags and resets
 * both operands.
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

/**
 TPELogb<br>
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
public class TPELogbTransformation_A2_NV extends MPENumericVector {
  /**
   * The vector operand; its length decides the output length and the value of getLength.
   */
  private MPENumericVector    arg1;
  /**
   * The scalar base, shared by every element of the result.
   */
  private MPENumericScalar    arg2;
  /**
   * Kept apart from initialized so that the dense and sparse caches are tracked independently.
   */
  private boolean sparseInitialized = false;
  //--------Constructor-------------------------------------------------------
  public TPELogbTransformation_A2_NV() {
    super();
  }
  //--------Constructor-------------------------------------------------------
  public TPELogbTransformation_A2_NV(MPENumericVector _arg1, MPENumericScalar _arg2) {
    super();
    arg1 = _arg1;
    arg2 = _arg2;
  }
  //--------------------------------------------------------------------------
  //--------Override reset() of MPERawVariable.reset()------------------------
  //--------------------------------------------------------------------------
  public void reset() {
    initialized = false;
    // Both cache flags and both operands are reset, so no cached dense or sparse result survives a
    // reset.
    sparseInitialized = false;
    arg1.reset();
    arg2.reset();
  }
  //--------Override getID() of MPERawVariable.getID()------------------------
  public String getID() {
    if(arg1 == null || arg2 == null) return new String();
    return new String("LOGBV(" + arg1.getID() + "," + arg2.getID() + ")");
  }
  //--------Override getID(int) of MPENumericVector.getID(int)----------------
  public String getID(int index) {
    if(arg1 == null || arg2 == null) return new String();
    // The base has no elements, so only the vector part takes the index while the base contributes
    // its whole ID.
    return new String("LOGBV(" + arg1.getID(index) + "," + arg2.getID() + ")");
  }
  //--------Override getDescription() of MPERawVariable.getDescription()------
  public String getDescription() {
    if(arg1 == null || arg2 == null) return new String();
    return new String("LOGBV(" + arg1.getDescription() + arg2.getDescription() + ")");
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
    double tmp1[];
    double tmp2;

    int error_return = 0;
    
    // An operand without dependence does not vary with the independent value, so it is evaluated
    // at 0.0; otherwise the caller's value is passed on, and this is checked separately for each
    // operand.
    if(!arg1.isDependent() && !arg1.isIndexDependent())
      tmp1 = arg1.evaluate(0.0);
    else
      tmp1 = arg1.evaluate(independent_value); 

    if(!arg2.isDependent() && !arg2.isIndexDependent())
      tmp2 = arg2.evaluate(0.0);
    else
      tmp2 = arg2.evaluate(independent_value); 
    
    int n = tmp1.length;
    // The output array is reused when the length matches, so callers' arrays are overwritten by
    // the next evaluation; a length change allocates a new array.
    if(_value.length != n) _value = new double[n];

    for(int i = 0; i < n; i++) {
      // The base test is repeated for each element; for example, {8, 4, 0} with base 2 gives {3.0,
      // 2.0, 0.0}, and any vector with base 1 gives all zeros.
      if(tmp1[i] > 0.0 && tmp2 > 0.0
	 &&
         tmp2 != 1.0)
        _value[i] = Math.log(tmp1[i])/Math.log(tmp2);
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
    throws MPEEvaluationException {
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    double tmp1[];
    double tmp2;

    int error_return = 0;
    // Both operands get the same map and are evaluated again on every call, since this form has no
    // cache check.
    tmp1 = arg1.evaluate(map);
    tmp2 = arg2.evaluate(map);

    int n = tmp1.length;
    if(_value.length != n) _value = new double[n];

    for(int i = 0; i < n; i++) {
      if(tmp1[i] > 0.0 && tmp2 > 0.0
	 &&
         tmp2 != 1.0)
        _value[i] = Math.log(tmp1[i])/Math.log(tmp2);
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
    SparseDoubleMatrix1D tmp1;
    double tmp2;
    
    // The vector is taken in sparse form but the base as a plain scalar, and both receive the
    // caller's independent value directly.
    tmp1 = arg1.sparseEvaluate(independent_value); 
    tmp2 = arg2.evaluate(independent_value); 

    int n = tmp1.size();
    // The sparse output is reallocated only when the operand's size changes; otherwise it is
    // overwritten in place.
    if(_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);

    // Every index is visited, including zero entries, and each such entry gives 0.0 in the result.
    for(int i = 0; i < n; i++) {
      double tmpValue = tmp1.getQuick(i);
      if(tmpValue > 0.0 && tmp2 > 0.0 
	 &&
         tmp2 != 1.0)
        _sparseValue.setQuick(i, Math.log(tmpValue)/Math.log(tmp2) );
      else
        _sparseValue.setQuick(i, 0.0 );
    }

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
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
    SparseDoubleMatrix1D tmp1;
    double tmp2;

    // The map-keyed sparse form skips the cache check and recomputes every element on each call.
    tmp1 = arg1.sparseEvaluate(map);
    tmp2 = arg2.evaluate(map);

    int n = tmp1.size();
    if(_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);

    for(int i = 0; i < n; i++) {
      double tmpValue = tmp1.getQuick(i);
      if(tmpValue > 0.0 && tmp2 > 0.0 
	 &&
         tmp2 != 1.0)
        _sparseValue.setQuick(i, Math.log(tmpValue)/Math.log(tmp2) );
      else
        _sparseValue.setQuick(i, 0.0 );
    }

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    sparseInitialized = true;
    return _sparseValue;
  }

  /**
   * Reports the vector operand's length without evaluating it, or 0 while no vector is set.
   */
  public int getLength() {
    if(arg1 != null) return arg1.getLength();
    else return 0;
  }
  //--------Override setArgument(Vector) of MPERawVariable.setArgument(*)------
  public int setArgument(Vector args) 
    throws TPEInvalidArgumentException {
    //----------------------------------------------------------------------
    if(args.size() < 2) {
      throw new TPEInvalidArgumentException("LOGBV","",
                                            "NumericVector",
                                            "");
    }
    //----------------------------------------------------------------------
    arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable)args.elementAt(0));
    // Both arguments are converted before either result is checked, so the first argument's
    // failure is the one reported when both fail.
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));
    if(arg1 == null) {
      throw new TPEInvalidArgumentException("LOGBV",
                                            ((MPERawVariable)args.elementAt(0)).getID(), 
                                            "NumericVector",
                                            ((MPERawVariable)args.elementAt(0)).getRawVariableType());
    }
    // A base that cannot be converted is reported with the expected kind NumericScalar rather than
    // NumericVector.
    if(arg2 == null) {
      throw new TPEInvalidArgumentException("LOGBV",
                                            ((MPERawVariable)args.elementAt(1)).getID(), 
                                            "NumericScalar",
                                            ((MPERawVariable)args.elementAt(1)).getRawVariableType());
    }
    //----------------------------------------------------------------------
    if(arg1.isDependent() || arg2.isDependent())
      isDependent = true;

    // The node is dependent or index-dependent if either operand is; these flags are only ever
    // raised here.
    if(arg1.isIndexDependent() || arg2.isIndexDependent())
      isIndexDependent = true;

    // Success returns 0; failures are reported only by exception.
    return(0);
  }

}
