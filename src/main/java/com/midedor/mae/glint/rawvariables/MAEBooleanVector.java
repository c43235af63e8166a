package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.util.HashMap;

public abstract class MAEBooleanVector extends MAERawVariable implements MAEBooleanVectorIF {

	/**
	 * Starts empty, so toString prints "null" until a value is set.
	 */
	protected boolean _value[] = new boolean[0];
	protected int m_length;

	  /**
	   * Boolean Vector specific string representation method.
	   *
	   * @return Returns a string representation of this object.
	   */
	  public String toString(){
	    // E.g. id v with {true,false} gives "v = [true,false]". A null or empty value gives "v =
	    // null".
	    String val = new String(getID() + " = ");
	    if ((_value == null)||(_value.length == 0))
	      return val + "null";
	    val += "[";
	    int i;
	    for(i=0;i<_value.length-1; i++){
	      val += _value[i];
	      val += ",";
	    }
	    val += _value[_value.length-1];
	    val += "]";
	    return val;
	  }

	  final public int getRawVariableType(){
	    return MAERawVariableTypeConstants.MAEBooleanVector;
	  }


	  public boolean[] evaluate(double indep) throws MAEEvaluationException {
	    return null;
	  }

	  public boolean[] evaluate(double indep, int indices[]) throws MAEEvaluationException {
	    return null;
	  }


	  public boolean[] evaluate(HashMap hm) throws MAEEvaluationException{
	    return null;
	  }

	  /**
	   * This determines whether this variable takes on a constant length for all independent values.
	   * @return Returns TRUE If this vector takes on constant length.
	   */
	  public boolean isConstantLength() {
	    // Always false here unless a subclass overrides it.
	    return false;
	  }

	  /**
	   * E.g. id v with i 2 gives "v_2". i is not checked against the length.
	   */
	  public String getID(int i) {
	    return getID() + "_" + i;
	  }

	  public int getLength() {
	    return m_length;
	  }

	  /**
	   * Art subclasses override getLength with their own field, so this setter does not change
	   * what they report.
	   */
	  public void setLength(int length) {
	    this.m_length = length;
	  }
	}
