package com.midedor.pricingengine.glint.rawvariables;

/**
  This is the interface for MPERawVariable objects representing controllable variables.
  A controllable variable is like a constant except that its value can
  change without the object being replaced.
*/
public interface MPEControllableNumericScalar extends MPENumericScalarInt
{
/**
 * Changes the number that later evaluations return, without replacing the object.
 */
public 
void setValue(double value); 
}
