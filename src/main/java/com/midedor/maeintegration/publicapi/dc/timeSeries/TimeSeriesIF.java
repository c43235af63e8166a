package com.midedor.maeintegration.publicapi.dc.timeSeries;

import java.util.Vector;

/**
 * This interface provides the guidance for implementing time series math. It does form an implicit contract with the
 * forecasting algorithm, that this time series object passed will implement the built-in math functions.
 *
 *
 * This interface provides a data structure much like an array, but it has been fitted to provide the essential
 * increments and decrements used in mathematical operations passed the capability of the base Java class. This class
 * implies an ability to do these operations on time series, such as adding, subtracting, multiplying, dividing time
 * series, while also determining a dot product, auto- and cross-correlation, etc.
 *
 */

public interface TimeSeriesIF {

  /**
   * Get a deep copy of this time series
   *
   * @return The deep copy
   */
  public TimeSeriesIF getCopy();

  /**
   * Returns a reference to the data contained in this time series object
   *
   * @return This time series object in vector format.
   */
  public Vector toVector();

  /**
   * Returns a new array containing all the elements of this time series object
   *
   * @return Array containing the the elements of this time series object.
   */
  public double[] toArrayOfDoubles();

  /**
   * Returns a new time series containing the first elements in this time series object. The as
   * many items as specified by
   * <code>n</code> are returned, starting with the first item in the list. Any points past
   * <code>n</code> are not included in the list.
   *
   * @param n The number of elements to include in the subset, beginning with the first item in
   *          the time series.
   *
   * @return A new time series containing the specified head of this time series object
   */
  public TimeSeriesIF head(int n);

  /**
   * Returns a new time series containing the last elements in this time series object. The as
   * many items as specified by
   * <code>n</code> are returned, starting with the last item in the list. Any points before
   * <code>length() - n - 1</code> are not included in the list.
   *
   * @param n The number of elements to include in the subset, ending with the last item in the
   *          time series.
   *
   * @return A new time series containing the specified tail of this time series object
   */
  public TimeSeriesIF tail(int n);


  /**
   * Returns a new time series containing elements in this time series object between the index
   * <code>start</code> and the index <code>stop-1</code> inclusive
   *
   * @param start The starting index into this time series
   * @param stop  The stopping index into this time series
   *
   * @return A new time series containing the specified subset of this time series object
   *
   * @throws IllegalArgumentException If either <code>start</code> or <code>stop</code> are outside the range of
   *                                  the time series, or if <code>stop-1 < start</code>
   */
  public TimeSeriesIF subset(int start, int stop) throws IllegalArgumentException;

  /**
   * Method to add a specified time series to the time series in this object
   *
   * @param datum The time series to add to this time series
   *
   * @return A new time series, the sum of the two time series
   */
  public TimeSeriesIF add(TimeSeriesIF datum);

  /**
   * Method to subtract a specified time series from the time series in this object
   *
   * @param datum The time series to subtract from this time series
   *
   * @return A new time series, the difference of the two
   */
  public TimeSeriesIF subtract(TimeSeriesIF datum);

  /**
   * Method to multiply a specified time series with the time series in this object
   *
   * @param datum The time series to multiply with this time series
   *
   * @return A new time series, the product of the two time series
   */
  public TimeSeriesIF multiply(TimeSeriesIF datum);

  /**
   * Method to divide the time series in this object by a specified time series
   *
   * @param datum The time series to divide by in this time series
   *
   * @return A new time series, the quotient of the two time series
   */
  public TimeSeriesIF divide(TimeSeriesIF datum);

  /**
   * Method to perform a dot product between this time series and a specified time series
   *
   * @param datum The second time series to multiply with this time series
   *
   * @return The dot product of the two time series
   */
  public double dot(TimeSeriesIF datum);

  /**
   * This method is used to find the minimum value in the time series
   *
   * @return The time series' minimum
   */
  public double getMinValue();

  /**
   * This method is used to find the maximum value in the time series
   *
   * @return The Time series' maximum
   */
  public double getMaxValue();

  /*
   * This method is used to find all of the positive values in a time series
   *
   * @return A new time series object with all of the positive numbers from this object
   */
  public TimeSeriesIF getPositiveValues();

  /*
   * This method is used to find all of the negative values in a time series
   *
   * @return A new time series object with all of the negative numbers from this object
   */
  public TimeSeriesIF getNegativeValues();

  /*
   * This method is used to get all of the non-zero values in a time series
   *
   * @return A new time series object with all of the non-zero values from the time series
   */
  public TimeSeriesIF getNonZeroValues();

  /**
   * This method is used to get how large the time series is
   *
   * @return The number of elements in the time series
   */
  public int getSize();

  /**
   * This method returns the sum of all of the elements in the time series
   *
   * @return The linear sum of the time series
   */
  public double getSum();

  /**
   * This method returns the sum of squares of the elements in the time series
   *
   * @return The dot product of the time series with itself
   */
  public double getSSQ();

  /**
   * This method call will return the mean of the time series
   *
   * @return The arithmetic mean of the time series' values
   */
  public double getMean();

  /**
   * This method will return the variance of the time series
   *
   * @param ddof The number of degrees of freedom
   *
   * @return The arithmetic variance of the time series
   *
   * @see #getStdDev(int)
   * @see #getVariance()
   */
  public double getVariance(int ddof);

  /**
   * This method will return the variance of the time series. The number of degrees of freedom is 1.
   *
   * @return The arithmetic variance of the time series
   *
   * @see #getVariance(int)
   * @see #getStdDev()
   */
  public double getVariance();

  /**
   * This method will return the standard deviation of the time series
   *
   * @param ddof Number of degrees of freedom
   *
   * @return The arithmetic standard deviation of the time series. WARNING Vector must have at least as many elements as there are degrees of freedom
   *
   * @see #getVariance(int)
   * @see #getStdDev()
   */
  public double getStdDev(int ddof);

  /**
   * This method will return the standard deviation of the time series. The number of degrees of freedom is 1.
   *
   * @return The arithmetic standard deviation of the time series
   *
   * @see #getStdDev(int)
   * @see #getVariance()
   */
  public double getStdDev();

  /**
   * This method call will access the getVariance() method, taking the number of degrees of freedom as a parameter. This result is used to calculate the coefficient of
   * variation
   *
   * @param ddof Degrees of freedom for the time series
   *
   * @return The coefficient of variation of the time series
   *
   * @see #getCV()
   * @see #getVariance(int)
   */
  public double getCV(int ddof);

  /**
   * This method call will access the getVariance() method, using the default number of degrees of freedom as one. This result is used to calculate the coefficient of
   * variation.
   *
   * @return The coefficient of variation of the time series
   *
   * @see #getCV(int)
   * @see #getVariance()
   */
  public double getCV();

  /**
   * Calculate auto-correlation coefficient
   *
   * @param m Requested lag
   *
   * @return {@link Acorr} The calculated autocorrelation coefficient and a refrence to the probability of significance
   *
   * @see Acorr
   */
  public Acorr acorr(int m) throws IllegalArgumentException;

  /**
   * Calculate auto-correlation coefficients
   *
   * @param minlag Beginning lag to start calculations with, inclusive
   * @param maxlag Ending lag to calculate, exclusive
   *
   * @return An array of {@link Acorr}, one for each of the requested lags.
   *
   * @see Acorr
   */
  public Acorr[] acorr(int minlag, int maxlag) throws IllegalArgumentException;

  /**
   * Calculate auto-differences at lag(s) <code>m</code>
   *
   * @param m Time lag(s) for the calculations being performed
   *
   * @return A new time series with all autodiffs performed
   */
  public TimeSeriesIF adiff(int m) throws IllegalArgumentException;

  /**
   * Smooth time series using the DC Library SMOOTH algorithm.
   *
   * @param per Smoothing period
   * @param order Order of the moving average
   *
   * @return The smoothed time series
   */
  public TimeSeriesIF smooth(int per, int order);

  /**
   * Calculate the coefficient of determination <code>r^2</code> between the calling and passed time series objects.
   *
   * @param other The other time series to correlate with
   *
   * @return The coefficient of determination
   */
  public Rsqd rsqd(TimeSeriesIF other);

  /**
   * Calculate and return the Durbin-Watson statistic for this time series
   *
   * @return The Durbin-Watson statistic
   */
  public DurbinWatson durbinWatson() throws IllegalArgumentException;

  /**
   * Fit the time series' values to a specified curve type
   *
   * @param ivar  The independent variable, in the form of a time series whose length is equivalent to the callout
   *              time series' length
   * @param ifunc The function to fit the time series to. May be a good idea to use the package constants as defined in
   *              {@link DCAlgorithmConstants}
   *
   * @return A {@link CurveFit} showing the fitted time series, along with the a, b, and r<sup>2</sup> values
   */
  public CurveFit curvefit(TimeSeriesIF ivar, short ifunc) throws IllegalArgumentException;

  /**
   * Fit the time series values to a specified curve type. The independent variable will be converted to a time series with values {@code (t=0:1:[length(this)-1])}
   *
   * @param ifunc The function to fit the time series to. It is suggested that the package constants as defined in {@link DCAlgorithmConstants} be used to accomplish this
   *
   * @return A {@link CurveFit} showing the fitted time series, along with the a, b, and r<sup>2</sup> values
   *
   * @see #curvefit(TimeSeriesIF,short)
   */
  public CurveFit curvefit(short ifunc) throws IllegalArgumentException;

  /**
   * Fit a line <code>y = ax + b</code> through a two dimensional collection of points using the Least Absolute Deviations (LAD) method
   *
   * @param x X-axis component of the curve to fit
   *
   * @return Object containing the fitted curve, along with many useful statistics
   */
  public LadFit ladfit(TimeSeriesIF x);

  /**
   * Fit a line <code>y = ax + b</code> through a series of point values using the Least Absolute Deviations (LAD) method. This is performed with a pseudo-x values of
   * {@code (x=0:1:[length(this)-1])}
   *
   * @return Object containing the fitted curve, along with many useful statistics
   */
  public LadFit ladfit();

  /**
   * Calculate the pearson correlation and its probability between the passed data sets. The data passed must be the same length
   *
   * @param othertsif Second data set to calculate the correlation with
   *
   * @return An object containing the calculated pearson correlation <code>r</code>, as well as the transformed probability <code>P</code>
   */
  public Corr pearson(TimeSeriesIF othertsif);

  /**
   * This method is used to determine if there is an outlier in a data set. This is performed by using the Grubb's test on the data. The input data set X may be anything -
   * X will be compressed to a representation of {@latex.inline $y \in \{0,1\} $}, where {@latex.inline $y_{i} = 0$} implies {@latex.inline $X_{i} <= 0$}, {@latex.inline 
   * $y_{i} = 1$} implies {@latex.inline $X_{i} > 0$}. This class will thus consider the outlier locations
   * of the input data set {@latex.inline $\{k|y_{k} = 1\}$}. This reduction is performed because it is possible that the caller may have used their own method for determining
   * if a given period in a given data set should be used for this method or not. In that case, if they pass the indices that they wish to test back to this method,
   * and this method alleviates many stress points associated with indexing and retaining appropriate indices. The availiblity of choice of confidence theta allows the
   * user to determine the confidence of this method. This is performed by choosing the {@latex.inline $t_{\theta/2}$} statistic from a {@latex.inline $t_{\theta/2, v-2}$} 
   * distribution. This method truncates the value of {@latex.inline $t_{\theta/2, v-2}$} to two decimal places, and uses the checks to 0.1 of that value. 
   *
   * @param theta The requested confidence data, should be (0,1] - used to extract the {@latex.inline $t_{\theta, v-2}$} statistic from the {@latex.inline $t_{\theta, v-2}$} 
   *              distribution in order to determine the critical value used in the method.
   *
   * @return A {@link Grubbtest} if an outlier was found, null otherwise
   *
   * @see Grubbtest
   */
  public Grubbtest grubbtest(double theta) throws Exception;

  /**
   * This method is used to determine if there is an outlier in a data set. This is performed by using the Grubb's test on the data. The input data set X may be anything -
   * X will be compressed to a representation of {@latex.inline $y \in \{0,1\} $}, where {@latex.inline $y_{i} = 0$} implies {@latex.inline $X_{i} <= 0$}, {@latex.inline 
   * $y_{i} = 1$} implies {@latex.inline $X_{i} > 0$}. This class will thus consider the outlier locations
   * of the input data set {@latex.inline $\{k|y_{k} = 1\}$}. This reduction is performed because it is possible that the caller may have used their own method for determining
   * if a given period in a given data set should be used for this method or not. In that case, if they pass the indices that they wish to test back to this method,
   * and this method alleviates many stress points associated with indexing and retaining appropriate indices. The availiblity of choice of confidence theta allows the
   * user to determine the confidence of this method. This is performed by choosing the {@latex.inline $t_{\theta/2}$} statistic from a {@latex.inline $t_{\theta/2, v-2}$} 
   * distribution. This method truncates the value of {@latex.inline $t_{\theta/2, v-2}$} to two decimal places, and uses the checks to 0.1 of that value. 
   *
   * @param theta The requested confidence data, should be (0,1] - used to extract the {@latex.inline $t_{\theta, v-2}$} statistic from the {@latex.inline $t_{\theta, v-2}$} 
   *              distribution in order to determine the critical value used in the method.
   * @param n The number of values
   *
   * @return A {@link Grubbtest} if an outlier was found, null otherwise
   *
   * @see Grubbtest
   */
  public Grubbtest grubbtest(double theta, int n) throws Exception;

  /**
   * This method is used to calculate the natural logarithm, ln, of the values in a {@link TimeSeriesIF}. This is a one-to-one correspondence between the data in the 
   * original time series, and the data in the new time series, returned by this method.
   * @return The time series of logirithmically transformed values
   * @see #exp()
   */
  public TimeSeriesIF log();

  /**
   * This method is used to raised e to the power of the values in a {@link TimeSeriesIF}. This is a one-to-one correspondence between the data in the 
   * original time series, and the data in the new time series, returned by this method.
   * @return The time series of exponentiated values
   * @see #log()
   */
  public TimeSeriesIF exp();

  /**
   * This method is used to deseasonalize a time series with supplied seasonal indices, period length, and seasonality type. If the 
   * seasonality type is multiplicative, the indices provided will be dividends in the equation. If the seasonality type is 
   * additive, the indices provided will be subtrahends in the equation.
   * @param adjusters The seasonal adjustors used to calculate the deseasonalized values.
   * @param seasonLength The length of seasonality
   * @param seasonType The seasonality type
   * @return The deseasonalized time series
   */
  public TimeSeriesIF deseasonalize(TimeSeriesIF adjusters, int seasonLength, short seasonType) throws IllegalArgumentException;
}
