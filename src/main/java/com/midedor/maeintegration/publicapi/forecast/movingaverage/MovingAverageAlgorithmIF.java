/*
 * Declares the moving-average forecast as a ForecastAlgorithmIF with a settable seasonality, raw
 * and normalized window weights that can each be set and read, and short arrays of final outliers
 * and system masks.
 */
package com.midedor.maeintegration.publicapi.forecast.movingaverage;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;

/**
 * Moving-average forecast, optionally weighted and deseasonalized.
 */
public interface MovingAverageAlgorithmIF extends ForecastAlgorithmIF {
  public void setSeasonality(SeasonalityIF seasonality);

  public SeasonalityIF getSeasonality();

  /**
   * @return the weights of the window, oldest period first
   */
  public double[] getMovingAverageWgts();

  public void setMovingAverageWgts(double[] movingAverageWgts);

  public double[] getNormalizedMovingAvgWgts();

  public void setNormalizedMovingAvgWgts(double[] normalizedMovingAvgWgts);

  public short[] getFinalOutlier();

  public short[] getSystemMask();
}
