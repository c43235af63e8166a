package com.midedor.pricingengine.glint.rawvariables;

/**
 * The interface for a vector string raw value.
 */
public interface MPEStringVectorInt extends MPERawVariableInt {

	 /**
	  * Implementations return one string array per independent value.
	  */
	 String[] evaluate(double nIndependentValue) throws MPEEvaluationException;

}
