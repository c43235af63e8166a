/*
 * Contract for raw variables that yield one boolean for an independent value.
 */
package com.midedor.pricingengine.glint.rawvariables;

/**
  
   @see MPERawVariable
*/
public interface MPEBooleanScalarInt extends MPERawVariableInt
{

public
boolean evaluate(double independentValue) throws MPEEvaluationException;

}
