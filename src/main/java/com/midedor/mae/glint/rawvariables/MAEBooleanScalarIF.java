package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * A boolean scalar evaluated from an id-to-value map or at an independent value.
 */
public interface MAEBooleanScalarIF extends MAERawVariableIF {


	  /**
	   * Method used to perform an evaulation.
	   *
	   * @param hm A hashmap of id to value pairs.
	   * @return Returns the value of the boolean variable.
	   * @throws MAEEvaluationException When an execution error occurs.
	   */
	  public boolean evaluate (HashMap hm) throws MAEEvaluationException;

	  /**
	   * Evaluates at an independent value.
	   */
	  public boolean evaluate (double indep) throws MAEEvaluationException;
	}
