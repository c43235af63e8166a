/*
 * Filters a date vector with a boolean mask, keeping in order each date whose mask position is
 * true. The arguments come from the constructor or from setArgument, which also copies their
 * dependency flags. Every evaluation counts the true mask entries, allocates an exactly sized
 * array in the inherited _value, and then copies the selected dates. The dense result is cached
 * until reset clears initialized.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Masks ones of input array with corresponding True value in mask array.
 *
 * Arguments:  MAEDateVector x MAEBooleanVector
 * Return:     MAEDateVector
 */
public class MAEMaskTransformation_A2_DV extends MAEDateVector {
   private MAEDateVector arg1;
   private MAEBooleanVector arg2;

  /**
   * Constructor
   */
   public MAEMaskTransformation_A2_DV() {
      super();
   } // end default constructor

   public MAEMaskTransformation_A2_DV(MAEDateVector narg1, MAEBooleanVector narg2) {
      super();
      arg1 = narg1;
      arg2 = narg2;
   } // end constructor

  /**
   * Empties non-initialized data.
   */
   public void reset() {
     // Forwards the reset to both arguments, so they must already be set.
     initialized = false;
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
      // Uses identifiers rather than descriptions, so the text matches getID.
      if (arg1 == null || arg2 == null)
         return new String();
      else
         return new String("MASK(" + arg1.getID() + "," + arg2.getID() + ")");
   } // end getDescription

  /**
   * Retrieves value of DateVector variable for specified independant variable,
   */
   public Date[] evaluate(double indepVarValue) throws MAEEvaluationException {
      // An independent result is reused until reset; otherwise it is recomputed on every call.
      if (initialized && !isDependent && !isIndexDependent)
         return _value;

      Date[] tmp;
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

      // Counting first sizes the output; with mask {F,T,T} the result holds two dates, taken from
      // data positions 1 and 2.
      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            tmpLength++;

      // A new array is made on each call. Only Date references are copied into it, so the result
      // shares its Date objects with the first argument's array.
      _value = new Date[tmpLength];

      tmpLength = 0;
      // The data vector must have an element at every index where the mask is true; elements past
      // the mask's length are never read.
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            _value[tmpLength++] = tmp[i];

      initialized = true;

      return _value;
   } // end evaluate

  /**
   * Retrieves value of DateVector variable for specified raw variable table,
   */
   public Date[] evaluate(HashMap rawVariableTable) throws MAEEvaluationException {
      Date [] tmp;
      boolean[] tmp2;
      int tmpLength;

      // Always recomputes, ignoring the cache, but still sets initialized.
      tmp = arg1.evaluate(rawVariableTable);
      tmp2 = arg2.evaluate(rawVariableTable);

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            tmpLength++;

      _value = new Date[tmpLength];

      tmpLength = 0;
      for (int i=0; i<tmp2.length; i++)
         if (tmp2[i])
            _value[tmpLength++] = tmp[i];

      initialized = true;

      return _value;
   } // end evaluate

  /**
   * Retrieves length of vector.
   */
   public int getLength() {
      // Gives the length of the latest masked result, which is 0 when no mask entry was true.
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
         throw new MAEInvalidArgumentException("MASK","","DateVector","");

      // The first argument is converted and checked before the second is converted.
      this.arg1 = MAETransformation.convertRawToDateVector((MAERawVariable) variableCollection.elementAt(0));

      if (this.arg1 == null)
         throw new MAEInvalidArgumentException("MASK",((MAERawVariable) variableCollection.elementAt(0)).getID(),"DateVector",((MAERawVariable) variableCollection.elementAt(0)).getRawVariableType());

      this.arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable) variableCollection.elementAt(1));

      if (this.arg2 == null)
         throw new MAEInvalidArgumentException("MASK",((MAERawVariable) variableCollection.elementAt(1)).getID(),"BooleanVector",((MAERawVariable) variableCollection.elementAt(1)).getRawVariableType());

      // Flags are only ever raised to true, never cleared.
      if (arg1.isDependent() || arg2.isDependent())
         isDependent = true;
      if (arg1.isIndexDependent() || arg2.isIndexDependent())
         isIndexDependent = true;

   } // end setArgument

} // end class MAEMaskTransformation_A2_DV
