/*
 * Combines two boolean scalar expressions with a logical OR. The second operand is evaluated only
 * when the first is false. Operands come from the two-argument constructor or from setArgument,
 * which converts raw variables and carries over their dependency flags. evaluate(double) caches
 * its result when neither operand depends on the independent value or the index, and reset clears
 * that cache through the whole subtree. evaluate(HashMap) recomputes on every call.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEOrTransformation_A2_BS extends MPEBooleanScalar {

  private MPEBooleanScalar arg1;
  private MPEBooleanScalar arg2;
  
  public TPEOrTransformation_A2_BS(MPEBooleanScalar _arg1, MPEBooleanScalar _arg2) {
    arg1 = _arg1; 
    arg2 = _arg2;
  } 
    
  /**
   * Clears this node's cache and recurses into both operands, so the next evaluate recomputes the
   * whole subtree; both operands must already be set.
   */
  public void reset() { initialized = false; arg1.reset(); arg2.reset(); }

  public TPEOrTransformation_A2_BS() {}

  public String getID() {
    // Builds the ID from the operand IDs, for example "x" and "y" give "OR(x,y)"; it returns an
    // empty string while either operand is unset.
    if( arg1 != null && arg2 != null ) return new String("OR(" + arg1.getID() + "," + arg2.getID() + ")");
    else return  new String("");
  }

  public String getDescription() {
    if( arg1 != null && arg2 != null ) return new String("OR(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
    else return  new String("");
  }

  public boolean evaluate(double independentValue) throws MPEEvaluationException {
    if (initialized && !isDependent && !isIndexDependent) {
      //input not dependent on x, so don't re-evaluate
      return _value;
    }
    begintrace();
    boolean tmp1 = false;
    // An operand that depends on neither x nor the index gives the same result for any input, so
    // it is evaluated at a fixed 0.0.
    if (!arg1.isDependent() && !arg1.isIndexDependent()) {
      tmp1 = arg1.evaluate(0.0);
    } else {
      tmp1 = arg1.evaluate(independentValue);
    }
    // Short-circuits the OR: if arg1 is true, _value becomes true and arg2 is never evaluated on
    // this call.
    if( !tmp1 ) {
      boolean tmp2 = false;
      if( !arg2.isDependent() && !arg2.isIndexDependent() ) {
	tmp2 = arg2.evaluate(0.0);
      }
      else {
	tmp2 = arg2.evaluate(independentValue);
      }
      _value = tmp2;      
    }
    else _value = tmp1;
    
    endtrace();
    // Marks the result as cached, so later calls on a node with no dependencies return _value at
    // once.
    initialized = true;
    return _value;
  }

  /**
   * Evaluates against the variable map with no cache check, still short-circuiting on a true arg1.
   */
  public boolean evaluate(HashMap m) throws MPEEvaluationException {
    begintrace();
    boolean tmp1 = arg1.evaluate(m);
    if( !tmp1 ) { 
      boolean tmp2 = arg2.evaluate(m);
      _value = tmp2;
    }
    else _value = tmp1;
    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Only the first two elements are used and extra elements are ignored; a null conversion means
   * the element is not a boolean scalar, and the exception names that element's ID and raw type.
   */
  public int setArgument(Vector args) throws TPEInvalidArgumentException {
    if (args.size() < 2) throw new TPEInvalidArgumentException("OR","","BooleanScalar","");
    arg1 = TPETransformation.convertRawToBooleanScalar((MPERawVariable) args.elementAt(0));
    arg2 = TPETransformation.convertRawToBooleanScalar((MPERawVariable) args.elementAt(1));
    if( arg1 == null ) 
      throw new TPEInvalidArgumentException("OR", 
					    ((MPERawVariable) args.elementAt(0)).getID(), 
					    "BooleanScalar", 
					    ((MPERawVariable) args.elementAt(0)).getRawVariableType());
    if( arg2 == null )
      throw new TPEInvalidArgumentException("OR", 
					    ((MPERawVariable) args.elementAt(1)).getID(), 
					    "BooleanScalar", 
					    ((MPERawVariable) args.elementAt(1)).getRawVariableType());
    // These flags are only ever set to true, so the node counts as dependent whenever either
    // operand is.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
    return 0;
  }
}
