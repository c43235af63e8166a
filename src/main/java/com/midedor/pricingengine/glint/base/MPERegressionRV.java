/*
 * Contract exposing a model's raw variable definitions, declarations and list of names.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;

public interface MPERegressionRV
{
	MPERawVariable[] getModelDefinitions();
	MPERawVariable[] getModelDeclarations();
	String[] getRVList ();
}
