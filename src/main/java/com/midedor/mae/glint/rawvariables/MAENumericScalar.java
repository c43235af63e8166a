package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

/**
 * Basis Implementation for a Numeric Scalar
 * @see MAERawVariableIF#MAE_NUMERIC_SCALAR
 * @see MAENumericScalarIF
 * @see MAERawVariable
 * @see MAERawVariableIF
 */
public abstract class MAENumericScalar extends MAERawVariable implements MAENumericScalarIF{
	
	/**
	 * The Raw value of the object in numeric form
	 */
	protected double _value;
	
	
	/**
	 * Flag for indexable scalars
	 */
	protected boolean _isIndexable = false;



	@Override
	public String toString() {
		// Output has the form "id = value", e.g. "x = 2.5". The double is printed by string
		// concatenation.
		return new String(getID() + " = " + _value);
	}

	
	@Override
	public double evaluate(HashMap m) throws MAEEvaluationException {
		return 0.0;
	}
	@Override
	public double evaluate(double param) throws MAEEvaluationException {
		return 0.0;
	}
	@Override
	public final int getRawVariableType() {
		// This method is final, so every numeric scalar reports type 0 whatever the subclass.
		return MAERawVariableTypeConstants.MAENumericScalar;
	} 
	

	@Override
	public boolean isIndexable(){
		return _isIndexable;
	}
	

}
