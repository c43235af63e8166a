/*
 * Computes the logarithm of a first numeric scalar to the base given by a second, as ln(x)/ln(b),
 * returning 0.0 whenever x is not positive or the base is not positive or equals 1. setArgument
 * requires at least two raw variables, converts both to numeric scalars through TPETransformation
 * and marks this node dependent or index-dependent if either operand is. evaluate(double) caches
 * its result while the node is initialized and independent, while evaluate(HashMap) always
 * recomputes. reset clears the cache and resets both operands.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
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
public class TPELogbTransformation_A2_NS extends MPENumericScalar {
  /**
   * arg1 is the value whose logarithm is taken and arg2 is the base; both must be set before reset
   * or either evaluate method is called, since these dereference them.
   */
  private MPENumericScalar    arg1, arg2;
  private double arg1Value = 0.0, arg2Value = 0.0;
  //--------Constructor-------------------------------------------------------
  public TPELogbTransformation_A2_NS() {
    super();
  }
  //--------Constructor-------------------------------------------------------
  public TPELogbTransformation_A2_NS(MPENumericScalar _arg1, MPENumericScalar _arg2) {
    super();
    arg1 = _arg1;
    arg2 = _arg2;
  }
  //--------------------------------------------------------------------------
  //--------Override reset() of MPERawVariable.reset()------------------------
  //--------------------------------------------------------------------------
  public void reset() {
    initialized = false;
    // Both operands are reset so that neither can return a value it cached before this node's
    // cache was cleared.
    arg1.reset();
    arg2.reset();
  }
  //--------Override getID() of MPERawVariable.getID()------------------------
  public String getID() {
    // Both operands must be present to build an ID; for example, IDs X and B give "LOGB(X,B)".
    if(arg1 == null || arg2 == null) return new String();
    return new String("LOGB(" + arg1.getID() + "," + arg2.getID() + ")");
  }
  //--------Override getDescription() of MPERawVariable.getDescription()------
  public String getDescription() {
    if(arg1 == null || arg2 == null) return new String();
    return new String("LOGB(" + arg1.getDescription() + arg2.getDescription() + ")");
  }
  //--------Override evaluate(double) of MPENumericScalar.evaluate(*)--------------
  public double evaluate(double independent_value)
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
    double tmp1, tmp2;
    
    // Each operand's dependence is checked separately, so an independent operand is evaluated at
    // 0.0 even when the other one receives the caller's value.
    if(!arg1.isDependent() && !arg1.isIndexDependent())
      tmp1 = arg1.evaluate(0.0);
    else
      tmp1 = arg1.evaluate(independent_value); 

    if(!arg2.isDependent() && !arg2.isIndexDependent())
      tmp2 = arg2.evaluate(0.0);
    else
      tmp2 = arg2.evaluate(independent_value); 
    
    // A base of 1 is excluded because ln(1) is 0 and the division would fail; for example, x=8 and
    // b=2 give 3.0, x=0.5 and b=2 give -1.0, while b=1, b=0 or x=-4 all give 0.0.
    if(tmp1 > 0.0 && tmp2 > 0.0 
       &&
       tmp2 != 1.0)
      _value = Math.log(tmp1)/Math.log(tmp2);
    else
      _value = 0.0;

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    return _value;
  }
  //--------Override evaluate(HashMap map) of MPENumericScalar.evaluate(*)------
  public double evaluate(HashMap map)
    throws MPEEvaluationException{
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    double tmp1, tmp2;
    // Both operands are evaluated with the same map, arg1 first, with no cache check.
    tmp1 = arg1.evaluate(map);
    tmp2 = arg2.evaluate(map);

    if(tmp1 > 0.0 && tmp2 > 0.0
       &&
       tmp2 != 1.0)
      _value = Math.log(tmp1)/Math.log(tmp2);
    else
      _value = 0.0;

    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    return _value;
  }
  //--------Override setArgument(Vector) of MPERawVariable.setArgument(*)------
  public int setArgument(Vector args) throws TPEInvalidArgumentException {
    //----------------------------------------------------------------------
    if(args.size() < 2) {
      throw new TPEInvalidArgumentException("LOGB","",
                                            "NumericScalar",
                                            "");
    }
    //----------------------------------------------------------------------
    arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
    // Both arguments are converted before either result is checked, so when both fail the
    // exception reports the first one.
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(1));

    if(arg1 == null) {
      throw new TPEInvalidArgumentException("LOGB",
                                            ((MPERawVariable)args.elementAt(0)).getID(), 
                                            "NumericScalar",
                                            ((MPERawVariable)args.elementAt(0)).getRawVariableType());
    }
    if(arg2 == null) {
      throw new TPEInvalidArgumentException("LOGB",
                                            ((MPERawVariable)args.elementAt(1)).getID(), 
                                            "NumericScalar",
                                            ((MPERawVariable)args.elementAt(1)).getRawVariableType());
    }
    //----------------------------------------------------------------------
    if(arg1.isDependent() || arg2.isDependent())
      isDependent = true;

    // The node is dependent or index-dependent if either operand is; this method only ever raises
    // these flags.
    if(arg1.isIndexDependent() || arg2.isIndexDependent())
      isIndexDependent = true;

    // Success returns 0; failures are reported only by exception.
    return(0);
  }
}
