package com.midedor.mae.common.stat.test;

import com.midedor.mae.common.stat.MAEStatComputationException;
import com.midedor.mae.common.stat.distribution.ChiSquaredDistribution;
import com.midedor.mae.common.stat.distribution.DistributionFactory;
import com.midedor.mae.common.stat.distribution.DistributionIF;

/**
 * This class implements the Chi-square goodness of fitness test method to determine
 * if an empirical distribution fits a given theoretical distribution or not.
 * 
 * The approach is to calculate and check the X^2 statistic value against a chi-square distribution
 * with an appropriate degree of freedom. The X^2 value is calculated as follows.
 * 
 * X^2 = SUM[i=1..k] (Oi - Ei)**2/Ei
 * 
 * where Oi is the bin i frequency, Ei is expected frequency for bin i. The degree of freedom is (k-1).
 * 
 * The null hypothesis is rejected when the X^2 is large or
 *    when X^2 >= chi^2(alpha, k-1),
 * where chi^2(alpha, k-1) is the upper tail of the chi-square distribution with k-1 degrees of freedom.
 * 
 * 
 * Reference: http://en.wikipedia.org/wiki/Chi-square_test
 * 
 */
public class ChiSquareTest implements StatisticalTest
{
  // Hold the theoretical distribution to test
  private DistributionIF distribution;

  // Hold cut-off points
  private double[] cutpoints;

  // Hold an array of observations.
  private double[] observations;

  // Hold the test statistic.
  private double statistic;

  // Hold the calculated p-value.
  private double pValue;

  // Hold the degree of freedom.
  private int degreeOfFreedom;
  
  /**
   * Set the theoretical distribution for goodness of fitness test.
   * 
   * @param distribution a distribution for test.
   */
  public void setDistribution(DistributionIF distribution)
  {
    this.distribution = distribution;
  }

  /**
   * Set the cut-off points for bins used in chi-square test.
   * 
   * @param cutpoints cut-off point array.
   */
  public void setcutPoints(double[] cutpoints)
  {
    this.cutpoints = cutpoints;
  }
  
  /**
   * Set the array of observation values.
   * 
   * @param data an array of observations.
   */
  public void setObservations(double[] data)
  {
    observations = data;
  }
  
  
  /**
   * Calculate the chi-square test statistic based on the theoretical distribution with cutpoints
   * for bins required.
   * 
   * To calculate the chi-square test statistic, we first figure out number of bins and cutpoints
   * to use or not. If such information is available, we create the bins and determine how many
   * observations in each bin. These values will be used for the test statistic calculation.
   * 
   * @throws MAEStatComputationException if there are no observations
   */
  public void calcStatistic()
    throws MAEStatComputationException
  {
    int numberOfBins = 0;
    double[] cutpoints = this.cutpoints;
    boolean suppliedCutpoints = distribution != null && cutpoints != null && cutpoints.length != 0;
    
    if (observations == null || observations.length == 0)
    {
      throw new MAEStatComputationException();
    }
    
    if (cutpoints == null || cutpoints.length == 0)
    {
      // The bin count is 2*n^0.4, truncated; for 100 observations 100^0.4 is about 6.31, so 12
      // bins, and n = 1 still gives 2.
      numberOfBins = (int)(2.0 * Math.pow(observations.length, 0.4));
      // This is kept local, so later calls generate bins again for the current distribution.
      cutpoints = new double[numberOfBins + 1];
      
      cutpoints[0] = Double.NEGATIVE_INFINITY;

      // using the inverse cdf to figure out cut-off points such that
      //  each bin has the same chance to receive an observed value.
      for (int i=1; i<numberOfBins; i++)
      {
        // This needs the distribution set first; each bin gets equal probability 1/k under it.
        cutpoints[i] = distribution.inverseCdf(i*1.0/numberOfBins);
      }
      cutpoints[numberOfBins] = Double.POSITIVE_INFINITY;
    }
    else
    {
      // Supplied cut points must be ascending; k+1 points define k bins.
      numberOfBins = cutpoints.length - 1;
    }
    
    // For generated bins, or supplied ones with no distribution set, the expected count is n/k;
    // 100 observations in 12 bins give 8.33.
    double expectedFrequency = observations.length * 1.0 / numberOfBins;
    int[] observedFrequencies = new int[numberOfBins];
    
    for (int i=0; i<numberOfBins; i++)
    {
      observedFrequencies[i] = 0;
      for (int j=0; j<observations.length; j++)
      {
        // Bins are half-open [low, high), so a value equal to the last cut point or outside the
        // range is counted in no bin.
        if (observations[j] >= cutpoints[i] && observations[j] < cutpoints[i+1])
        {
          observedFrequencies[i]++;
        }
      }
    }
       
    statistic = 0;
    for (int i=0; i<numberOfBins; i++)
    {
      // we don't check to see if the expected frequency is greater than 3 or not.
      // If it is not, several bins should be combined, summing the observed and expected frequencies within those
      //  combined bins, before calculating the chi^2 statistic value.
      double expected = suppliedCutpoints
          ? observations.length * (distribution.cdf(cutpoints[i+1]) - distribution.cdf(cutpoints[i]))
          : expectedFrequency;
      statistic += Math.pow(observedFrequencies[i] - expected, 2) / expected;
    }
    
    // calcPValue reads this, so calcStatistic must run before it.
    degreeOfFreedom = numberOfBins - 1;
  }

  /**
   * Calculate the p-value based on the chi-squared distribution.
   * 
   **/
  public void calcPValue()
    throws MAEStatComputationException
  {
    DistributionIF dist = DistributionFactory.getInstance().getDistribution(DistributionIF.CHISQUARED_DISTRIBUTION);

    ((ChiSquaredDistribution)dist).setDegreeOfFreedom(degreeOfFreedom);
    
    // The p-value is the upper tail, P(X >= statistic).
    pValue = 1.0 - dist.cdf(statistic);
  }
  
  /**
   * Get the calculated chi-square test statistic.
   * 
   * @return the statistic value.
   */
  public double getStatistic()
  {
    return statistic;
  }
  
  /**
   * Get the calculated p-value.
   * 
   * @return the p-value.
   */
  public double getPValue()
  {
    return pValue;
  }
}
