/*
 * Declares the Holt-Winters forecast as a ForecastAlgorithmIF with a seasonality that can be set
 * and read back, plus per-period short arrays of final outliers and system masks.
 */
package com.midedor.maeintegration.publicapi.forecast.holtwinters;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;

/**
 * Holt-Winters forecast: smoothed level, trend and seasonal adjusters.
 */
public interface HoltWintersAlgorithmIF extends ForecastAlgorithmIF {
  public void setSeasonality(SeasonalityIF seasonality);

  public SeasonalityIF getSeasonality();

  public short[] getFinalOutlier();

  public short[] getSystemMask();
}
