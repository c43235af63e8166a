package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

public interface MAEBooleanVectorIF extends MAERawVariableIF, MAERVVecTypeIF{

	  /**
	   * Evaluates this variable.
	   *
	   * @param hm A hashmap of id to value pairs.
	   * @return Returns the value of the boolean vector variable.
	   * @throws MAEEvaluationException When an execution error occurs.
	   */
	  public boolean[] evaluate (HashMap hm) throws MAEEvaluationException;


	  /**
	   * Evaluates at an independent value.
	   */
	  public boolean[] evaluate (double indep) throws MAEEvaluationException;


	  /**
	   * MAEBooleanVector returns null for this form unless a subclass overrides it.
	   */
	  public boolean[] evaluate(double indep, int indices[]) throws MAEEvaluationException;
	}
