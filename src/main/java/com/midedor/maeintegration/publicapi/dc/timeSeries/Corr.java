package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class is the return object from calling {@link TimeSeriesIF#pearson(TimeSeriesIF)}. It gives the object creator a single location for the values of a pearson 
 * correlation, and easy retrieval via calls to {@link #get_r()} and {@link #get_P()}.
 */
public final class Corr {

  private double r;
  private double P;

  /**
   * Default constructor
   * @param r Pearson coefficient of correlation
   * @param P The probability
   */
  public Corr(double r, double P) {
    // P is stored unchanged; the pearson contract calls it a transformed probability, so it need
    // not lie in [0, 1].
    this.r = r;
    this.P = P;
  }

  /**
   * Returns the pearson coefficient of correlation
   * @return The pearson coefficient of correlation
   */
  public double get_r () {
    return r;
  }

  /**
   * Returns the probability
   * @return The probability
   */
  public double get_P () {
    return P;
  }

}
