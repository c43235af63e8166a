package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;

import java.util.HashMap;
import java.util.Vector;

/**
 * The <code>MAEIFTransformation_A3_S</code> class implements the string scalar
 * transformation function <code>IFNS(BooleanScalar, String,String)</code> by
 * returning the first string scalar if the condition evaluates to <code>true</code>
 * and the second one otherwise.
 * 
  */
public class MAEIFTransformation_A3_S extends MAEString {

	// Condition
	private MAEBooleanScalar condition;
	// True line
	private MAEString trueValue;
	// False line
	private MAEString falseValue;
	
	/**
	 * MAEIFTransformation_A3_S - Constructor for String.
	 * 
	 * @param	condition	Condition
	 * @param	trueValue	Value if the condition is true.
	 * @param	falseValue	Value if the condition is false.
	 */
	public MAEIFTransformation_A3_S(MAEBooleanScalar condition,
			MAEString trueValue, MAEString falseValue) {
		// Dependence flags are not derived here; only setArgument sets them.
		this.condition = condition;
		this.trueValue = trueValue;
		this.falseValue = falseValue;
	}
	/**
	 * Operands stay null until setArgument runs, and getID and getDescription then return an empty
	 * string.
	 */
	public MAEIFTransformation_A3_S() {
		
	}
	
	public void reset() {
		// Clearing initialized forces recomputation on the next evaluate(double), and the reset is
		// passed on to all three operands.
		initialized = false;
		condition.reset();
		trueValue.reset();
		falseValue.reset();
	}
	
	public String getID() {
		// An empty ID marks an expression whose operands have not been set yet.
		if (condition==null || trueValue == null || falseValue == null) {
			return new String();
		}
		return new String("IFNS("+condition.getID()+","+trueValue.getID()+","+falseValue.getID()+")");
	}
	
	
	/**
	 * Description
	 * @return String with function descriptive name
	 */
	public String getDescription() {
		if (condition==null || trueValue == null || falseValue == null) {
			return new String();
		}
		return new String("IFNS("+condition.getDescription()+","+trueValue.getDescription()+","+falseValue.getDescription()+")");
	}
	
	
	/**
	 * String function value: IFNS(condition, truevalue, falsevalue)
	 * 
	 * @param 	indepValue	indepValue
	 * @return 	Value of IFNS function.
	 */
	public String evaluate(double indepValue) throws MAEEvaluationException {		
		// A constant result is computed once and reused until reset().
		if ( (initialized==true) && (isDependent==false) && (isIndexDependent==false) )
		{
			return _value;
		}		
		boolean tCondition;
		// condition could be dependent or constant
		if ((condition.isDependent() || condition.isIndexDependent()) == false) {
			// A constant condition does not vary with the argument, so it is evaluated at 0.
			tCondition = condition.evaluate(0);    //boolean evaluation time
		}
		else {
			tCondition = condition.evaluate(indepValue);    //boolean evaluation time
		}
		// Only the selected branch is evaluated. The other branch is not called on this pass.
		if (tCondition) {
			// truevalue could be index-dependent in space or constant
			if ((trueValue.isDependent() || trueValue.isIndexDependent()) == false) {
				_value = trueValue.evaluate(0); //string evaluation time
			}
			else {
				_value = trueValue.evaluate(indepValue); //string evaluation time
			}
		}
		else {
			// false could be index-dependent in space or constant
			if ((falseValue.isDependent() || falseValue.isIndexDependent()) == false) {
				_value = falseValue.evaluate(0); //string evaluation time
			}
			else {
				_value = falseValue.evaluate(indepValue); //string evaluation time
			}
		}
		initialized = true;
		return _value;		
	}

	/**
	 * String function value: IFNS(condition, truevalue, falsevalue)
	 * Condition, truevalue and falsevalue could be either independent, index- or pair- dependent.
	 * 
	 * @param 	nodalValue	HashMap with nodal data
	 * @return 	Value of IFNS function.
	 */	
	public String evaluate(HashMap nodalValue) throws MAEEvaluationException {		
		// This overload always recomputes, but it sets initialized so that a later
		// evaluate(double) on a constant expression returns this string.
		boolean tCondition;

		tCondition = condition.evaluate(nodalValue);    //boolean evaluation time
		if (tCondition) {
			_value = trueValue.evaluate(nodalValue); //string evaluation time
		}
		else {
			_value = falseValue.evaluate(nodalValue); //string evaluation time
		}
		initialized = true;
		return _value;
	}	

	
	/**
	 * Set Argument
	 * @param	args	Argument list.
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		/* if there are too few arguments we have to throw an exception */
		if (args.size() < 3) {
			// Fewer than three arguments is rejected, and any extra arguments are ignored.
			throw new MAEInvalidArgumentException("IFNS","","BooleanScalar","");
		}

		/* convert input variable to right type */
		condition = MAETransformation.convertRawToBooleanScalar((MAERawVariable)args.elementAt(0));
		// A null from a conversion is reported below with that argument's ID and its raw type.
		trueValue = MAETransformation.convertRawToString((MAERawVariable)args.elementAt(1));
		falseValue = MAETransformation.convertRawToString((MAERawVariable)args.elementAt(2));
		

		/* check the conversion */
		if (condition == null) {
			throw new MAEInvalidArgumentException("IFNS",((MAERawVariable)args.elementAt(0)).getID(),"BooleanScalar",((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}
		if (trueValue == null) {
			throw new MAEInvalidArgumentException("IFNS",((MAERawVariable)args.elementAt(1)).getID(),"String",((MAERawVariable)args.elementAt(1)).getRawVariableType());
		}
		if (falseValue == null) {
			throw new MAEInvalidArgumentException("IFNS",((MAERawVariable)args.elementAt(2)).getID(),"String",((MAERawVariable)args.elementAt(2)).getRawVariableType());
		}
		

		/* set variable dependent flag */
		if ( (condition.isDependent()==true) || (trueValue.isDependent()==true) || (falseValue.isDependent()==true) ) {
			// Any dependent operand makes the whole expression dependent, and the flag is never
			// cleared.
			isDependent = true;
		}
		if ( (condition.isIndexDependent()==true) || (trueValue.isIndexDependent()==true) || (falseValue.isIndexDependent()==true) ) {
			isIndexDependent = true;
		}
	}
}
