package com.midedor.maeintegration.publicapi.forecast.common;

/**
 * Parameters of a supersession (new product introduction, NPI) forecast, handed in by the caller.
 */
public interface ForecastSupersessionParameterIF {
  /**
   * @return factor that scales the coefficients taken over from the superseded item
   */
  public double getNpiScalingFactor();

  /**
   * @return smoothing constant of the mean, between 0 and 1
   */
  public double getNpiMeanSmooth();

  /**
   * @return smoothing constant of the trend, between 0 and 1
   */
  public double getNpiTrendSmooth();

  /**
   * @return MSE of the superseded item's model, which the new item starts from
   */
  public double getNPIFromMSE();

  public String npiParamToString();
}
