/*
 * Declares what a logistic regression result exposes: the predictor coefficients as an untyped
 * ArrayList, which the solver fills with Double values, and a statistics object.
 */
package com.midedor.mae.regression.logistic;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;
import com.midedor.mae.regression.common.MAERegressionOutputIF;

import java.util.ArrayList;

public interface MAELogisticRegressionOutputIF extends MAERegressionOutputIF {

	public void setPredictorCoefficients(ArrayList predictorCoefficients);

	public ArrayList getPredictorCoefficients();

	public void setStatistics(CoreRegressionStatisticsIF statistics);

	public CoreRegressionStatisticsIF getStatistics();

}
