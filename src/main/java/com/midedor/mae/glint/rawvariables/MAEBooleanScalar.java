package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

/**
 * Represents a Boolean Scalar random variable and defines its behavior.
 */

public abstract class MAEBooleanScalar extends MAERawVariable implements MAEBooleanScalarIF {
	
	  protected boolean _value;


	  /**
	   * Boolean Scalar specific string representation method.
	   *
	   * @return Returns a string representation of this object.
	   */
	  public String toString() {
	    // Prints the _value field, not a fresh evaluation.
	    return new String(getID() + " = " + _value);
	  }

	  /**
	   * Final, so every subclass reports the same type code.
	   */
	  final public int getRawVariableType(){
	    return MAERawVariableTypeConstants.MAEBooleanScalar;
	  }

	  /**
	   * Default result is false until a subclass overrides it.
	   */
	  public boolean evaluate(HashMap hm) throws MAEEvaluationException {
	    return false;
	  }

	  public boolean evaluate(double indep) throws MAEEvaluationException {
	    return false;
	  }


	}
