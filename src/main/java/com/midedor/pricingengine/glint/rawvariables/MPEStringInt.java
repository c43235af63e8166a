package com.midedor.pricingengine.glint.rawvariables;

/**
 * The interface for a string raw value.
 */
public interface MPEStringInt extends MPERawVariableInt {
	 /**
	  * Implementations return one string per independent value.
	  */
	 String evaluate(double nIndependentValue) throws MPEEvaluationException ;

}
