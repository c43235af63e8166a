package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class gives the object creator location for values of an autocorrelation test then easy retrieval using the {@link #get_r()} and 
 * {@link #get_P()} methods.
 */
public final class Acorr {

  private double r;
  private double P;

  /**
   * Default constructor
   * @param r The autocorrelation coefficient
   * @param P The probability
   */
  public Acorr(double r, double P) {
    // Both values are kept exactly as given; nothing here checks that r lies in [-1, 1] or that P
    // is in [0, 1].
    this.r = r;
    this.P = P;
  }

  /**
   * Returns the autocorrelation coefficient
   * @return The autocorrelation coefficient
   */
  public double get_r () {
    return r;
  }

  /**
   * Returns the calculated probability
   * @return The calculated probability
   */
  public double get_P () {
    return P;
  }

}
