package com.midedor.maeintegration.publicapi.dc.dcAlgorithm;

/**
 * The return object from calls made to {@link DCAlgorithmIF#fvar(TimeSeriesIF,TimeSeriesIF)} or {@link DCAlgorithmIF#fvar(double,double,int,int)}, containing the F-test to
 * determine whether or not two distributions have significantly different variances, and the variances.
 */
public final class DCFvar {

  private double F;
  private double P;
  private double variance1;
  private double variance2;

  /**
   * Default constructor
   * @param F  The F-statistic
   * @param P  The probability of significance
   * @param variance1 Variance of one set
   * @param variance2 Variance of the other set
   */
  public DCFvar(double F, double P, double variance1, double variance2) {
    // The constructor takes P before the two variances, and all four arguments are double, so
    // swapping any two still compiles and silently mislabels the results.
    this.F = F;
    this.P = P;
    this.variance1 = variance1;
    this.variance2 = variance2;
  }

  /**
   * Returns the F-statistic
   * @return The F-statistic
   */
  public double get_F () {
    return F;
  }

  /**
   * Returns the probability
   * @return The probability
   */
  public double get_P () {
    return P;
  }

  /**
   * Returns the variance for dataset 1
   * @return The variance for dataset 1
   */
  public double get_var1 () {
    return variance1;
  }

  /**
   * Returns the variance for dataset 2
   * @return The variance for dataset 2
   */
  public double get_var2 () {
    return variance2;
  }

}
