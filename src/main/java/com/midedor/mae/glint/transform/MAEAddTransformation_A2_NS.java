package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * This transformation adds two numerical scalars
 *
 */
public class MAEAddTransformation_A2_NS extends MAENumericScalar
{
   /**
    * Both operands must be set before reset() or evaluation, because neither method checks for
    * null.
    */
   private MAENumericScalar arg1;
   private MAENumericScalar arg2;
  /**
   * Default constructor
   */
   public MAEAddTransformation_A2_NS(){
   }
  /**
   * Constructor
   * 
   * @param arg1  variable to add
   * @param arg2  variable to add
   */

   public MAEAddTransformation_A2_NS(MAENumericScalar arg1,MAENumericScalar arg2){
      this.arg1 = arg1;
      this.arg2 = arg2;
   
   }
   /**
    * This method resets the variable.
    * In other words, a new evaluation has to be done *
    */
   public void reset() {
      initialized = false;
      arg1.reset();
      arg2.reset();
   }
   /**
    * This returns the ID of this variable 
    * @return  ID of the this variable
    */
   public String getID() {
         if ((arg1 == null) ||(arg2==null))
            return new String();
         return new String("ADD("+arg1.getID()+","+arg2.getID()+")");              
   
   }
   /**
    * This returns the function description of this variable.
    * 
    * @return  Function description of the this variable
    */
   public String getDescription() {
      if ((arg1 == null) ||(arg2==null))
         return new String();
      return new String("ADD("+arg1.getDescription()+","+arg2.getDescription()+")");              
   }
   /**
    * This method performs evaluation of numeric scalar variable.
    * 
    * @param   independentValue  The independent variable value for the evaluation
    * @return  Evaluation results
    */
   public double evaluate(double independentValue)throws MAEEvaluationException{
      // The cached sum is reused only when neither operand depends on the independent value or an
      // index. The flags come from setArgument.
      if (initialized && !isDependent && !isIndexDependent)
         return _value;
      double tmp1,tmp2;
   	
      // Each operand is checked separately. An independent operand is evaluated at 0.0, since it
      // ignores the independent value.
      if (!arg1.isDependent() && !arg1.isIndexDependent())
         tmp1 = arg1.evaluate(0.0);
      else
         tmp1 = arg1.evaluate(independentValue);
      if (!arg2.isDependent() && !arg2.isIndexDependent())
         tmp2 = arg2.evaluate(0.0);
      else
         tmp2 = arg2.evaluate(independentValue);
      // Plain double addition. Example: 1.5 and -4.0 give -2.5; overflow gives Infinity.
      _value = tmp1 + tmp2;
      initialized = true;
      return _value;
   }
   /**
    * This method performs evaluation of numeric scalar variable.
    * 
    * @param   m  Indices to the numeric scalar variable instance
    * @return  Evaluation results
    */
   public double evaluate(HashMap m)throws MAEEvaluationException{
      double tmp1,tmp2;
   	
      // This overload has no cached-result check. arg1 is evaluated before arg2.
      tmp1 = arg1.evaluate(m);
      tmp2 = arg2.evaluate(m);
      _value = tmp1 + tmp2;
      initialized = true;
      return _value;
   }
   /**
    * This method sets the input numeric scalar variable.
    * 
    * @param args   Array of arguments
    *                
    * @exception MAEInvalidArgumentException
    *                   Argument passed is invalid
    */
   public void setArgument(Vector args) throws MAEInvalidArgumentException{

      // At least two elements are required. Only the first two are used and any further ones are
      // ignored.
      if(args.size() < 2)
         throw new MAEInvalidArgumentException("ADD","","NumericScalar","");

      arg1  = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(0));
      arg2  = MAETransformation.convertRawToNumericScalar((MAERawVariable) args.elementAt(1));
      
      // Both conversions run before either is checked, so a failing first argument is reported
      // even when the second would also fail.
      if(arg1 == null)
         throw new MAEInvalidArgumentException("ADD",((MAERawVariable) args.elementAt(0)).getID(),"NumericScalar",((MAERawVariable) args.elementAt(0)).getRawVariableType());
      if(arg2 == null)
         throw new MAEInvalidArgumentException("ADD",((MAERawVariable) args.elementAt(1)).getID(),"NumericScalar",((MAERawVariable) args.elementAt(1)).getRawVariableType());

      // The sum counts as dependent when either operand is, which keeps evaluate from reusing a
      // stale cached value.
      if(arg1.isDependent() ||arg2.isDependent())
         isDependent = true;

      if(arg1.isIndexDependent() || arg2.isIndexDependent())
         isIndexDependent = true;
   }
}
