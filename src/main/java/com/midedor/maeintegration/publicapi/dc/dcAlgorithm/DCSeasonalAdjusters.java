package com.midedor.maeintegration.publicapi.dc.dcAlgorithm;

import com.midedor.maeintegration.publicapi.dc.timeSeries.TimeSeriesIF;

/**
 * This class provides a return for the {@link DCAlgorithmIF#smooth(TimeSeriesIF,int,int,short)} call, containing the seasonal adjusters created, as well as the anova 
 * table obtained when testing the results.
 */
public final class DCSeasonalAdjusters {

  private TimeSeriesIF adjusters;
  private double[][] anova_array;

  /**
   * Default constructor
   * @param adjusters The calculated seasonal indices, stored as a {@link TimeSeriesIF}
   * @param anova_array A ragged array containing the ANOVA test results used to validate the seasonal adjusters
   */
  public DCSeasonalAdjusters(TimeSeriesIF adjusters, double[][] anova_array) {
    // The anova array is kept by reference, not copied, so the caller and get_anova_array share
    // one array and edits through either are seen by both.
    this.adjusters = adjusters;
    this.anova_array = anova_array;
  }

  /**
   * Returns the seasonal adjusters stored in the return object
   * @return The seasonal adjusters stored in the return object
   */
  public TimeSeriesIF get_adjusters () {
    return adjusters;
  }

  /**
   * Returns the stored ANOVA test results
   * @return The stored ANOVA test results
   */
  public double[][] get_anova_array () {
    return anova_array;
  }

}
