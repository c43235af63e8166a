/*
 * Declares the linear-regression statistics on top of ForecastStatisticsIF as getter and setter
 * pairs: level and trend, the fit measures R-square, adjusted R-square, standard error and
 * Durbin-Watson statistic, and counts of events, observations, used periods, terms, outliers, and
 * masked, smoothed and system-masked periods.
 */
package com.midedor.maeintegration.publicapi.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;

/**
 * Statistics of the linear-regression forecasts.
 */
public interface LinRegStatisticsIF extends ForecastStatisticsIF {
  public double getLevel();

  public void setLevel(double level);

  public double getTrend();

  public void setTrend(double trend);

  public double getRSquare();

  public void setRSquare(double rSquare);

  public double getStandardError();

  public void setStandardError(double standardError);

  public double getAdjustedRSquare();

  public void setAdjustedRSquare(double adjustedRSquare);

  public double getDurbinWatsonStatistic();

  public void setDurbinWatsonStatistic(double durbinWatsonStatistic);

  /**
   * The counts are shorts, so each is limited to 32767.
   */
  public short getNumEvent();

  public void setNumEvent(short numEvent);

  public short getNumHistObserv();

  public void setNumHistObserv(short numHistObserv);

  public short getNumHistPerUsed();

  public void setNumHistPerUsed(short numHistPerUsed);

  public short getNumModelTerm();

  public void setNumModelTerm(short numModelTerm);

  public short getNumOutlier();

  public void setNumOutlier(short numOutlier);

  public short getNumPerMask();

  public void setNumPerMask(short numPerMask);

  /**
   * generateLinearForecast in LinRegAlgorithm takes its numPerSmooth as a short as well, and
   * treats 0 there as no smoothing.
   */
  public short getNumPerSmooth();

  public void setNumPerSmooth(short numPerSmooth);

  public short getNumSystemMask();

  public void setNumSystemMask(short numSystemMask);
}
