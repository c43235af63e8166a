/*
 * Converts a boolean vector element by element into a numeric vector of 1.0 and 0.0. It keeps two
 * separate results: a dense double array in _value and a sparse matrix in _sparseValue. Each
 * result has its own initialized flag, so filling one does not make the other count as computed.
 * Both containers are reused across calls and replaced only when the argument's length changes.
 * The returned array or matrix is therefore overwritten in place by the next evaluation of the
 * same form.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 *  A transformation that explicity converts a <code>MAEBooleanVector</code>
 * into a <code>MAENumericVector</code>
 */
public class MAEBVConversionTransformation_A1_NV extends MAENumericVector {
  private MAEBooleanVector arg = null;
  /**
   * Caches the sparse result separately from the dense initialized flag, so a dense evaluation
   * never makes sparseEvaluate return a stale or empty matrix.
   */
  private boolean sparseInitialized = false;

  public MAEBVConversionTransformation_A1_NV() {
  }

  public MAEBVConversionTransformation_A1_NV(MAEBooleanVector arg) {
    this.arg = arg;
  }

  /**
   * Clears both caches and resets the argument, so the dense and the sparse result are rebuilt on
   * the next call.
   */
  public void reset() {
    this.initialized = false;
    this.sparseInitialized = false;
    this.arg.reset();
  }

  public String getID() {
    if (arg == null)
      return(new String());
    else
      return(new String("BVtoNV("+this.arg.getID()+")"));
  }

  public String getID(int i) {
    if (arg == null)
      return(new String());
    else
      return(new String("BVtoNV("+this.arg.getID(i)+")"));
  }

  public String getDescription() {
    if (arg == null)
      return(new String());
    else
      return(new String("BVtoNV("+this.arg.getDescription()+")"));
  }

  /**
   * The dense path reuses _value while nothing is dependent; otherwise it recomputes from the
   * boolean argument.
   */
  public double[] evaluate(double independentValue) throws MAEEvaluationException {
    if ((initialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
      return(_value);
    else {
      boolean[] tmp = null;
      if ((arg.isDependent()==false) && (arg.isIndexDependent()==false))
        tmp = this.arg.evaluate(0.0);
      else
        tmp = this.arg.evaluate(independentValue);
      int n = tmp.length;
      // The array is reallocated only when the length changes; with equal lengths every slot is
      // overwritten below, so no entry from an earlier call survives.
      if (this._value.length != n)
        this._value= new double[n];
      for (int i = 0; i < n; i++) {
        this._value[i] = ((tmp[i]==true)?1.0:0.0);
      }
      initialized = true;
      return(this._value);
    }
  }
  
  public double[] evaluate(HashMap m) throws MAEEvaluationException {
    boolean[] tmp = this.arg.evaluate(m);
    int n = tmp.length;
    if (this._value.length != n)
      this._value= new double[n];
    for (int i = 0; i < n; i++) {
      this._value[i] = ((tmp[i]==true)?1.0:0.0);
    }
    this.initialized = true;
    return(this._value);
  }
  
  /**
   * The sparse result follows the same caching rule as the dense one, checked against
   * sparseInitialized.
   */
  public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {
    if ((sparseInitialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
      return(_sparseValue);
    else {
      // Unlike the dense path, the boolean argument is always evaluated at independentValue, even
      // when it depends on nothing.
      boolean[] tmp = this.arg.evaluate(independentValue);
      int n = tmp.length;
      if (this._sparseValue.size() != n)
        this._sparseValue = new SparseDoubleMatrix1D(n);
      // Writing 0.0 for false entries is required because the matrix may be reused: a position set
      // to 1.0 by an earlier call would otherwise keep that value.
      for (int i=0;i<tmp.length;i++) {
    	  if (tmp[i]) {
    		  this._sparseValue.setQuick(i, 1.0);
    	  } else {
    		  this._sparseValue.setQuick(i, 0.0);
    	  }
      }
      sparseInitialized = true;
      return(this._sparseValue);
    }
  }

  /**
   * Map-based sparse evaluation always recomputes and does not consult sparseInitialized.
   */
  public SparseDoubleMatrix1D sparseEvaluate(HashMap m) throws MAEEvaluationException {
    boolean[] tmp = this.arg.evaluate(m);
    int n = tmp.length;
    if (this._sparseValue.size() != n)
      this._sparseValue = new SparseDoubleMatrix1D(n);
    for (int i=0;i<tmp.length;i++) {
  	  if (tmp[i]) {
  		  this._sparseValue.setQuick(i, 1.0);
  	  } else {
  		  this._sparseValue.setQuick(i, 0.0);
  	  }
    }
    this.sparseInitialized = true;
    return(this._sparseValue);
  }

  /**
   * Returns 0 when no argument has been set, so the length can be queried before setArgument.
   */
  public int getLength() {
    if (arg != null)
      return(this.arg.getLength());
    return(0);
  }
  
  /**
   * Takes the first element of args, which must convert to a boolean vector, and inherits the
   * argument's dependency flags.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {
    if (args.size() < 1) {
      throw new MAEInvalidArgumentException("BVtoNV","","BooleanVector","");
    }
    this.arg = MAETransformation.convertRawToBooleanVector((MAERawVariable)args.elementAt(0));
    if (this.arg == null) {
      throw new MAEInvalidArgumentException("BVtoNV",((MAERawVariable)args.elementAt(0)).getID(),"BooleanVector",((MAERawVariable)args.elementAt(0)).getRawVariableType());
    }
    if (this.arg.isDependent())
      this.isDependent = true;
    if (this.arg.isIndexDependent())
      this.isIndexDependent = true;
  }
}
