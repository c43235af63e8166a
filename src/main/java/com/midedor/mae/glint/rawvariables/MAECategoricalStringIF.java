package com.midedor.mae.glint.rawvariables;

import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

/**
 * A categorical string variable that evaluates to a value or to the value's index in its category
 * list.
 */
public interface MAECategoricalStringIF extends MAERawVariableIF, MAERVCatTypeIF{
	  /**
	   * Evaluates at an independent value.
	   */
	  public String evaluate (double indep) throws MAEEvaluationException;

	  /**
	   * Evaluates this categorical variable.
	   *
	   * @param hm A hashmap of id to value pairs.
	   * @return Returns the value of the String variable.
	   * @throws MAEEvaluationException When there is a problem in the evaluation.
	   */
	  public String evaluate (HashMap hm) throws MAEEvaluationException;

	  /**
	   * Returns the position of the value in the category list, evaluated at an independent value.
	   */
	  public int indexEvaluate (double indep) throws MAEEvaluationException;

	  /**
	   * Evaluates this categorical variable as an index into its categories.
	   *
	   * @param hm A hashmap of id to value pairs.
	   * @return Returns the index of the value among the categories.
	   * @throws MAEEvaluationException When there is a problem in the evaluation.
	   */
	  public int indexEvaluate(HashMap hm) throws MAEEvaluationException;
	}
