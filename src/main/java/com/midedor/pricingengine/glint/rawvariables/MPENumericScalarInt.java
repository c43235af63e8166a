package com.midedor.pricingengine.glint.rawvariables;

/**
 * The interface for a numeric, scalar raw value.
 */
public interface MPENumericScalarInt extends MPERawVariableInt {

  /**
   * Implementations return one double per independent value.
   */
  double evaluate(double nIndependentValue) throws MPEEvaluationException ;

}
