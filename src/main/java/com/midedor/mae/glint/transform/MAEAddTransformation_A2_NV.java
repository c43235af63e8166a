package com.midedor.mae.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.glint.base.Debug;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;
import java.util.Vector;

/**
 * NumericVector type arithmetic add transformation takes two arguments, at least one of them a
 * NumericVector, and adds them element by element (a scalar is added to every element).
 * <br>
 * arguments:
 * <ol>
 * <li>NumericScalar or NumericVector</li>
 * <li>NumericScalar or NumericVector</li>
 * </ol>
 */

public class MAEAddTransformation_A2_NV extends MAENumericVector implements Debug {

  /**
   * Exactly one of varg1 and sarg1 is set for the first operand, and one of varg2 and sarg2 for
   * the second. Which pair is non-null decides mode.
   */
  private MAENumericVector varg1;
  private MAENumericScalar sarg1;
  private MAENumericVector varg2;
  private MAENumericScalar sarg2;
  // 1: vector + vector, 2: vector + scalar, 3: scalar + vector, 0: invalid combination
  private int mode;

  /**
   * an empty constructor
   */
  public MAEAddTransformation_A2_NV() {
  }

  public MAEAddTransformation_A2_NV(MAERawVariable arg1, MAERawVariable arg2) {

    // Raw type 0 is taken as a scalar. Every other raw type is converted to a numeric vector.
    if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) sarg1 = MAETransformation.convertRawToNumericScalar(arg1);
    else varg1 = MAETransformation.convertRawToNumericVector(arg1);

    if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) sarg2 = MAETransformation.convertRawToNumericScalar(arg2);
    else varg2 = MAETransformation.convertRawToNumericVector(arg2);

    // Two scalars fall through to mode 0, because this transformation only produces a vector
    // result.
    if (varg1 != null && varg2 != null) mode = 1;
    else if (varg1 != null && sarg2 != null) mode = 2;
    else if (sarg1 != null && varg2 != null) mode = 3;
    else mode = 0;

    if (DEBUG) {
      System.out.println("arg1 type = " + arg1.getRawVariableType());
      System.out.println("arg2 type = " + arg2.getRawVariableType());
      System.out.println("mode = " + mode);
    }
  }

  /** resets the contents.
   * MUST be overridden.
   */
  public void reset() {

    initialized = false;
    // Only the operands used by the current mode are reset. With mode 0 nothing beyond the
    // initialized flag is cleared.
    switch (mode) {
      case 1:
        varg1.reset();
        varg2.reset();
        break;
      case 2:
        varg1.reset();
        sarg2.reset();
        break;
      case 3:
        sarg1.reset();
        varg2.reset();
        break;
    }

  }

  /** Produce a human readable id name for an added scalar/vector.
   * The IDs of the components are consulted and then wrapped into an id
   * showing the transformation applied in this case ADDV.
   * This allows the user to view the operation they have performed on this object.
   * @return String a human readable id name
   */
  public String getID() {
    switch (mode) {
      case 1:
        return new String("ADDV(" + varg1.getID() + "," + varg2.getID() + ")");
      case 2:
        return new String("ADDV(" + varg1.getID() + "," + sarg2.getID() + ")");
      case 3:
        return new String("ADDV(" + sarg1.getID() + "," + varg2.getID() + ")");
      default:
        return new String("Error in MAEAddTransformation_A2_NV.getID()");
    }
  }

  /**
   * A vector operand gives the ID of its element at index. A scalar operand gives its whole ID,
   * since it is added to every element alike.
   */
  public String getID(int index) {
    switch (mode) {
      case 1:
        return new String("ADDV(" + varg1.getID(index) + "," + varg2.getID(index) + ")");
      case 2:
        return new String("ADDV(" + varg1.getID(index) + "," + sarg2.getID() + ")");
      case 3:
        return new String("ADDV(" + sarg1.getID() + "," + varg2.getID(index) + ")");
      default:
        return new String("Error in MAEAddTransformation_A2_NV.getID()");
    }
  }

  /** Produce a description for an added vector.
   * @return an empty description.
   */
  public String getDescription() {
    return new String();
  }

  /** evaluates the raw scalar/vector.
   * The scalars and the vectors to be added are requested for evaluation. The resulting array is returned.
   * If scalar/vector are not index-dependent or dependent, they are evaluated at 0.0.
   * @param independentValue the point of evaluation for a dependent/vector object.
   * @return evaluated array
   * @throws MAEEvaluationException when any error is encountered.
   */
  public double[] evaluate(double independentValue) throws MAEEvaluationException {

    // The cached array is returned only when neither operand depends on the independent value or
    // the index. Otherwise every call recomputes.
    if (initialized && !isDependent && !isIndexDependent) return _value;

    double[] tmp, tmp1, tmp2;
    double tmp1d, tmp2d;
    switch (mode) {
      case 1:
        // An operand that depends on neither the point nor the index is always evaluated at 0.0.
        // Only dependent operands see independentValue.
        if (varg1.isDependent() || varg1.isIndexDependent()) tmp1 = varg1.evaluate(independentValue);
        else tmp1 = varg1.evaluate(0.0);
        if (varg2.isDependent() || varg2.isIndexDependent()) tmp2 = varg2.evaluate(independentValue);
        else tmp2 = varg2.evaluate(0.0);
        // The result takes the length of the first vector. For example, {1,2,3} plus {10,20,30}
        // gives {11,22,33}. A second vector shorter than n throws ArrayIndexOutOfBoundsException,
        // and any extra elements in a longer one are ignored.
        int n = tmp1.length;
        // _value is reused when its length already matches. The array handed out by an earlier
        // call is then overwritten in place by the next one.
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) _value[i] = tmp1[i] + tmp2[i];
        break;
      case 2:
        if (varg1.isDependent() || varg1.isIndexDependent()) tmp = varg1.evaluate(independentValue);
        else tmp = varg1.evaluate(0.0);
        if (sarg2.isDependent() || sarg2.isIndexDependent()) tmp2d = sarg2.evaluate(independentValue);
        else tmp2d = sarg2.evaluate(0.0);
        // The scalar is added to every element. For example, {1,2,3} plus 10 gives {11,12,13}.
        n = tmp.length;
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) _value[i] = tmp[i] + tmp2d;
        break;
      case 3:
        if (varg2.isDependent() || varg2.isIndexDependent()) tmp = varg2.evaluate(independentValue);
        else tmp = varg2.evaluate(0.0);
        if (sarg1.isDependent() || sarg1.isIndexDependent()) tmp1d = sarg1.evaluate(independentValue);
        else tmp1d = sarg1.evaluate(0.0);
        n = tmp.length;
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) _value[i] = tmp[i] + tmp1d;
        break;
    }

    initialized = true;
    return _value;
  }

  /**
   * @param hm a symbol map passed on to the arguments' evaluation.
   * @return evaluated array
   */
  public double[] evaluate(HashMap hm) throws MAEEvaluationException {

    // This path has no cache check, unlike evaluate(double). It always re-evaluates both operands
    // from the symbol map.
    double[] tmp, tmp1, tmp2;
    double tmp1d, tmp2d;
    switch (mode) {
      case 1:
        tmp1 = varg1.evaluate(hm);
        tmp2 = varg2.evaluate(hm);
        int n = tmp1.length;
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) _value[i] = tmp1[i] + tmp2[i];
        break;
      case 2:
        tmp = varg1.evaluate(hm);
        tmp2d = sarg2.evaluate(hm);
        n = tmp.length;
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) _value[i] = tmp[i] + tmp2d;
        break;
      case 3:
        tmp = varg2.evaluate(hm);
        tmp1d = sarg1.evaluate(hm);
        n = tmp.length;
        if (_value.length != n) _value = new double[n];
        for (int i = 0; i < n; i++) _value[i] = tmp[i] + tmp1d;
        break;
    }

    initialized = true;
    return _value;
  }

  /** evaluates the raw scalar/vector as a sparse vector.
   * The scalars and the vectors to be added are requested for evaluation. The resulting vector is returned.
   * @param independentValue the point of evaluation for a dependent/vector object.
   * @return evaluated sparse vector
   * @throws MAEEvaluationException when any error is encountered.
   */
  public SparseDoubleMatrix1D sparseEvaluate(double independentValue) throws MAEEvaluationException {

    // Same cache rule as the dense evaluate: reuse only when nothing depends on the point or the
    // index.
    if (initialized && !isDependent && !isIndexDependent) return _sparseValue;

    SparseDoubleMatrix1D tmp1, tmp2;
    switch (mode) {
      case 1:
        // Unlike the dense evaluate, independentValue is passed to both operands whatever their
        // dependency flags.
        tmp1 = varg1.sparseEvaluate(independentValue);
        tmp2 = varg2.sparseEvaluate(independentValue);
        int n = tmp1.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        // Every index is written, so entries left from an earlier result are overwritten. setQuick
        // and getQuick skip bounds checks, so tmp2 must hold at least n elements.
        for (int i = 0; i < n; i++) _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp2.getQuick(i));
        break;
      case 2:
        tmp1 = varg1.sparseEvaluate(independentValue);
        // A non-zero scalar fills every entry of the sparse result. For example, scalar 2 on
        // {0,0,5} gives {2,2,7}.
        double tmp2d = sarg2.evaluate(independentValue);
        n = tmp1.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp2d);
        break;
      case 3:
        double tmp1d = sarg1.evaluate(independentValue);
        tmp2 = varg2.sparseEvaluate(independentValue);
        n = tmp2.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) _sparseValue.setQuick(i, tmp1d + tmp2.getQuick(i));
        break;
    }

    initialized = true;
    return _sparseValue;
  }

  /**
   * The length follows the vector operand: varg1 for modes 1 and 2, varg2 for mode 3, and 0 for
   * mode 0.
   */
  public int getLength() {
    if ((mode == 1 || mode == 2) && varg1 != null)
      return varg1.getLength();
    else if (mode == 3 && varg2 != null)
      return varg2.getLength();
    else return 0;
  }

  /**
   * @param hm a symbol map passed on to the arguments' evaluation.
   * @return an evaluated sparse vector
   */
  public SparseDoubleMatrix1D sparseEvaluate(HashMap hm) throws MAEEvaluationException {
    SparseDoubleMatrix1D tmp1, tmp2;
    double tmp2d, tmp1d;
    switch (mode) {
      case 1:
        tmp1 = varg1.sparseEvaluate(hm);
        tmp2 = varg2.sparseEvaluate(hm);
        int n = tmp1.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp2.getQuick(i));
        break;
      case 2:
        tmp1 = varg1.sparseEvaluate(hm);
        tmp2d = sarg2.evaluate(hm);
        n = tmp1.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) _sparseValue.setQuick(i, tmp1.getQuick(i) + tmp2d);
        break;
      case 3:
        tmp1d = sarg1.evaluate(hm);
        tmp2 = varg2.sparseEvaluate(hm);
        n = tmp2.size();
        if (_sparseValue.size() != n) _sparseValue = new SparseDoubleMatrix1D(n);
        for (int i = 0; i < n; i++) _sparseValue.setQuick(i, tmp1d + tmp2.getQuick(i));
        break;
    }

    initialized = true;
    return _sparseValue;
  }

  /** set the argument for this function to arg.
   * The arguments are dealt with in the MAETransformation, checking wether they are
   * independent (dependending on the other paramters). If they are they carry their variable
   * name only in themselves, not in their copies. The values of these arguments must always be
   * requested when expecting values from them.
   */
  public void setArgument(Vector args) throws MAEInvalidArgumentException {

    // Fewer than two arguments are rejected. Arguments after the second are ignored.
    if (args.size() < 2)
      throw new MAEInvalidArgumentException("ADDV", "unknown", "unknown", "unknown");

    MAERawVariable arg1 = (MAERawVariable) args.elementAt(0);
    MAERawVariable arg2 = (MAERawVariable) args.elementAt(1);

    // The conversion mirrors the constructor: raw type 0 becomes a scalar, and anything else
    // becomes a vector.
    if (arg1.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) sarg1 = MAETransformation.convertRawToNumericScalar(arg1);
    else varg1 = MAETransformation.convertRawToNumericVector(arg1);

    if (arg2.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) sarg2 = MAETransformation.convertRawToNumericScalar(arg2);
    else varg2 = MAETransformation.convertRawToNumericVector(arg2);

    if (varg1 != null && varg2 != null)
      mode = 1;
    else if (varg1 != null && sarg2 != null)
      mode = 2;
    else if (sarg1 != null && varg2 != null)
      mode = 3;
    else {
      // mode is set to 0 before throwing. getID then returns its error string, and reset clears
      // only the initialized flag.
      mode = 0;
      throw new MAEInvalidArgumentException("ADDV", "unknown", "unknown", "unknown");
    }

    // The dependency flags are only ever set to true here, never cleared.
    if (arg1.isDependent() || arg2.isDependent()) isDependent = true;
    if (arg1.isIndexDependent() || arg2.isIndexDependent()) isIndexDependent = true;
  }

}
