package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class is for the object creator to store and retrieve the multiple values returned from calls made to {@link TimeSeriesIF#ladfit(TimeSeriesIF)} or 
 * {@link TimeSeriesIF#ladfit()}. These methods call the calculation <code>y = ax + b</code> by the least sum of absolute deviations method. The return from a call to
 * these methods gives a user the fitted history if the actual data were placed into the curve <code>y = ax + b</code> as determined by the least sum of absolute deviations 
 * method. The other values are <code>a</code>, <code>b</code>, average absolute deviation from the fitted line, <code>r<sup>2</sup></code>, the pearson correlation and its
 * probability.
 */
public final class LadFit {

  private TimeSeriesIF fittedhist;
  private double a;
  private double b;
  private double abdev;
  private double rsq;
  private double r;
  private double P;

  /**
   * Default constructor
   * @param fittedhist The fitted history determined by the least sum of absolute deviations method
   * @param a The constant <code>a</code> in the calculation <code>y = ax + b</code>
   * @param b The constant <code>b</code> in the calculation <code>y = ax + b</code>
   * @param abdev The average absolute deviation from the fitted line
   * @param rsq The square of the pearson correlation
   * @param r The pearson correlation
   * @param P The probability
   */
  public LadFit(TimeSeriesIF fittedhist, double a, double b, double abdev, double rsq, double r, double P) {
    // fittedhist is kept by reference, so it is the same object the caller passed in.
    this.fittedhist = fittedhist;
    // The six doubles follow in the order a, b, abdev, rsq, r, P. A swap still compiles and
    // silently mislabels the results.
    this.a = a;
    this.b = b;
    this.abdev = abdev;
    // rsq is taken as given, not computed from r, so it equals r squared only if the caller passes
    // matching values.
    this.rsq = rsq;
    this.r = r;
    this.P = P;
  }

  /**
   * Returns the fitted history if the actual data were placed into the curve <code>y = ax + b</code> as determined by the least sum of absolute deviations method
   * @return The fitted history if the actual data were placed into the curve <code>y = ax + b</code> as determined by the least sum of absolute deviations method
   */
  public TimeSeriesIF get_fittedhist () {
    return fittedhist;
  }

  /**
   * Returns the constant <code>a</code> in the calculation <code>y = ax + b</code>
   * @return The constant <code>a</code> in the calculation <code>y = ax + b</code>
   */
  public double get_a () {
    return a;
  }

  /**
   * Returns the constant <code>b</code> in the calculation <code>y = ax + b</code>
   * @return The constant <code>b</code> in the calculation <code>y = ax + b</code>
   */
  public double get_b () {
    return b;
  }

  /**
   * Returns the average absolute deviation from the fitted line
   * @return The average absolute deviation from the fitted line
   */
  public double get_abdev () {
    return abdev;
  }

  /**
   * Returns the square of the pearson correlation
   * @return The square of the pearson correlation
   */
  public double get_rsq () {
    return rsq;
  }

  /**
   * Returns the pearson correlation
   * @return The pearson correlation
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
