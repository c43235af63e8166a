/*
 * Declares a serializable registry of raw variables keyed by string ID that also steps through
 * evaluation items. initializeForEvaluation prepares it, getNextEvalItem gives the current item's
 * values by RV name, and moveToNextItem advances.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.io.Serializable;
import java.util.HashMap;

/** 
 * The interface defines the functionality MAERawVariableHandler should provide.
 */

public interface MAERawVariableHandler extends Serializable
{
	public MAERawVariable getRawVariable(String id);
	public MAERawVariable[] getAllRawVariables();
	public void initializeForEvaluation();
	public void initializeForRegression();
	public boolean moveToNextItem();
	public double getModelParameterForCurrentItem();
	public int getNumberOfObservations();
	public HashMap getNextEvalItem();
	public int getNextEvalItemID();
	public void addRawVariable(MAERawVariable rv);
	public void removeRawVariable(String rvID);
}
