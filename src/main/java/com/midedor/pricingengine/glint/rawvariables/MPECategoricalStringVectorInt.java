/*
 * Contract for raw variables yielding one category string per element, plus matching category
 * indexes and the category list.
 */
package com.midedor.pricingengine.glint.rawvariables;

public interface MPECategoricalStringVectorInt extends MPERawVariableInt{

public
String[] evaluate(double independentValue) throws MPEEvaluationException;

public
int[] indexEvaluate(double independentValue) throws MPEEvaluationException;

public
String[] getCategories();

}
