package com.midedor.maeintegration.publicapi.forecast.avsgraves;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;

/**
 * This interface describes the Graves type forecasting algorithm.
 *
 */

public interface AVSGravesAlgorithmIF extends ForecastAlgorithmIF {
  public void setSeasonality(SeasonalityIF seasonality);

  public SeasonalityIF getSeasonality();

  /**
   * Sets the user mask.
   *
   * @param usermask Boolean array with size of history and forecast, and with a false value indicating a bad value.
   */
  public void setUserMask(boolean[] usermask);

  /**
   * The system mask is short[] rather than boolean[] like the user mask, so each period can carry
   * more than two states.
   */
  public short[] getSystemMask();

  public double[] getTrackingSignal();

  public double[] getMadP();

  public boolean isMovHolEffected();


  public void setMovHolEffected(boolean movHolEffected);
}
