package com.midedor.maeintegration.publicapi.forecast.crostons;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;

/**
 * Croston's forecast of intermittent demand: the smoothed demand size over the smoothed interval
 * between demands.
 */
public interface CrostonsAlgorithmIF extends ForecastAlgorithmIF {
  /**
   * @return the demand rate of each history period
   */
  public double[] getDemandRate();

  public short[] getFinalOutlier();

  public short[] getSystemMask();
}
