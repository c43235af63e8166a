/*
 * Computes the element-wise OR of two boolean vectors. Unlike the scalar form, both operands are
 * always evaluated in full. Each evaluation allocates a new result array sized from the first
 * operand. As in the scalar version, setArgument fills the operands and dependency flags, and the
 * cache in evaluate(double) is skipped only while a dependency flag is set. getLength reports the
 * common length of the operands, or 0 when they differ or are unset.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEOrTransformation_A2_BV extends MPEBooleanVector {

  private MPEBooleanVector arg1;
  private MPEBooleanVector arg2;
  
  public TPEOrTransformation_A2_BV(MPEBooleanVector _arg1, MPEBooleanVector _arg2) {
    arg1 = _arg1; 
    arg2 = _arg2;
  } 

  public TPEOrTransformation_A2_BV() {}

  /**
   * Clears this node's cache and the caches of both operands; both operands must already be set.
   */
  public void reset() { initialized = false; arg1.reset(); arg2.reset(); }

  public String getID() {
    if( arg1 != null && arg2 != null ) return new String("ORV(" + arg1.getID() + "," + arg2.getID() + ")");
    else return  new String("");
  }

  /**
   * Gives the ID of element i by pairing the element IDs of both operands, for example
   * "ORV(a_2,b_2)".
   */
  public String getID(int i) {
    if( arg1 != null && arg2 != null ) return new String("ORV(" + arg1.getID(i) + "," + arg2.getID(i) + ")");
    else return  new String("");
  }

  public String getDescription() {
    if( arg1 != null && arg2 != null ) return new String("ORV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
    else return  new String("");
  }

  public boolean[] evaluate(double independentValue) throws MPEEvaluationException {
    if (initialized && !isDependent && !isIndexDependent) {
      //input not dependent on x, so don't re-evaluate
      return _value;
    }
    begintrace();
    boolean[] tmp1 = null;
    // Operands that depend on neither x nor the index are evaluated at 0.0, since the input has no
    // effect on them.
    if (!arg1.isDependent() && !arg1.isIndexDependent()) {
      tmp1 = arg1.evaluate(0.0);
    } else {
      tmp1 = arg1.evaluate(independentValue);
    }
    boolean[] tmp2 = null;
    if (!arg2.isDependent() && !arg2.isIndexDependent()) {
      tmp2 = arg2.evaluate(0.0);
    } else {
      tmp2 = arg2.evaluate(independentValue);
    }
    // The result length follows arg1, and tmp2 is read with the same index, so arg2 must hold at
    // least as many elements; for example, [true,false] with [false,false] gives [true,false].
    _value = new boolean[tmp1.length];
    for( int i=0; i<tmp1.length; i++ ) {
      _value[i] = tmp1[i] || tmp2[i];
    }
    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Evaluates against the variable map with no cache check, using the same element-wise rule.
   */
  public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
    begintrace();
    boolean[] tmp1 = arg1.evaluate(m);
    boolean[] tmp2 = arg2.evaluate(m);
    _value = new boolean[tmp1.length];
    for( int i=0; i<tmp1.length; i++ ) {
      _value[i] = tmp1[i] || tmp2[i];
    }
    endtrace();
    initialized = true;
    return _value;
  }

  public int setArgument(Vector args) throws TPEInvalidArgumentException {
    // Requires at least two elements and ignores any after the second; each must convert to a
    // boolean vector, or the exception reports that element's ID and raw type.
    if (args.size() < 2) throw new TPEInvalidArgumentException("ORV","","BooleanVector","");
    arg1 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(0));
    arg2 = TPETransformation.convertRawToBooleanVector((MPERawVariable) args.elementAt(1));
    if( arg1 == null ) 
      throw new TPEInvalidArgumentException("ORV", 
					    ((MPERawVariable) args.elementAt(0)).getID(), 
					    "BooleanVector", 
					    ((MPERawVariable) args.elementAt(0)).getRawVariableType());
    if( arg2 == null )
      throw new TPEInvalidArgumentException("ORV", 
					    ((MPERawVariable) args.elementAt(1)).getID(), 
					    "BooleanVector", 
					    ((MPERawVariable) args.elementAt(1)).getRawVariableType());
    // Dependency flags are only raised, never cleared, so the node is dependent when either
    // operand is.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
    return 0;
  }

  public int getLength() {
    // A length mismatch or an unset operand yields 0 rather than either operand's length.
    if( arg1 != null && arg2 != null && arg1.getLength() == arg2.getLength() ) return arg1.getLength();
    else return 0;
  }


}
