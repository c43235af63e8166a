package com.midedor.mae.common.stat.distribution;

import cern.jet.stat.Probability;

import com.midedor.mae.common.stat.MAEStatComputationException;

/**
 * This class provides the normal distribution.
 */
public class NormalDistribution implements DistributionIF
{
  // Contains the mean value.
  double mean;
  
  // Contains the standard deviation.
  double standardDeviation;
  
  /**
   * Get the standard deviation.
   * @return the standard deviation.
   */
  public double getStandardDeviation()
  {
    // Mean and standard deviation both default to 0 until their setters are called.
    return standardDeviation;
  }

  /**
   * Set the standard deviation.
   * @param sd standard deviation.
   */
  public void setStandardDeviation(double sd)
  {
    standardDeviation = sd;
  }
  
  /**
   * Get the mean of this normal distribution.
   * @return mean of this normal distribution.
   */
  public double getMean()
  {
    return mean;
  }
  
  /**
   * Set the mean of this normal distribution.
   * @param mean mean value.
   */
  public void setMean(double mean)
  {
    this.mean = mean;
  }
  
  /**
   * Return the cumulative probability at x.
   * 
   * @param x a real number.
   * @return the cumulative probability at x.
   */
  public double cdf(final double x) throws MAEStatComputationException
  {
    double prob = 0.0;
    
    try {
      // Colt's normal takes the variance rather than the standard deviation, hence the square; sd
      // 2 gives variance 4.
      prob = Probability.normal(mean, standardDeviation * standardDeviation, x);
    } catch (Exception e)
    {
      throw new MAEStatComputationException();
    }
    
    return prob;
  }
  
  /**
   * Get the point x at which the CDF equals probability p, thus P(X &lt;= x) = p.
   * @param p a probability value.
   * @return the point x such that P(X &lt;= x) = p.
   */
  public double inverseCdf(final double p) throws MAEStatComputationException
  {
    double x = 0.0;
    
    try {
      // The standard normal quantile is scaled and shifted: p 0.975, mean 10 and sd 2 give about
      // 1.96*2+10 = 13.92.
      x = Probability.normalInverse(p) * standardDeviation + mean;
    } catch (Exception e)
    {
      throw new MAEStatComputationException();
    }
    
    return x;
  }  
}
