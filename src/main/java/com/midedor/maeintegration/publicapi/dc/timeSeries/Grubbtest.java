package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class is the return object from calling {@link TimeSeriesIF#grubbtest(double)} or {@link TimeSeriesIF#grubbtest(double,int)}. It is a simple container to contain the 
 * Grubb test statistic, Z-critical value, index, mean, and standard error relative to a given degree of confidence. These values are accessed via the various get-methods, 
 * {@link #get_G()}, {@link #get_zcrit()}, {@link #get_index()}, {@link #get_mean()}, and {@link #get_stderr()}.
 */
public final class Grubbtest {

  private double G;
  private double zcrit;
  /**
   * index is a position in the series passed to grubbtest, and is meaningful only against that
   * same series.
   */
  private int index;
  private double mean;
  private double stderr;

  /** Default constructor
   * @param G The Grubbs statistic
   * @param zcrit The Z-score boundary corresponding to a chosen degree of confidence
   * @param index The index in the array with the maximum arithmetic difference from the mean
   * @param mean  The arithmetic mean of the data
   * @param stderr The standard error of the sample, approximated from the variance
   */
  public Grubbtest(double G, double zcrit, int index, double mean, double stderr) {
    // grubbtest returns null when it finds no outlier, so an instance exists only for a found
    // outlier. Callers must null-check the result before reading these values.
    this.G = G;
    this.zcrit = zcrit;
    this.index = index;
    this.mean = mean;
    this.stderr = stderr;
  }

  /**
   * Returns the Grubbs statistic
   * @return The Grubbs statistic
   */
  public double get_G () {
    return G;
  }

  /**
   * Returns the Z-score boundary corresponding to a chosen degree of confidence
   * @return The Z-score boundary corresponding to a chosen degree of confidence
   */
  public double get_zcrit () {
    return zcrit;
  }

  /**
   * Returns the index in the array with the maximum arithmetic difference from the mean
   * @return The index in the array with the maximum arithmetic difference from the mean
   */
  public int get_index () {
    return index;
  }

  /**
   * Returns the arithmetic mean of the data
   * @return The arithmetic mean of the data
   */
  public double get_mean () {
    return mean;
  }

  /**
   * Returns the standard error of the sample, approximated from the variance
   * @return The standard error of the sample, approximated from the variance
   */
  public double get_stderr () {
    return stderr;
  }

}
