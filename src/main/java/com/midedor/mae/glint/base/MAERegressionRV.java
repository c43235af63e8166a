/*
 * Contract for regression RVs that expose model definitions, declarations and an RV list, and that
 * are prepared for evaluation with a raw-variable handler.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.io.Serializable;

public interface MAERegressionRV extends Serializable
{
	public MAERawVariable[] getModelDefinitions();
	public MAERawVariable[] getModelDeclarations();

	public String[] getRVList();

	public void initializeForEvaluation(MAERawVariableHandler handler);
}
