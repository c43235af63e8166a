/*
 * Declares the Lewandowski statistics on top of ForecastStatisticsIF as one getter and setter pair
 * per value: the last tracking signal, relative trend, MAD and MAD over mean, relative and
 * normalized errors, history and fitted forecast, the trend range and average, and the initial
 * mean quantity.
 */
package com.midedor.maeintegration.publicapi.forecast.lewandowski;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;

/**
 * This interface describes the statistics of the Lewandowski forecasting algorithm.
 */
public interface LewandowskiStatisticsIF extends ForecastStatisticsIF {
  /**
   * AWS is the tracking signal, smoothed error over MAD, that getAWSAtIndex gives per index in
   * LewandowskiAlgorithmPerformanceIF.
   */
  public double getLastAWS();

  public void setLastAWS(double lastAWS);

  public double getLastRelTrend();

  public void setLastRelTrend(double lastRelTrend);

  public double getLastMADDivM();

  public void setLastMADDivM(double lastMADDivM);

  public double getLastRelError();

  public void setLastRelError(double lastRelError);

  public double getLastHist();

  public void setLastHist(double lastHist);

  public double getLastFittedFcst();

  public void setLastFittedFcst(double lastFittedFcst);

  public double getMinTrend();

  public void setMinTrend(double minTrend);

  public double getMaxTrend();

  public void setMaxTrend(double maxTrend);

  public double getAvgRelTrend();

  public void setAvgRelTrend(double avgRelTrend);

  public double getLastNormFcstErr();

  public void setLastNormFcstErr(double lastNormFcstErr);

  public double getLastMAD();

  public void setLastMAD(double lastMAD);

  public double getInitialLewMeanQty();

  public void setInitialLewMeanQty(double initialLewMeanQty);
}
