package com.midedor.maeintegration.publicapi.forecast.holtwinters;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;

/**
 * Parameters of the Holt-Winters forecast, handed in by the caller.
 */
public interface HoltWintersParameterIF extends ForecastParameterIF {
  /**
   * @return 0 no trend, 1 damped linear trend
   */
  public int getTrendMethod();

  /**
   * @return 0 no seasonality, 1 multiplicative, 2 additive
   */
  public int getSeasonalityOpt();

  /**
   * @return 1-based season of the first history period
   */
  public int getStartSeasonIndex();

  public int getFcstLeadTime();

  public boolean getSmoothProfileSw();

  /**
   * @return true to start from the seasonality's input values
   */
  public boolean getSeasonalityProfileSw();

  public double getOutlierFactor();

  /**
   * @return 1 or 2 clip an outlier to its band, 3 replaces it by the mean
   */
  public int getOutlierOpt();

  public boolean getParamOptimizSw();

  public int getHoldoutPeriod();

  public boolean getInitMeanOverrideSw();

  public double getInitialLevel();

  public double getInitialTrend();

  public double getTrendDamp();

  public double getMSESmooth();

  public double getLevelSmooth();

  public double getSeasonalSmooth();

  public double getTrendSmooth();

  public boolean isSmoothLevelTrend();

  public boolean isTestOutliersSw();

  /**
   * @return one weight per forecast period
   */
  public double[] getPeriodWeight();
}
