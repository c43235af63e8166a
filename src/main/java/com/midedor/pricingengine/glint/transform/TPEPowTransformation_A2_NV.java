/*
 * Raises each element of a numeric vector to a single scalar exponent. Both a dense path (double
 * arrays) and a sparse path (Colt SparseDoubleMatrix1D) are provided. Each path keeps its own
 * cache flag, and reset clears both. The result arrays and matrices are kept as fields and reused
 * whenever the length is unchanged. setArgument expects a vector followed by a scalar and carries
 * over the dependency flags of both.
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

public class TPEPowTransformation_A2_NV extends MPENumericVector {

  private MPENumericVector arg1;
  private MPENumericScalar arg2;
  /**
   * Cache flag for the sparse path, kept apart from initialized so that a dense evaluation does
   * not mark a sparse result as current, or the reverse.
   */
  private boolean sparseInitialized = false;
  
  public TPEPowTransformation_A2_NV() {}

  public TPEPowTransformation_A2_NV(MPENumericVector _arg1, MPENumericScalar _arg2) {
    arg1 = _arg1; 
    arg2 = _arg2;
  } 

  public void reset() { initialized = false; sparseInitialized = false; arg1.reset(); arg2.reset(); }

  public String getID() {
    if( arg1 != null && arg2 != null ) return new String("POWV(" + arg1.getID() + "," + arg2.getID() + ")");
    else return  new String("");
  }

  public String getID(int i) {
    // Gives the ID of element i as that element's ID paired with the exponent's overall ID, since
    // the exponent is shared by every element.
    if( arg1 != null && arg2 != null ) return new String("POWV(" + arg1.getID(i) + "," + arg2.getID() + ")");
    else return  new String("");
  }

  public String getDescription() {
    if( arg1 != null && arg2 != null ) return new String("POWV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
    else return  new String("");
  }

  public double[] evaluate(double independentValue) throws MPEEvaluationException {
    if (initialized && !isDependent && !isIndexDependent) {
      //input not dependent on x, so don't re-evaluate
      return _value;
    }
    begintrace();
    int bFlag = 0;
    double[] tmp1 = null;
    // Operands with no dependency on x or the index are evaluated at 0.0, because their value does
    // not change with the input.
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
    int n = tmp1.length;
    // The existing array is reused when lengths match, so the returned array is the same object on
    // each call and is overwritten by the next evaluation.
    if( this._value.length != n ) this._value = new double[n];
    // Every element uses the same exponent, for example [2,3] with exponent 2 gives [4.0,9.0].
    for( int i=0; i<n; i++ ) _value[i] = Math.pow(tmp1[i], tmp2);    
    endtrace();
    initialized = true;
    return _value;
  }

  /**
   * Evaluates against the variable map with no cache check, reusing _value as the dense path does.
   */
  public double[] evaluate(HashMap m) throws MPEEvaluationException {
    begintrace();
    int bFlag = 0;
    double[] tmp1 = arg1.evaluate(m);
    double tmp2 = arg2.evaluate(m);
    int n = tmp1.length;
    if( this._value.length != n ) this._value = new double[n];
    for( int i=0; i<n; i++ ) _value[i] = Math.pow(tmp1[i], tmp2);    
    endtrace();
    initialized = true;
    return _value;
  }

  public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MPEEvaluationException {
    // The sparse path checks sparseInitialized, so a cached dense result does not skip this
    // computation.
    if (sparseInitialized && !isDependent && !isIndexDependent) {
      //input not dependent on x, so don't re-evaluate
      return _sparseValue;
    }
    begintrace();
    // Unlike the dense path, both operands receive independentValue directly, with no 0.0
    // substitution for independent operands.
    SparseDoubleMatrix1D tmp = arg1.sparseEvaluate(independentValue);
    double tmp2 = arg2.evaluate(independentValue);
    int n = tmp.size();
    if( this._sparseValue.size() != n ) this._sparseValue = new SparseDoubleMatrix1D(n);
    // Every index is written, including zeros: by Math.pow rules, 0 to a positive exponent stays
    // 0.0, while exponent 0 turns every zero entry into 1.0 and a negative exponent turns it into
    // Infinity.
    for( int i=0; i<n; i++ ) {
      this._sparseValue.setQuick(i, Math.pow(tmp.getQuick(i), tmp2));
    }
    endtrace();
    sparseInitialized = true;
    return _sparseValue;
  }

  /**
   * Map-based sparse evaluation; it recomputes on every call and reuses _sparseValue when the size
   * matches.
   */
  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MPEEvaluationException {
    begintrace();
    SparseDoubleMatrix1D tmp = arg1.sparseEvaluate(m);
    double tmp2 = arg2.evaluate(m);
    int n = tmp.size();
    if( this._sparseValue.size() != n ) this._sparseValue = new SparseDoubleMatrix1D(n);
    for( int i=0; i<n; i++ ) {
      this._sparseValue.setQuick(i, Math.pow(tmp.getQuick(i), tmp2));
    }
    endtrace();
    sparseInitialized = true;
    return _sparseValue;
  }

  /**
   * The length comes from arg1 alone, since the exponent is a scalar; it is 0 while arg1 is unset.
   */
  public int getLength() {
    if( arg1 != null ) return arg1.getLength();
    else return 0;
  }

  public int setArgument(Vector args) throws TPEInvalidArgumentException {
    // The first element must convert to a numeric vector and the second to a numeric scalar; a
    // failed conversion reports that element's ID and raw type.
    if (args.size() < 2) throw new TPEInvalidArgumentException("POWV","","NumericVector","");
    arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
    arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
    if( arg1 == null ) 
      throw new TPEInvalidArgumentException("POWV", 
					    ((MPERawVariable) args.elementAt(0)).getID(), 
					    "NumericVector", 
					    ((MPERawVariable) args.elementAt(0)).getRawVariableType());
    if( arg2 == null )
      throw new TPEInvalidArgumentException("POWV", 
					    ((MPERawVariable) args.elementAt(1)).getID(), 
					    "NumericScalar", 
					    ((MPERawVariable) args.elementAt(1)).getRawVariableType());
    // These flags are only ever set to true, so a dependent vector or exponent makes the node
    // dependent.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
    return 0;
  }

}
