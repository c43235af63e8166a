package com.midedor.mae.common.stat.distribution;

import com.midedor.mae.common.stat.MAEStatComputationException;

/**
 * Statistical distribution interface.
 */
public interface DistributionIF
{
  /**
   * These are the type codes DistributionFactory.getDistribution accepts; only 0, 2 and 3 map to a
   * class there.
   */
  public static final int NORMAL_DISTRIBUTION = 0; 
  public static final int POISSON_DISTRIBUTION = 1; 
  public static final int CHISQUARED_DISTRIBUTION = 2; 
  public static final int STUDENTT_DISTRIBUTION = 3;
  
  /**
   * Get the cumulative probability of this distribution.
   * @param x a real number.
   * @return the probability
   */
  public double cdf(final double x) throws MAEStatComputationException;
  
  /**
   * Return the point x at which the CDF equals probability p, thus P(X &lt;= x) = p.
   * @param p a probability value.
   * @return the point x such that P(X &lt;= x) = p.
   */
  public double inverseCdf(final double p) throws MAEStatComputationException;
}
