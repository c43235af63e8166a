/*
 * Computes the natural logarithm of one numeric scalar argument, giving 0.0 instead for zero,
 * negative or NaN input. setArgument converts the first raw variable in the argument list to a
 * numeric scalar through TPETransformation and copies its dependence flags. The evaluate methods
 * evaluate that argument and store the logarithm in the inherited _value. evaluate(double) reuses
 * the cached result while the node is initialized and independent, and reset clears that state
 * down through the argument.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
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
public class TPELogTransformation_A1_NS extends MPENumericScalar {
  /**
   * The operand; the constructor or setArgument must set it before reset or either evaluate method
   * is called, since they all dereference it.
   */
  private MPENumericScalar arg;
  //--------Constructor-------------------------------------------------------
  public TPELogTransformation_A1_NS() {
    super();
  }
  //--------Constructor-------------------------------------------------------
  public TPELogTransformation_A1_NS(MPENumericScalar _arg) {
    super();
    arg = _arg;
  }
  //--------------------------------------------------------------------------
  //--------Override reset() of MPERawVariable.reset()------------------------
  //--------------------------------------------------------------------------
  public void reset() {
    initialized = false;
    // Resetting the operand as well keeps its own cached value from being reused once this node's
    // cache is cleared.
    arg.reset();
  }
  //--------Override getID() of MPERawVariable.getID()------------------------
  public String getID() {
    if(arg == null) return new String();
    // For example, an argument with ID X gives "LOG(X)"; with no argument the result is an empty
    // string.
    return new String("LOG(" + arg.getID() + ")");
  }
  //--------Override getDescription() of MPERawVariable.getDescription()------
  public String getDescription() {
    if(arg == null) return new String();
    return new String("LOG(" + arg.getDescription() + ")");
  }
  //--------Override evaluate(*) of MPENumericScalar.evaluate(*)----------
  public double evaluate(double indepedent_value)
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

    double tmp;
    // An operand without dependence does not vary with the independent value, so it is evaluated
    // at 0.0; otherwise the caller's value is passed on.
    if(!arg.isDependent() && !arg.isIndexDependent())
      tmp = arg.evaluate(0.0);
    else
      tmp = arg.evaluate(indepedent_value); 

    // The guard keeps Math.log away from input that would give -Infinity or NaN: e gives 1.0 and
    // 1.0 gives 0.0, while 0, -2 and NaN also give 0.0, so a 0.0 result does not tell these cases
    // apart.
    if(tmp > 0.0)
      _value = Math.log(tmp);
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
    throws MPEEvaluationException {
    //------------------------------------------------------------------------
    // Begin of Trace Point for Computation Hierarchy 
    //------------------------------------------------------------------------
    begintrace();
    //----------------------------------------------------------------------------
    // Begin of Function
    //----------------------------------------------------------------------------
    double tmp; 
    // There is no cache check here, so the operand is evaluated with the map on every call.
    tmp = arg.evaluate(map);

    if(tmp > 0.0)
      _value = Math.log(tmp);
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
  public int setArgument(Vector args)
    throws TPEInvalidArgumentException {
    //----------------------------------------------------------------------
    if(args.size() < 1) {
      throw new TPEInvalidArgumentException("LOG","",
                                            "NumericScalar",
                                            "");
    }
    //----------------------------------------------------------------------
    arg = TPETransformation.convertRawToNumericScalar((MPERawVariable)args.elementAt(0));
    // A null from convertRawToNumericScalar means the first argument could not be used as a
    // numeric scalar; the exception carries its ID and type code.
    if(arg == null) {
      throw new TPEInvalidArgumentException("LOG",
                                            ((MPERawVariable)args.elementAt(0)).getID(), 
                                            "NumericScalar",
                                            ((MPERawVariable)args.elementAt(0)).getRawVariableType());
    }
    //----------------------------------------------------------------------
    if(arg.isDependent())
      isDependent = true;

    // The flags are only ever raised here, never cleared, so this node is treated as dependent
    // whenever its operand is.
    if(arg.isIndexDependent())
      isIndexDependent = true;

    return(0);
  }
}
