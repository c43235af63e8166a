/*
 * Declares the Holt-Winters statistics on top of ForecastStatisticsIF as getter and setter pairs
 * for the smoothed MSE, the smoothed error-tracking signal, and the last level and trend.
 */
package com.midedor.maeintegration.publicapi.forecast.holtwinters;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;

/**
 * Statistics of the Holt-Winters forecast.
 */
public interface HoltWintersStatisticsIF extends ForecastStatisticsIF {
  public double getSmoothMSE();

  public void setSmoothMSE(double smse);

  public double getSmoothErrorTracking();

  public void setSmoothErrorTracking(double sErrTrackSig);

  public double getLastLevel();

  public void setLastLevel(double lastLevel);

  public double getLastTrend();

  public void setLastTrend(double lastTrend);
}
