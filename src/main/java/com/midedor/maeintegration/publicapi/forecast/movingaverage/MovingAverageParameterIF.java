package com.midedor.maeintegration.publicapi.forecast.movingaverage;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;

/**
 * Parameters of the moving-average forecast, handed in by the caller.
 */
public interface MovingAverageParameterIF extends ForecastParameterIF {
  public boolean getSeasonalitysw();

  /**
   * @return 1-based season of the first history period
   */
  public int getStartSeasonIndex();

  public int getFcstLeadTime();

  public double getOutlierFactor();

  /**
   * @return 1 or 2 clip an outlier to its band, 3 replaces it by the mean
   */
  public int getOutlierOpt();

  public boolean getApplyWieghtSw();

  public int getWindowSize();

  public boolean getInitMeanOverrideSw();

  public double getInitialmeanvalue();

  public boolean isTestOutliersSw();
}
