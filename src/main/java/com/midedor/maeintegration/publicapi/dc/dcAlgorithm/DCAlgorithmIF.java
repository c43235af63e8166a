package com.midedor.maeintegration.publicapi.dc.dcAlgorithm;

import com.midedor.maeintegration.publicapi.dc.timeSeries.TimeSeriesIF;

/**
 * This interface is used as the API to the common statistical algorithms. These algorithms are to be used either by
 * themselves, or by the forecasting objects.
 *
 */
public interface DCAlgorithmIF {
  /**
   * This method calculates the seasonal indices for a time series
   *
   * @param histdemand The historical demand, as a {@link TimeSeriesIF}
   * @param seasonBase The seasonal base, as an integer
   * @param order      The order of the moving average, as an integer
   * @param seasonType The method to use for tranforming the time series into a seasonal indices. Values from
   *                   {@link DCAlgorithmConstants} are valid.
   *
   * @return The {@link DCSeasonalAdjusters} containing the seasonal indices and an ANOVA test.
   */
  public DCSeasonalAdjusters smooth(TimeSeriesIF histdemand, int seasonBase, int order, short seasonType) throws IllegalArgumentException;

  /**
   * This method is used to perform a one-way ANOVA test to get the F-statistic and log-transformed p-value of the data
   * passed.
   *
   * @param data The data to perform the ANOVA test on, as a ragged array, double[][].
   *
   * @return The {@link DCAnova} with the F-statistic and log-transformed p-value.
   */
  public DCAnova anova(double[][] data) throws Exception;

  /**
   * This method is used to calculate the poisson chi-square statistic for one time series or two time series, with the 
   * flag determining if the p value returned will be logarithmically transformed or not.
   * 
   * @param hist The {@link TimeSeriesIF} to perform the calculation on.
   * @param yates A flag to determine if Yates' continuity correction is applied.
   * 
   * @return The {@link DCChisq} with the chi-square statistic and the log-transformed p-value.
   */
  public DCChisq chisq(TimeSeriesIF hist, boolean yates) throws Exception;

  /**
   * This method is used to calculate the poisson chi-square statistic for one time series or two time series, with the 
   * flag determining if the p value returned will be logarithmically transformed or not.
   * 
   * @param ts1 The {@link TimeSeriesIF} to perform the calculation on.
   * @param ts2 The {@link TimeSeriesIF} to perform the calculation on.
   * @param yates A flag to determine if Yates' continuity correction is applied.
   * 
   * @return The {@link DCChisq} with the chi-square statistic and the log-transformed p-value.
   */
  public DCChisq chisq(TimeSeriesIF ts1, TimeSeriesIF ts2, boolean yates) throws Exception;

  /**
   * This method is used to deseasonalize the {@link TimeSeriesIF} passed to the method. The user also passes in the
   * seasonal basis and the seasonality type. The return is the non-seasonal time series, along with an ANOVA test
   * result.
   *
   * @param target     The {@link TimeSeriesIF} to deseasonalize.
   * @param seasonBase The seasonality basis.
   * @param seastype   The seasonality type.
   *
   * @return The {@link DCSeasonalAdjusters} containing the non-seasonal time series.
   */
  public DCSeasonalAdjusters dcomp(TimeSeriesIF target, int seasonBase, short seastype);

  /**
   * This method is used so F-statistics may be calculated for population variances. The method allows a user to string
   * together batches of data as control or test data. If there is a significant difference in the calculated variances,
   * the return object will report that, providing the F-statistic, the variances, and the log-transformed
   * p-value.
   *
   * @param dsd1 The {@link TimeSeriesIF} containing some data.
   * @param dsd2 The {@link TimeSeriesIF} containing some other data.
   *
   * @return The {@link DCFvar} with the F-statistic, the variances, and the log-transformed p-value.
   */
  public DCFvar fvar(TimeSeriesIF dsd1, TimeSeriesIF dsd2) throws Exception;

  /**
   * Additional variance calculation method.
   *
   * @param v1  Variance of the first data set.
   * @param v2  Variance of the second data set
   * @param df1 Degrees of freedom in sample 1
   * @param df2 Degrees of freedom in sample 2
   *
   * @return The {@link DCFvar} with the F-statistic, the variances, and the log-transformed p-value.
   */
  public DCFvar fvar(double v1, double v2, int df1, int df2) throws Exception;

  /**
   * Student's t test for comparing two means. Use this method when you have two values and n data points for each, and
   * you wish to test whether there is a significant difference between the two means relative to the statistical
   * variance in the data.
   *
   * @param a Array containing n measurements
   * @param b Array containing n measurements
   *
   * @return Two-tailed significance level (unsigned)
   */
  public double tmean(double[] a, double[] b) throws Exception;

}
