/*
 * Declares the moving-average statistics on top of ForecastStatisticsIF as getter and setter pairs
 * for the standard error, the coefficient of variation and the last mean.
 */
package com.midedor.maeintegration.publicapi.forecast.movingaverage;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;

/**
 * Statistics of the moving-average forecast.
 */
public interface MovingAverageStatisticsIF extends ForecastStatisticsIF {
  public double getStandardError();

  public void setStandardError(double se);

  public double getCoefVariation();

  public void setCoefVariation(double covar);

  public double getLastMean();

  public void setLastMean(double lastMean);
}
