/*
 * Contract for the data a regression or evaluation runs over: raw variable lookup by name, setup
 * for either mode, then stepping through items with moveToNextItem while reading each item's model
 * parameter.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;

public interface MPERegressionHandler
{
	MPERawVariable 	getRawVariable (String name);
	MPERawVariable[]getAllRawVariables();
	void   			initializeForEvaluation();
	void   			initializeForRegression();
	boolean			moveToNextItem();
	double 			getModelParameterForCurrentItem ();
	int    			getNumberOfObservations();
}
