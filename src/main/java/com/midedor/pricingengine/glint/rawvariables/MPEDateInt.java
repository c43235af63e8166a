package com.midedor.pricingengine.glint.rawvariables;

import java.util.Date;

/**
  This interface is implemented by all scalar Date
  raw variables.<BR>
*/
public interface MPEDateInt extends MPERawVariableInt
{

/**
 * Returns the date value of the variable at the given independent value.
 */
public
Date evaluate(double independentValue) throws MPEEvaluationException;

}
