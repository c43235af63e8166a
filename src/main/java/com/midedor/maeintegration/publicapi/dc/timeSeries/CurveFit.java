package com.midedor.maeintegration.publicapi.dc.timeSeries;

/**
 * This class is the work-around for having multiple return values from {@link TimeSeriesIF#curvefit(short)} and {@link TimeSeriesIF#curvefit(TimeSeriesIF,short)}. 
 * The class is a mere container for values obtained by calling these methods. The values are then obtainable by calls to the "get methods", 
 * {@link #get_a()}, {@link #get_b()}, {@link #get_rsq()}, {@link #get_sea()}, {@link #get_seb()}, {@link #get_ser()}, and {@link #get_fittedhist()}.
 */
public final class CurveFit {

  private TimeSeriesIF fittedhist;
  private double a;
  private double b;
  private double rsq;
  private double sea;
  private double seb;
  private double ser;

  /**
   * Default constructor, this creates the class once the data has been put together by a call to {@link TimeSeriesIF#curvefit(short)} or {@link TimeSeriesIF#curvefit(TimeSeriesIF,short)}.
   * A {@link TimeSeriesIF} of fitted points and the fit statistics are delivered to the constructor and distributed appropriately.
   *
   * @param fittedhist The {@link TimeSeriesIF} to store the fitted points in
   * @param fit The array of fit statistics
   */
  public CurveFit(TimeSeriesIF fittedhist, double[] fit) {
    this.fittedhist = fittedhist;
    // fit must hold at least six entries in the order a, b, r², s_a, s_b, s_er. A shorter array
    // throws ArrayIndexOutOfBoundsException and a null one throws NullPointerException, so no
    // object is returned.
    this.a = fit[0];
    this.b = fit[1];
    this.rsq = fit[2];
    this.sea = fit[3];
    this.seb = fit[4];
    // Any entries past index 5 are ignored.
    this.ser = fit[5];
  }

  /**
   * Returns the {@link TimeSeriesIF} containing the fitted points stored in this return object
   * @return The {@link TimeSeriesIF} containing the fitted points stored in this return object
   */
  public TimeSeriesIF get_fittedhist () {
    return fittedhist;
  }

  /**
   * Returns <code>a</code> of the curve <code>y = ax + b</code>
   * @return <code>a</code> of the curve <code>y = ax + b</code>
   */
  public double get_a () {
    return a;
  }

  /**
   * Returns <code>b</code> of the curve <code>y = ax + b</code>
   * @return <code>b</code> of the curve <code>y = ax + b</code>
   */
  public double get_b () {
    return b;
  }

  /**
   * Returns <code>r<sup>2</sup></code>
   * @return <code>r<sup>2</sup></code>
   */
  public double get_rsq () {
    return rsq;
  }

  /**
   * Returns <code>s<sub>a</sub></code>
   * @return <code>s<sub>a</sub></code>
   */
  public double get_sea () {
    return sea;
  }

  /**
   * Returns <code>s<sub>b</sub></code>
   * @return <code>s<sub>b</sub></code>
   */
  public double get_seb () {
    return seb;
  }

  /**
   * Returns the uncertainty estimate of all the values
   * @return The uncertainty estimate of all the values
   */
  public double get_ser () {
    return ser;
  }

}
