/*
 * Contract for the data a regression solver reads: observation and predictor counts, an intercept
 * setting coded as an int, and response, offset and weight arrays, each with a setter and getter.
 */
package com.midedor.mae.regression.common;

public interface MAERegressionInputIF {

	public void setNumberOfObservations(int numberOfObservations);
	
	public void setNumberOfPredictors(int numberOfPredictors);
	
	public void setInterceptType(int interceptType);

	public void setResponseValues(double[] responseValues);

	public void setOffSetValues(double[] offSetValues);
	
	public void setWeightValues(double[] weightValues);

	public int getNumberOfObservations();

	public int getNumberOfPredictors();

	public int getInterceptType();

	public double[] getResponseValues();
	
	public double[] getOffSetValues();
	
	public double[] getWeightValues();
	
}
