package com.midedor.maeintegration.publicapi.forecast.avsgraves;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;

/**
 * This interface describes the statistics of the Graves type forecasting algorithm.
 *
 */

public interface AVSGravesStatisticsIF extends ForecastStatisticsIF {
  /**
   * Returns the number of outliers adjusted by the system.
   *
   * @return short number of outliers removed
   */
  public short getNumSysAdjOutlier();

  /**
   * set the number of outliers with sys adj flag
   *
   * @param numSysAdjOutlier number of outliers
   */
  public void setNumSysAdjOutlier(short numSysAdjOutlier);

  /**
   * get the mad percentage, MADP
   */
  public double getMadP();

  /**
   * set mad percentage or MADP
   *
   * @param madP mad percentage
   */
  public void setMadP(double madP);

  /**
   * get the sign error
   */
  public double getSignError();

  /**
   * set Sign error result
   *
   * @param signError sign error
   */
  public void setSignError(double signError);

  /**
   * get trend stat
   */
  public double getTrend();

  /**
   * set the trend stat
   *
   * @param trend trend stat
   */
  public void setTrend(double trend);

  /**
   * get standard error
   */
  public double getStandardError();

  /**
   * set standard error of statistics
   *
   * @param standardError standard error
   */
  public void setStandardError(double standardError);

  /**
   * get the tracking signal
   */
  public double getTrackingSignal();

  /**
   * set the tracking signal
   *
   * @param trackingSignal tracking signal
   */
  public void setTrackingSignal(double trackingSignal);

  /**
   * get smooth demand size value.
   */
  public double getSmoothDmdSize();

  /**
   * set Smooth dmand size
   *
   * @param smoothDmdSize smooth demand size
   */
  public void setSmoothDmdSize(double smoothDmdSize);

  /**
   * get maximum demand value
   */
  public double getMaxDmd();

  /**
   * set max demand value
   *
   * @param maxDmd max demand
   */
  public void setMaxDmd(double maxDmd);

  /**
   * get min demand value
   */
  public double getMinDmd();

  /**
   * set minimum demand value
   *
   * @param minDmd min demand
   */
  public void setMinDmd(double minDmd);

  /**
   * Last de season fitted history, this is the last value from the XSMOOTH operation that is used.
   */
  public double getLastDeSeasonFittedHist();

  /**
   * Last de season fitted history, this is the last value from the XSMOOTH operation that is used.
   *
   * @param lastDeSeasonFittedHist last de season fitted history value
   */
  public void setLastDeSeasonFittedHist(double lastDeSeasonFittedHist);

  /**
   * last max demand value was used in calculation, get the last t max value.
   */
  public double getLastTmax();

  /**
   * last max demand value was used in calculation, set last t max value.
   *
   * @param lastTmax last t max value
   */
  public void setLastTmax(double lastTmax);
}
