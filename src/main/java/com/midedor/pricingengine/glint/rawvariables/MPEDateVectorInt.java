package com.midedor.pricingengine.glint.rawvariables;

import java.util.Date;

/**
  This interface is implemented by all vector Date
  raw variables.<BR>
  
*/
public interface MPEDateVectorInt extends MPERawVariableInt
{

/**
 * Returns one date per element at the given independent value.
 */
public
Date[] evaluate(double independentValue) throws MPEEvaluationException;
}
