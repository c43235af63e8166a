/*
 * Contract for raw variables yielding a boolean array from an independent value, optionally with
 * extra integers.
 */
package com.midedor.pricingengine.glint.rawvariables;

public interface MPEBooleanVectorInt extends MPERawVariableInt
{

public
boolean[] evaluate(double independentValue) throws MPEEvaluationException;

public
boolean[] evaluate(double independentValue, int[] additionalValues)
 throws MPEEvaluationException;

}
