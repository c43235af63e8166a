/*
 * Adds Croston-specific figures to the common MSE, mean and symmetric MAPE. These are the last
 * period as a java.util.Date, the standard deviations of demand and interval, the average
 * interval, a smoothed MSE, the demand rate's standard error and mean, and cumulative actual and
 * predicted demand. Each figure has a getter and a setter of the same type.
 */
package com.midedor.maeintegration.publicapi.forecast.crostons;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;

import java.util.Date;

/**
 * Statistics of Croston's forecast.
 */
public interface CrostonsStatisticsIF extends ForecastStatisticsIF {
  public Date getLastPeriod();

  public void setLastPeriod(Date period);

  public double getStdDevDemand();

  public void setStdDevDemand(double stdDmdSize);

  public double getAvgInterval();

  public void setAvgInterval(double avgInterval);

  public double getStdDevInterval();

  public void setStdDevInterval(double stdDmdInterval);

  public double getSmoothMSE();

  public void setSmoothMSE(double sDmdMSE);

  public double getDmdRateSE();

  public void setDmdRateSE(double dmdRateStdErr);

  public double getCumActualDmd();

  public void setCumActualDmd(double cumActDmd);

  public double getCumPredDmd();

  public void setCumPredDmd(double cumPredDmd);

  public double getMeanDmdRate();

  public void setMeanDmdRate(double meanDmdRate);
}
