/*
 * Computes, element by element, the logarithm of a numeric vector to the base given by a numeric
 * scalar, giving a numeric vector as long as the first argument. The two arguments come either
 * from the constructor or from setArgument, which also copies their dependency flags onto this
 * variable. Dense results go into the inherited _value array and sparse results into the inherited
 * _sparseValue. The initialized and sparseInitialized flags cache each form separately until reset
 * clears them.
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
 * Calculates the logarithm base B of X
 * where X is the first input argument
 * and B is the second input argument.
 *
 * Arguments:  MAENumericVector x MAENumericScalar
 * Return:     MAENumericVector
 */
public class MAELogbTransformation_A2_NV extends MAENumericVector {
   private MAENumericVector arg1;
   private MAENumericScalar arg2;
   /**
    * Cache flag for the sparse result, kept apart from initialized so that a dense evaluation does
    * not mark the sparse form as current.
    */
   private boolean sparseInitialized = false;

  /**
   * Constructor
   */
   public MAELogbTransformation_A2_NV() {
      super();
   } // end default constructor

   public MAELogbTransformation_A2_NV(MAENumericVector narg1, MAENumericScalar narg2) {
      super();
      arg1 = narg1;
      arg2 = narg2;
   } // end constructor

  /**
   * Empties non-initialized data.
   */
   public void reset() {
     // Clears both cache flags and forwards the reset to the arguments, so both must be set
     // beforehand; the next evaluation then recomputes the whole expression.
     initialized = false;
     sparseInitialized = false;
     arg1.reset();
     arg2.reset();
   } // end reset

  /**
   * Retreives variable identification
   */
   public String getID() {
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("LOGBV(" + arg1.getID() + "," + arg2.getID() + ")");
   } // end getID

   /**
    * Per-element identifier: only the vector argument is indexed, while the scalar base keeps its
    * whole identifier.
    */
   public String getID(int index) {
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("LOGBV(" + arg1.getID(index) + "," + arg2.getID() + ")");
   } // end getID

  /**
   * Retreives variable description
   */
   public String getDescription() {
      // The two descriptions are joined directly, with no separator between them.
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("LOGBV(" + arg1.getDescription() + arg2.getDescription() + ")");
   } // end getDescription

  /**
   * Retrieves value of NumericVector variable for specified independant variable,
   */
   public double[] evaluate(double indepVarValue) throws MAEEvaluationException {
      // A result that depends on neither the independent variable nor the index is computed once
      // and then returned unchanged until reset.
      if (initialized && !isDependent && !isIndexDependent)
         return _value;

      double[] tmp1;
      double tmp2;
      int tmpLength;

      // An argument that does not depend on the independent variable is evaluated at 0.0, since
      // the value does not affect it.
      if (arg1.isDependent() || arg1.isIndexDependent())
         tmp1 = arg1.evaluate(indepVarValue);
      else
         tmp1 = arg1.evaluate(0.0);

      if (arg2.isDependent() || arg2.isIndexDependent())
         tmp2 = arg2.evaluate(indepVarValue);
      else
         tmp2 = arg2.evaluate(0.0);

      tmpLength = tmp1.length;
      // The output array is reused when its length already matches, so an array returned earlier
      // is overwritten in place by later evaluations.
      if (_value.length != tmpLength)
         _value = new double[tmpLength];
      for(int i=0; i<tmpLength; i++) {
         // Change of base, ln(x)/ln(b): for x = 8 and b = 2 this gives 2.079/0.693 = 3. A
         // non-positive x, a non-positive base, or a base of 1 (where ln(b) is 0 and the division
         // would give infinity or NaN) each yield 0.0 instead.
         if (tmp1[i] > 0.0 && tmp2 > 0.0 && tmp2 != 1.0)
            _value[i] = Math.log(tmp1[i])/Math.log(tmp2);
         else
            _value[i] = 0.0;
      } // end for

      initialized = true;

      return _value;
   } // end evaluate

  /**
   * Retrieves value of NumericVector variable for specified raw variable table,
   */
   public double[] evaluate(HashMap rawVariableTable) throws MAEEvaluationException {
      // Table-based evaluation skips the cache check and always recomputes, yet it still marks the
      // dense value as initialized.
      double [] tmp1;
      double tmp2;
      int tmpLength;

      tmp1 = arg1.evaluate(rawVariableTable);
      tmp2 = arg2.evaluate(rawVariableTable);
      tmpLength = tmp1.length;
      if (_value.length != tmpLength)
         _value = new double[tmpLength];
      for(int i=0; i<tmpLength; i++) {
         if (tmp1[i] > 0.0 && tmp2 > 0.0 && tmp2 != 1.0)
            _value[i] = Math.log(tmp1[i])/Math.log(tmp2);
         else
            _value[i] = 0.0;
      } // end for

      initialized = true;

      return _value;
   } // end evaluate

   public SparseDoubleMatrix1D sparseEvaluate(double value) throws MAEEvaluationException {

      // Same caching rule as the dense form, using the sparse flag.
      if (this.sparseInitialized && !this.isDependent && !this.isIndexDependent)
         return _sparseValue;

      SparseDoubleMatrix1D tmp;
      double tmpValue;
      double tmp2;
      int tmpLength;

      // Unlike the dense form, both arguments receive the given value whatever their dependency
      // flags.
      tmp = arg1.sparseEvaluate(value);
      tmp2 = arg2.evaluate(value);
      tmpLength = tmp.size();
      if (this._sparseValue.size() != tmpLength)
         this._sparseValue = new SparseDoubleMatrix1D(tmpLength);

      // Every index is visited, including the implicit zeros of the sparse input, which fall into
      // the 0.0 branch.
      for(int i=0; i<tmpLength; i++) {
         tmpValue = tmp.getQuick(i);
         if (tmpValue > 0.0 && tmp2 > 0.0 && tmp2 != 1.0)
            this._sparseValue.setQuick(i, Math.log(tmpValue)/Math.log(tmp2));
         else
            this._sparseValue.setQuick(i, 0.0);
      } // end for

      sparseInitialized = true;

      return this._sparseValue;

   } // end sparseEvaluate()

   public SparseDoubleMatrix1D sparseEvaluate(HashMap rawVariableTable) throws MAEEvaluationException {

      SparseDoubleMatrix1D tmp;
      double tmpValue;
      double tmp2;
      int tmpLength;

      tmp = arg1.sparseEvaluate(rawVariableTable);
      // The base is always evaluated densely, since it is a single scalar.
      tmp2 = arg2.evaluate(rawVariableTable);
      tmpLength = tmp.size();
      if (this._sparseValue.size() != tmpLength)
         this._sparseValue = new SparseDoubleMatrix1D(tmpLength);

      for(int i=0; i<tmpLength; i++) {
         tmpValue = tmp.getQuick(i);
         if (tmpValue > 0.0 && tmp2 > 0.0 && tmp2 != 1.0)
            this._sparseValue.setQuick(i, Math.log(tmpValue)/Math.log(tmp2));
         else
            this._sparseValue.setQuick(i, 0.0);
      } // end for

      sparseInitialized = true;

      return this._sparseValue;

   } // end sparseEvaluate()

  /**
   * Retrieves length of vector.
   */
   public int getLength() {
      // The length comes from the vector argument, not from a computed result, so it is available
      // before any evaluation.
      if (arg1 != null)
         return arg1.getLength();
      else
         return 0;
   } // end getLength

  /**
   * Sets up arguments ot be applied in evaluate() method.
   */
   public void setArgument(Vector variableCollection) throws MAEInvalidArgumentException {

      // At least two arguments are required; any beyond the second are ignored.
      if (variableCollection.size() < 2)
         throw new MAEInvalidArgumentException("LOGBV","","NumericVector","");

      this.arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable) variableCollection.elementAt(0));
      // Both conversions run before either check, so a bad first argument is the one reported even
      // when the second is also invalid.
      this.arg2 = MAETransformation.convertRawToNumericScalar((MAERawVariable) variableCollection.elementAt(1));

      if (this.arg1 == null)
         throw new MAEInvalidArgumentException("LOGBV",((MAERawVariable) variableCollection.elementAt(0)).getID(),"NumericVector",((MAERawVariable) variableCollection.elementAt(0)).getRawVariableType());
      if (this.arg2 == null)
         throw new MAEInvalidArgumentException("LOGBV",((MAERawVariable) variableCollection.elementAt(1)).getID(),"NumericScalar",((MAERawVariable) variableCollection.elementAt(1)).getRawVariableType());

      // Dependency flags are only ever set to true here and never cleared.
      if (arg1.isDependent() || arg2.isDependent())
         isDependent = true;
      if (arg1.isIndexDependent() || arg2.isIndexDependent())
         isIndexDependent = true;

   } // end setArgument

} // end class MAELogbTransformation_A2_NV
