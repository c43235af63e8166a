package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class provides the object creator a location to store the results from a Durbin-Watson test on a {@link TimeSeriesIF}
 */
public final class DurbinWatson {

  private double dw;
  private double P;

  /**
   * Default constructor
   * @param dw The Durbin-Watson statistic
   * @param P Probability
   */
  public DurbinWatson(double dw, double P) {
    // Both values are stored without range checks, and the instance is never modified afterwards.
    this.dw = dw;
    this.P = P;
  }

  /**
   * Returns the Durbin-Watson statistic
   * @return The Durbin-Watson statistic
   */
  public double get_dw () {
    return dw;
  }

  /**
   * Returns the probability
   * @return The probability
   */
  public double get_P () {
    return P;
  }

}
