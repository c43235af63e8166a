/*
 * Builds a conditional that chooses between two boolean vectors using one boolean scalar
 * condition. The whole result array is taken from arg2 when the condition is true and from arg3
 * when it is false; nothing is mixed element by element. evaluate(double) caches the result for
 * nodes that depend on neither variable nor index, and evaluate(HashMap) always recomputes.
 * setArgument converts the raw operands and raises the dependence flags. getLength reports a
 * length only when both branches agree.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.HashMap;
import java.util.Vector;

public class MAEIFTransformation_A3_BV extends MAEBooleanVector  {
	private MAEBooleanScalar arg1;
	private MAEBooleanVector arg2;
	private MAEBooleanVector arg3;
    /**
     * The cache for this node: the evaluate methods here read and write this field rather than any
     * inherited field of the same name. It holds whatever array the chosen branch returned.
     */
    private boolean[] _value;

	public MAEIFTransformation_A3_BV(MAEBooleanScalar arg1, MAEBooleanVector arg2, MAEBooleanVector arg3 ){
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}
		
	public MAEIFTransformation_A3_BV() {
		super();
	}
	/**
	 * The arguments must be set. Resetting the scalar condition as well as both branches makes the
	 * next evaluation re-read all of them.
	 */
	public void reset(){
		initialized = false;
		arg1.reset();
		arg2.reset();
        arg3.reset();
	}
	public String getID(){
		if (arg1!=null && arg2!=null && arg3 != null)
			return new String ("IFBV(" + arg1.getID() + "," + arg2.getID() + "," + arg3.getID() + ")");
		else
			return new String();
	}
	/**
	 * The condition is a scalar and has no per-element ID, so only the two vector branches are
	 * indexed by i.
	 */
	public String getID(int i){
		if (arg1!=null && arg2!=null && arg3 != null)
			return new String ("IFBV(" + arg1.getID() + "," + arg2.getID(i) + "," + arg3.getID(i) + ")");
		else
			return new String();
	}
	public String getDescription(){
		if (arg1!=null && arg2!=null && arg3 != null)
			return new String ("IFBV(" + arg1.getDescription() + "," + arg2.getDescription() + "," + arg3.getDescription() + ")");
		else
			return new String();
	}

	public boolean[] evaluate(double independentVariableValue)
			throws MAEEvaluationException{
	
		// For a constant node this returns the previously chosen array without evaluating any
		// operand.
		if (initialized && !isDependent && ! isIndexDependent ){
			return _value;
		}
			boolean tmp1 ;
			// NOTE :
			// For MAEBooleanScalar (MAENumericScalar) variables, the value is "saved" at first evaluation
			// and then this saved value is "used" in subsequent iterations.
			if ((!arg1.isDependent()) && (!arg1.isIndexDependent()))
				tmp1 = arg1.evaluate(0.0);
			else
				tmp1 = arg1.evaluate(independentVariableValue) ;
			// Only the chosen vector is evaluated; the other branch is left untouched on this
			// call.
			if (tmp1) {
				// Perform the necessary evaluation if arg1 is true
				if ((!arg2.isDependent()) && (!arg2.isIndexDependent()))
					_value = arg2.evaluate(0.0);
				else
					_value = arg2.evaluate(independentVariableValue) ;
			} else {
				if ((!arg3.isDependent()) && (!arg3.isIndexDependent()))
					_value = arg3.evaluate(0.0);
				else
					_value = arg3.evaluate(independentVariableValue) ;
			}
			
	initialized = true;
		return _value;
	}
	/**
	 * Always recomputes: it evaluates the condition first and then only the branch that condition
	 * selects.
	 */
	public boolean[] evaluate(HashMap independentVariables)
		throws MAEEvaluationException{
		boolean tmp1 = arg1.evaluate(independentVariables);
		if (tmp1)
			_value = arg2.evaluate(independentVariables);
		else
			_value = arg3.evaluate(independentVariables);
		initialized = true;
		return _value;	
	}
	public void setArgument(Vector rawVariables)
							   throws MAEInvalidArgumentException{
		// A short argument list reports BooleanScalar as the expected type, because the first
		// operand is the condition.
		if (rawVariables.size() <3 )
			throw new MAEInvalidArgumentException("IFBV","","BooleanScalar","");
		else{
			arg1 = MAETransformation.convertRawToBooleanScalar((MAERawVariable)rawVariables.elementAt(0));
			arg2 = MAETransformation.convertRawToBooleanVector((MAERawVariable)rawVariables.elementAt(1));
			arg3 = MAETransformation.convertRawToBooleanVector((MAERawVariable)rawVariables.elementAt(2));
			// All conversions run first. The exception names the first operand in order that came
			// back null, with BooleanScalar or BooleanVector as the expected type.
			if( arg1 == null)
				throw new MAEInvalidArgumentException("IFBV",
										((MAERawVariable)rawVariables.elementAt(0)).getID(),
										"BooleanScalar",
										((MAERawVariable)rawVariables.elementAt(0)).getRawVariableType());
			if( arg2 == null)
				throw new MAEInvalidArgumentException("IFBV",
										((MAERawVariable)rawVariables.elementAt(1)).getID(),
										"BooleanVector",
										((MAERawVariable)rawVariables.elementAt(1)).getRawVariableType());
			if( arg3 == null)
				throw new MAEInvalidArgumentException("IFBV",
										((MAERawVariable)rawVariables.elementAt(2)).getID(),
										"BooleanVector",
										((MAERawVariable)rawVariables.elementAt(2)).getRawVariableType());
			// These flags are only set to true, never cleared, so one dependent operand keeps the
			// cache in evaluate(double) disabled.
			if( arg1.isDependent() || arg2.isDependent() || arg3.isDependent())
				isDependent = true;
			if( arg1.isIndexDependent() || arg2.isIndexDependent() || arg3.isIndexDependent())
				isIndexDependent = true;
		} 
	}
	/**
	 * Returns 0 when either branch is unset or the branch lengths differ. For example, lengths 5
	 * and 5 give 5, while 5 and 4 give 0.
	 */
	public int getLength(){
		if (arg2 != null && arg3 != null && arg2.getLength() == arg3.getLength())
			return arg2.getLength();
		else
			return 0;
	}
}
