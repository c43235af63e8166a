/*
 * Getter and setter pairs for MSE, mean and symmetric MAPE, the figures CrostonsStatisticsIF
 * extends with its own.
 */
package com.midedor.maeintegration.publicapi.forecast.common;

/**
 * Statistics that every forecasting algorithm reports.
 */
public interface ForecastStatisticsIF {
  public double getMSE();

  public void setMSE(double mse);

  public double getMean();

  public void setMean(double mean);

  public double getSymmetricMAPE();

  public void setSymmetricMAPE(double smape);
}
