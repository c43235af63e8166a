package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class is the return object from a call to {@link TimeSeriesIF#rsqd(TimeSeriesIF)}. It stores <code>r<sup>2</sup></code>, <code>r</code>, and the probability. These are 
 * retrieveable via {@link #get_rsq()}, {@link #get_r()}, and {@link #get_P()}.
 */
public final class Rsqd {

  private double rsq;
  private double r;
  private double P;

  /** Default constructor
   * @param rsq r<sup>2</sup>
   * @param r The pearson coefficient of correlation
   * @param P The probability
   */
  public Rsqd(double rsq, double r, double P) {
    // rsq and r are stored independently and neither is derived from the other, so they are
    // consistent only if the caller passes consistent values.
    this.rsq = rsq;
    this.r = r;
    this.P = P;
  }

  /**
   * Returns r<sup>2</sup>
   * @return r<sup>2</sup>
   */
  public double get_rsq () {
    return rsq;
  }

  /**
   * Returns the pearson coefficient of correlation
   * @return The pearson coefficient of correlation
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
