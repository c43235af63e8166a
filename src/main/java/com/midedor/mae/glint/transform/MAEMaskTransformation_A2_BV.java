/*
 * Selects elements of a boolean vector with a boolean mask, keeping in order each element whose
 * mask position is true and dropping the rest. Arguments come from the constructor or from
 * setArgument, which also copies their dependency flags onto this variable. Each evaluation builds
 * a new result array in the inherited _value, which is cached until reset clears initialized.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Masks ones of input array with corresponding value True in mask array.
 *
 * Arguments:  MAEBooleanVector x MAEBooleanVector
 * Return:     MAEBooleanVector
 */
public class MAEMaskTransformation_A2_BV extends MAEBooleanVector {
   private MAEBooleanVector arg1;
   private MAEBooleanVector arg2;

  /**
   * Constructor
   */
   public MAEMaskTransformation_A2_BV() {
      super();
   }

   public MAEMaskTransformation_A2_BV(MAEBooleanVector narg1, MAEBooleanVector narg2) {
      super();
      arg1 = narg1;
      arg2 = narg2;
   }

  /**
   *  Empties non-initialized data.
   */
   public void reset() {
     // Both arguments must be set, since the reset is forwarded to them.
     initialized = false;
     arg1.reset();
     arg2.reset();
   }

  /**
   * Retreives variable identification
   */
   public String getID() {
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
   }

  /**
   * Retreives variable description
   */
   public String getDescription() {
      // Built from the identifiers, so it returns the same text as getID.
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
   }

  /**
   * Retrieves value of BooleanVector variable for specified independant variable,
   */
   public boolean[] evaluate(double indepVarValue) throws MAEEvaluationException {
      // A result that depends on neither the independent variable nor the index is computed once
      // and then reused until reset.
      if (initialized && !isDependent && !isIndexDependent)
         return _value;

      boolean[] tmp;
      boolean[] tmp2;
      int tmpLength;

      // An argument that does not depend on the independent variable is evaluated at 0.0, since
      // the value does not affect it.
      if (arg1.isDependent() || arg1.isIndexDependent())
         tmp = arg1.evaluate(indepVarValue);
      else
         tmp = arg1.evaluate(0.0);

      if (arg2.isDependent() || arg2.isIndexDependent())
         tmp2 = arg2.evaluate(indepVarValue);
      else
         tmp2 = arg2.evaluate(0.0);

      // The first pass counts true mask entries to size the output exactly. For data {T,F,F,T} and
      // mask {T,T,F,T}, the count is 3 and the result is {T,F,T}.
      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            tmpLength++;

      // A new array is allocated on every call, so arrays returned earlier are not changed. The
      // output length depends only on the mask, and the data vector needs an element at every
      // index where the mask is true.
      _value = new boolean[tmpLength];

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            _value[tmpLength++] = tmp[i];

      initialized = true;

      return _value;
   }

  /**
   * Retrieves value of BooleanVector variable for specified raw variable table,
   */
   public boolean[] evaluate(HashMap rawVariableTable) throws MAEEvaluationException {
      boolean [] tmp;
      boolean[] tmp2;
      int tmpLength;

      // Table-based evaluation skips the cache check and always recomputes, but still sets
      // initialized.
      tmp = arg1.evaluate(rawVariableTable);
      tmp2 = arg2.evaluate(rawVariableTable);

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            tmpLength++;

      _value = new boolean[tmpLength];

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            _value[tmpLength++] = tmp[i];

      initialized = true;

      return _value;
   }

  /**
   * Retrieves length of vector.
   */
   public int getLength() {
      // Reports the length of the latest result, which is the number of true mask entries, not the
      // length of either argument.
      if (_value != null)
         return _value.length;
      else
         return 0;
   }

  /**
   * Sets up arguments ot be applied in evaluate() method.
   */
   public void setArgument(Vector variableCollection) throws MAEInvalidArgumentException {

      if (variableCollection.size() < 2)
         throw new MAEInvalidArgumentException("MASK","","BooleanVector","");

      // Each argument is converted and checked in turn, so the first bad one is reported.
      this.arg1 = MAETransformation.convertRawToBooleanVector((MAERawVariable) variableCollection.elementAt(0));

      if (this.arg1 == null)
         throw new MAEInvalidArgumentException("MASK",((MAERawVariable) variableCollection.elementAt(0)).getID(),"BooleanVector",((MAERawVariable) variableCollection.elementAt(0)).getRawVariableType());

      this.arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable) variableCollection.elementAt(1));

      if (this.arg2 == null)
         throw new MAEInvalidArgumentException("MASK",((MAERawVariable) variableCollection.elementAt(1)).getID(),"BooleanVector",((MAERawVariable) variableCollection.elementAt(1)).getRawVariableType());

      // Dependency flags are only ever set to true, never cleared.
      if (arg1.isDependent() || arg2.isDependent())
         isDependent = true;
      if (arg1.isIndexDependent() || arg2.isIndexDependent())
         isIndexDependent = true;

   } // end setArgument
} // end class MAEMaskTransformation_A2_BV
