/*
 * Filters a numeric vector with a boolean mask, keeping in order each element whose mask position
 * is true, in both dense and sparse forms. The arguments come from the constructor or from
 * setArgument, which also copies their dependency flags. Dense results go into the inherited
 * _value and sparse results into _sparseValue, each newly allocated at the count of true mask
 * entries. The initialized and sparseInitialized flags cache the two forms separately until reset
 * clears both.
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
 * Masks ones of input array with corresponding value True in mask array.
 *
 * Arguments:  MAENumericVector x MAEBooleanVector
 * Return:     MAENumericVector
 */
public class MAEMaskTransformation_A2_NV extends MAENumericVector {
   private MAENumericVector arg1;
   private MAEBooleanVector arg2;
   /**
    * Cache flag for the sparse result, separate from initialized so the two forms are tracked
    * independently.
    */
   private boolean sparseInitialized = false;

  /**
   * Constructor
   */
   public MAEMaskTransformation_A2_NV() {
      super();
   } // end default constructor

   public MAEMaskTransformation_A2_NV(MAENumericVector narg1, MAEBooleanVector narg2) {
      super();
      arg1 = narg1;
      arg2 = narg2;
   } // end constructor

  /**
   * Empties non-initialized data.
   */
   public void reset() {
     // Clears both caches and forwards the reset to the arguments, which must therefore be set.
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
         return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
   } // end getID

  /**
   * Retreives variable description
   */
   public String getDescription() {
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
   } // end getDescription

  /**
   * Retrieves value of NumericVector variable for specified independant variable,
   */
   public double[] evaluate(double indepVarValue) throws MAEEvaluationException {
      // An independent result is computed once and reused until reset.
      if (initialized && !isDependent && !isIndexDependent)
         return _value;

      double[] tmp;
      boolean[] tmp2;
      int tmpLength;

      // An argument with no dependency is evaluated at 0.0, since the value does not affect it.
      if (arg1.isDependent() || arg1.isIndexDependent())
         tmp = arg1.evaluate(indepVarValue);
      else
         tmp = arg1.evaluate(0.0);

      if (arg2.isDependent() || arg2.isIndexDependent())
         tmp2 = arg2.evaluate(indepVarValue);
      else
         tmp2 = arg2.evaluate(0.0);

      // Counts true mask entries so the output can be sized exactly. For data {1.5,2,3} and mask
      // {F,T,T}, the result is {2,3}.
      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            tmpLength++;

      // A new array on every call means arrays returned earlier keep their values. The data must
      // have an element at each index where the mask is true.
      _value = new double[tmpLength];

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            _value[tmpLength++] = tmp[i];

      initialized = true;

      return _value;
   } // end evaluate

  /**
   * Retrieves value of NumericVector variable for specified raw variable table,
   */
   public double[] evaluate(HashMap rawVariableTable) throws MAEEvaluationException {
      double [] tmp;
      boolean[] tmp2;
      int tmpLength;

      // Always recomputes, skipping the cache, but still sets initialized.
      tmp = arg1.evaluate(rawVariableTable);
      tmp2 = arg2.evaluate(rawVariableTable);

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            tmpLength++;

      _value = new double[tmpLength];

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            _value[tmpLength++] = tmp[i];

      initialized = true;

      return _value;
   } // end evaluate

   public SparseDoubleMatrix1D sparseEvaluate(double value) throws MAEEvaluationException {

      // Same caching rule as the dense form, using the sparse flag.
      if (this.sparseInitialized && !this.isDependent && !this.isIndexDependent)
         return _sparseValue;

      SparseDoubleMatrix1D tmp;
      boolean[] tmp2;
      int count;

      // Both arguments receive the given value whatever their dependency flags; the mask is always
      // evaluated densely as a boolean array.
      tmp = arg1.sparseEvaluate(value);
      tmp2 = arg2.evaluate(value);

      count = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            count++;

      // A new sparse vector sized to the count of true entries is built on each call.
      this._sparseValue = new SparseDoubleMatrix1D(count);
      count = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i]) {
            // Positions i and count are in range as long as the data vector is at least as long as
            // the mask reaches at its true entries.
            this._sparseValue.setQuick(count, tmp.getQuick(i));
            count++;
         }

      sparseInitialized = true;

      return this._sparseValue;

   } // end sparseEvaluate()

   /**
    * Skips the cache check and always recomputes the sparse result, then sets sparseInitialized.
    */
   public SparseDoubleMatrix1D sparseEvaluate(HashMap rawVariableTable) throws MAEEvaluationException {

      SparseDoubleMatrix1D tmp;
      boolean[] tmp2;
      int count;

      tmp = arg1.sparseEvaluate(rawVariableTable);
      tmp2 = arg2.evaluate(rawVariableTable);

      count = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            count++;

      this._sparseValue = new SparseDoubleMatrix1D(count);
      count = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i]) {
            this._sparseValue.setQuick(count, tmp.getQuick(i));
            count++;
         }

      sparseInitialized = true;

      return this._sparseValue;

   } // end sparseEvaluate()

  /**
   * Retrieves length of vector.
   */
   public int getLength() {
      // Reports the length of the latest dense result only; a sparse evaluation does not change
      // it.
      if (_value != null)
         return _value.length;
      else
         return 0;
   } // end getLength

  /**
   * Sets up arguments ot be applied in evaluate() method.
   */
   public void setArgument(Vector variableCollection) throws MAEInvalidArgumentException {

      if (variableCollection.size() < 2)
         throw new MAEInvalidArgumentException("MASK","","NumericVector","");

      // The first argument is converted and checked before the second is converted.
      this.arg1 = MAETransformation.convertRawToNumericVector((MAERawVariable) variableCollection.elementAt(0));

      if (this.arg1 == null)
         throw new MAEInvalidArgumentException("MASK",((MAERawVariable) variableCollection.elementAt(0)).getID(),"NumericVector",((MAERawVariable) variableCollection.elementAt(0)).getRawVariableType());

      this.arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable) variableCollection.elementAt(1));

      if (this.arg2 == null)
         throw new MAEInvalidArgumentException("MASK",((MAERawVariable) variableCollection.elementAt(1)).getID(),"BooleanVector",((MAERawVariable) variableCollection.elementAt(1)).getRawVariableType());

      // Flags are only ever set to true, never cleared.
      if (arg1.isDependent() || arg2.isDependent())
         isDependent = true;
      if (arg1.isIndexDependent() || arg2.isIndexDependent())
         isIndexDependent = true;

   } // end setArgument

} // end class MAEMaskTransformation_A2_NV
