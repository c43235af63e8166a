package com.midedor.maeintegration.publicapi.dc.dcAlgorithm;

/**
 * Return object from {@link DCAlgorithmIF#chisq(TimeSeriesIF,boolean)} or {@link DCAlgorithmIF#chisq(TimeSeriesIF,TimeSeriesIF,boolean)}
 */
public final class DCChisq {

  private double chisq;
  /**
   * P is stored as given, so whether it is log-transformed depends on the logp flag passed to
   * chisq.
   */
  private double P;

  /** Default constructor
   * @param chisq The chi-square statistic
   * @param P The probability
   */
  public DCChisq(double chisq, double P) {
    this.chisq = chisq;
    this.P = P;
  }

  /** Returns the chi-square statistic
   * @return The chi-square statistic
   */
  public double get_chisq() {
    return chisq;
  }

  /** Returns the probability
   * @return The probability
   */
  public double get_P() {
    return P;
  }

}
