/*
 * Raises one numeric scalar expression to the power of another with Math.pow. Both operands are
 * always evaluated. Operands are wired by the constructor or by setArgument, which also marks the
 * node dependent when either operand is. evaluate(double) reuses the cached _value for inputs that
 * cannot change, until reset clears the flags down the tree.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEPowTransformation_A2_NS extends MPENumericScalar {

  private MPENumericScalar arg1;
  private MPENumericScalar arg2;

  public TPEPowTransformation_A2_NS( ) { }
  
  public TPEPowTransformation_A2_NS(MPENumericScalar _arg1, MPENumericScalar _arg2) {
    arg1 = _arg1; 
    arg2 = _arg2;
  } 

  /**
   * Drops this node's cached value and recurses into both operands; both operands must already be
   * set.
   */
  public void reset() { initialized = false; arg1.reset(); arg2.reset(); }

  public String getID() {
    // Forms the ID from the operand IDs, for example "a" and "b" give "POW(a,b)", or an empty
    // string while unset.
    if( arg1 != null && arg2 != null ) return new String("POW(" + arg1.getID() + "," + arg2.getID() + ")");
    else return  new String("");
  }

  public String getDescription() {
    if( arg1 != null && arg2 != null ) return new String("POW(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
    else return  new String("");
  }

  public double evaluate(double independentValue) throws MPEEvaluationException {
    if (initialized && !isDependent && !isIndexDependent) {
      //input not dependent on x, so don't re-evaluate
      return _value;
    }
    begintrace();
    double tmp1 = 0;
    // An independent operand gives the same result for any input, so it is evaluated at 0.0.
    if (!arg1.isDependent() && !arg1.isIndexDependent()) {
      tmp1 = arg1.evaluate(0.0);
    } else {
      tmp1 = arg1.evaluate(independentValue);
    }
    double tmp2 = 0;
    if (!arg2.isDependent() && !arg2.isIndexDependent()) {
      tmp2 = arg2.evaluate(0.0);
    } else {
      tmp2 = arg2.evaluate(independentValue);
    }
    // Math.pow rules apply: 2 and 3 give 8.0, any base to the power 0 gives 1.0, and a negative
    // base with a non-integer exponent gives NaN rather than an exception.
    _value = Math.pow(tmp1, tmp2);
    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Evaluates both operands against the variable map on every call, without the cache check.
   */
  public double evaluate(HashMap m) throws MPEEvaluationException {
    begintrace();
    double tmp1 = arg1.evaluate(m);
    double tmp2 = arg2.evaluate(m);
    _value = Math.pow(tmp1, tmp2);
    endtrace();
    initialized = true;
    return _value;
  }

  public int setArgument(Vector args) throws TPEInvalidArgumentException {
    // Uses only the first two elements; an element that does not convert to a numeric scalar
    // raises an exception naming its ID and raw type.
    if (args.size() < 2) throw new TPEInvalidArgumentException("POW","","NumericScalar","");
    arg1 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(0));
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
    if( arg1 == null ) 
      throw new TPEInvalidArgumentException("POW", 
					    ((MPERawVariable) args.elementAt(0)).getID(), 
					    "NumericScalar", 
					    ((MPERawVariable) args.elementAt(0)).getRawVariableType());
    if( arg2 == null )
      throw new TPEInvalidArgumentException("POW", 
					    ((MPERawVariable) args.elementAt(1)).getID(), 
					    "NumericScalar", 
					    ((MPERawVariable) args.elementAt(1)).getRawVariableType());
    // The flags are only raised, so either dependent operand makes the whole power expression
    // dependent.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
    return 0;
  }
}
