package com.midedor.pricingengine.glint.rawvariables;

/**
  This interface is implemented by all scalar categorical 
  string raw variables.<BR>
*/
public interface MPECategoricalStringInt extends MPERawVariableInt
{

public
String evaluate(double independentValue) throws MPEEvaluationException;


/**
 * Returns the position of the evaluated category, paired with the name that evaluate returns.
 */
public
int indexEvaluate(double independentValue) throws MPEEvaluationException;

public
String[] getCategories();

}
