/*
 * Computes the arithmetic mean of a numeric vector argument as a numeric scalar. setArgument or
 * the one-argument constructor must supply the vector before any evaluation, reset or getLength
 * call. The two evaluate overloads sum the vector's elements, using the sparse or the dense form
 * depending on GLINT_USE_SPARSE_VECTORS, and divide by the element count. The result is stored in
 * the inherited _value, and the parameter-based overload can return that stored value later.
 */
package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 *  An average transformation above a <code>MAENumericVector</code>
 */
public class MAEAvgTransformation_A1_NS extends MAENumericScalar {
  /**
   * Source vector whose elements are averaged; null until setArgument or the constructor sets it.
   */
  private MAENumericVector arg = null;

  public MAEAvgTransformation_A1_NS() {
  }

  public MAEAvgTransformation_A1_NS(MAENumericVector arg) {
    this.arg = arg;
  }

  /**
   * Clears the cached mean and resets the argument as well, so the next evaluate recomputes from
   * fresh input.
   */
  public void reset() {
    this.initialized = false;
    this.arg.reset();
  }

  public String getID() {
    if (arg == null)
      return(new String());
    else
      return(new String("AVG("+this.arg.getID()+")"));
  }

  public String getDescription() {
    if (arg == null) {
      return(new String());
    }
    else
      return(new String("AVG("+arg.getDescription()+")"));
  }

  /**
   * Returns the cached mean only when it was computed before and neither this node nor its
   * argument depends on the independent value or an index; otherwise it recomputes.
   */
  public double evaluate(double independentValue) throws MAEEvaluationException {
    if ((initialized==true) && (this.isDependent==false) && (this.isIndexDependent==false))
      return(_value);
    else {
      // The sparse branch always passes independentValue through and reads each position with
      // getQuick, including implicit zeros, so zeros count toward the mean.
      if (GLINT_USE_SPARSE_VECTORS) {
        SparseDoubleMatrix1D tmp = this.arg.sparseEvaluate(independentValue);
        double sum = 0.0;
        int n = tmp.size();
        for (int i = 0; i < n; i++) {
          sum += tmp.getQuick(i);
        }
        // For elements {2, 4, 9}, sum is 15 and n is 3, giving 5.0; an empty vector gives 0.0/0,
        // which is NaN in double arithmetic.
        this._value = sum/n;
      } else {
        double[] tmp = null;
        // An argument that depends on neither the value nor an index gives the same result for any
        // input, so it is evaluated at 0.0.
        if ((arg.isDependent()==false) && (arg.isIndexDependent()==false))
          tmp = this.arg.evaluate(0.0);
        else
          tmp = this.arg.evaluate(independentValue);
        double sum = 0.0;
        int n = tmp.length;
        for (int i = 0; i < n; i++) {
          sum += tmp[i];
        }
        this._value = sum/n;
      }
      initialized = true;
      return(this._value);
    }
  }

  /**
   * Always recomputes from the map-based argument values, ignoring the cache, and then marks the
   * result as initialized.
   */
  public double evaluate(HashMap m) throws MAEEvaluationException {
    if (GLINT_USE_SPARSE_VECTORS) {
      SparseDoubleMatrix1D tmp = this.arg.sparseEvaluate(m);
      double sum = 0.0;
      int n = tmp.size();
      for (int i = 0; i < n; i++) {
        sum += tmp.getQuick(i);
      }
      this._value = sum/n;
    } else {
      double[] tmp = this.arg.evaluate(m);
      double sum = 0.0;
      int n = tmp.length;
      for (int i = 0; i < n; i++) {
        sum += tmp[i];
      }
      this._value = sum/n;
    }
    this.initialized = true;
    return(this._value);
  }

  public int getLength() {
    return(this.arg.getLength());
  }
  
  /**
   * Only the first element of args is used; any extra elements are ignored.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {
    if (args.size() < 1) {
      throw new MAEInvalidArgumentException("AVG","","NumericVector","");
    }
    // The conversion yields null for a raw variable that cannot serve as a numeric vector, and
    // that case raises the error below with its ID and type.
    this.arg = MAETransformation.convertRawToNumericVector((MAERawVariable)args.elementAt(0));
    if (this.arg == null) {
      throw new MAEInvalidArgumentException("AVG",((MAERawVariable)args.elementAt(0)).getID(),"NumericVector",((MAERawVariable)args.elementAt(0)).getRawVariableType());
    }
    // Dependency flags are only ever set here, never cleared, so they stay true once the argument
    // is dependent.
    if (this.arg.isDependent())
      this.isDependent = true;
    if (this.arg.isIndexDependent())
      this.isIndexDependent = true;
  }
}
