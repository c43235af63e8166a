/*
 * Computes a numeric scalar equal to the element count of one vector argument, which may hold
 * numbers, booleans, strings or dates. setArgument takes the first element of the argument list,
 * rejects any other raw variable type and copies the argument's dependence flags onto this node.
 * The evaluate methods then read the argument's type code, cast the argument to the matching
 * vector class, evaluate it and store its array length in the inherited _value. evaluate(double)
 * returns the cached length while the node is initialized and independent, and reset clears that
 * flag and resets the argument so that the next evaluation recomputes.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

/**
 TPELength<br>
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
public class TPELengthTransformation_A1_NS extends MPENumericScalar {
    /**
     * The vector whose length is taken, set by the one-argument constructor or by setArgument;
     * reset and both evaluate methods dereference it, so it must be set before any of them is
     * called.
     */
    private MPERawVariable arg;
  //--------Constructor-------------------------------------------------------
  public TPELengthTransformation_A1_NS() {
    // Leaves arg unset, so setArgument must supply it before evaluation; until then getID and
    // getDescription return an empty string.
    super();
  }
  //--------Constructor-------------------------------------------------------
  public TPELengthTransformation_A1_NS(MPERawVariable _arg) {
    super();
    // Unlike setArgument, this neither checks the argument's type nor copies its dependence flags,
    // so isDependent and isIndexDependent keep the values set by the superclass constructor.
    arg = _arg;
  }
  //--------------------------------------------------------------------------
  //--------Override reset() of MPERawVariable.reset()------------------------
  //--------------------------------------------------------------------------
  public void reset() {
    // Clearing initialized makes the next evaluate(double) recompute instead of returning the
    // cached length, and the argument is reset too so that its own cache does not supply a stale
    // array.
    initialized = false;
    arg.reset();
  }
  //--------Override getID() of MPERawVariable.getID()------------------------
  public String getID() {
    // With no argument yet, getID and getDescription both return an empty string rather than
    // "LENGTH()".
    if(arg == null) return new String();
    return new String("LENGTH(" + arg.getID() + ")");
  }
  //--------Override getDescription() of MPERawVariable.getDescription()------
  public String getDescription() {
    if(arg == null) return new String();
    return new String("LENGTH(" + arg.getDescription() + ")");
  }
  //--------Override evaluate(*) of MPENumericScalar.evaluate(*)--------------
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
    // raw variable types: 1 numeric, 3 boolean, 5 string, 9 date vector
    int type1 = arg.getRawVariableType();

    // Each branch casts to the vector class for its type code; if the code matches none of the
    // four, which setArgument prevents but the constructor does not, _value keeps its previous
    // value.
    if(type1 == 1) {

      double[] tmp;
      // An argument with no dependence does not vary with the independent value, so it is
      // evaluated at 0.0; otherwise the caller's value is passed through.
      if(!arg.isDependent() && !arg.isIndexDependent())
        tmp = ((MPENumericVector)arg).evaluate(0.0);
      else
        tmp = ((MPENumericVector)arg).evaluate(indepedent_value); 

      // Only the array's size is used, not its contents: a three-element array gives 3.0 and an
      // empty array gives 0.0.
      _value = tmp.length;

    } else if(type1 == 3) {

      boolean[] tmp;
      if(!arg.isDependent() && !arg.isIndexDependent())
        tmp = ((MPEBooleanVector)arg).evaluate(0.0);
      else
        tmp = ((MPEBooleanVector)arg).evaluate(indepedent_value); 

      _value = tmp.length;

    } else if(type1 == 5) {

      String[] tmp;
      if(!arg.isDependent() && !arg.isIndexDependent())
        tmp = ((MPEStringVector)arg).evaluate(0.0);
      else
        tmp = ((MPEStringVector)arg).evaluate(indepedent_value); 

      _value = tmp.length;

    } else if(type1 == 9) {

      java.util.Date[] tmp;
      if(!arg.isDependent() && !arg.isIndexDependent())
        tmp = ((MPEDateVector)arg).evaluate(0.0);
      else
        tmp = ((MPEDateVector)arg).evaluate(indepedent_value); 

      _value = tmp.length;

    }
    
    endtrace();
    //----------------------------------------------------------------------------
    // End of Function
    //----------------------------------------------------------------------------
    initialized = true;
    // Setting initialized lets later evaluate(double) calls on an independent node return _value
    // without evaluating the argument again.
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
    // raw variable types: 1 numeric, 3 boolean, 5 string, 9 date vector
    int type1 = arg.getRawVariableType();

    // Unlike evaluate(double), there is no cache check here, and the map is passed to the argument
    // whatever its dependence flags are.
    if(type1 == 1) {

      double[] tmp;
      tmp = ((MPENumericVector)arg).evaluate(map); 
      _value = tmp.length;

    } else if(type1 == 3) {

      boolean[] tmp;
      tmp = ((MPEBooleanVector)arg).evaluate(map);
      _value = tmp.length;

    } else if(type1 == 5) {

      String[] tmp; 
      tmp = ((MPEStringVector)arg).evaluate(map);
      _value = tmp.length;

    } else if(type1 == 9) {

      java.util.Date[] tmp;
      tmp = ((MPEDateVector)arg).evaluate(map); 
      _value = tmp.length;

    } 
    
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
      throw new TPEInvalidArgumentException("LENGTH","",
                                            "NumericVector",
                                            "");
    }
    //----------------------------------------------------------------------
    arg = (MPERawVariable)args.elementAt(0);
    // The type code decides acceptance; the cast on the line above only requires the element to be
    // some MPERawVariable.
    int type1 = arg.getRawVariableType();
    // only numeric, boolean, string and date vectors are accepted
    if(type1 != 1
       && 
       type1 != 3
       &&
       type1 != 5
       &&
       type1 != 9) {
      // Reports the function name, the rejected argument's ID, the expected kind and its actual
      // type code.
      throw new TPEInvalidArgumentException("LENGTH", 
                                ((MPERawVariable)args.elementAt(0)).getID(),
                                "Vector", 
                                ((MPERawVariable)args.elementAt(0)).getRawVariableType() 
                                );
	}
    //----------------------------------------------------------------------
    if(arg.isDependent())
      isDependent = true;

    // This method only ever sets the flags to true and never clears them, so a flag raised by an
    // earlier argument stays raised.
    if(arg.isIndexDependent())
      isIndexDependent = true;

    // Success returns 0; every failure is signalled by an exception instead.
    return(0);
  }

}
