/*
 * Converts a boolean scalar argument into a numeric scalar, giving 1.0 for true and 0.0 for false.
 * The argument comes from the constructor or from setArgument, which also copies its dependency
 * flags. Evaluation by independent value reuses the cached number while nothing is dependent, and
 * map-based evaluation always recomputes.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 *  A transformation that explicity converts a <code>MAEBooleanScalar</code>
 * into a <code>MAENumericScalar</code>
 */
public class MAEBSConversionTransformation_A1_NS extends MAENumericScalar {
  private MAEBooleanScalar arg = null;

  public MAEBSConversionTransformation_A1_NS() {
  }

  public MAEBSConversionTransformation_A1_NS(MAEBooleanScalar arg) {
    this.arg = arg;
  }

  public void reset() {
    this.initialized = false;
    this.arg.reset();
  }

  public String getID() {
    if (arg == null)
      return(new String());
    else
      return(new String("BtoNS("+this.arg.getID()+")"));
  }

  public String getDescription() {
    if (arg == null)
      return(new String());
    else
      return(new String("BtoNS("+this.arg.getDescription()+")"));
  }

  /**
   * The cached number is valid only while this node depends on neither the independent value nor
   * an index.
   */
  public double evaluate(double independentValue) throws MAEEvaluationException {
    if ((initialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
      return(_value);
    else {
      boolean tmp = false;
      // A fully independent argument is evaluated at 0.0, because its result cannot vary with the
      // input.
      if ((arg.isDependent()==false) && (arg.isIndexDependent()==false))
        tmp = this.arg.evaluate(0.0);
      else
        tmp = this.arg.evaluate(independentValue);
      // true maps to 1.0 and false maps to 0.0, so averaging or summing these values counts the
      // true cases.
      this._value = ((tmp==true)?1.0:0.0);
      initialized = true;
      return(this._value);
    }
  }

  /**
   * Always recomputes from the map, then marks the value initialized, so a later evaluate(double)
   * call may return this map-based result from the cache.
   */
  public double evaluate(HashMap m) throws MAEEvaluationException {
    boolean tmp = this.arg.evaluate(m);
    this._value = ((tmp==true)?1.0:0.0);
    this.initialized = true;
    return(this._value);
  }

  /**
   * Requires at least one element in args, and the first must convert to a boolean scalar or an
   * error names its ID and raw type.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {
    if (args.size() < 1) {
      throw new MAEInvalidArgumentException("BtoNS","","BooleanScalar","");
    }
    this.arg = MAETransformation.convertRawToBooleanScalar((MAERawVariable)args.elementAt(0));
    if (this.arg == null) {
      throw new MAEInvalidArgumentException("BtoNS",((MAERawVariable)args.elementAt(0)).getID(),"BooleanScalar",((MAERawVariable)args.elementAt(0)).getRawVariableType());
    }
    if (this.arg.isDependent())
      this.isDependent = true;
    if (this.arg.isIndexDependent())
      this.isIndexDependent = true;
  }
}
