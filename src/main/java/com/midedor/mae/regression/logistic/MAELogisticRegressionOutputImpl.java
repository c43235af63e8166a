/*
 * Stores a result's coefficient list and statistics as handed in; the coefficients start as an
 * empty list, while the statistics stay null until setStatistics is called, and both getters
 * return the stored reference.
 */
package com.midedor.mae.regression.logistic;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;

import java.util.ArrayList;

public class MAELogisticRegressionOutputImpl implements
		MAELogisticRegressionOutputIF {

	private ArrayList coeffs = new ArrayList();

	private CoreRegressionStatisticsIF stats;

	public void setPredictorCoefficients(ArrayList coeffs) {
		this.coeffs = coeffs;
	}

	public ArrayList getPredictorCoefficients() {
		return coeffs;
	}

	public void setStatistics(CoreRegressionStatisticsIF stats) {
		this.stats = stats;
	}

	public CoreRegressionStatisticsIF getStatistics() {
		return stats;
	}

}
