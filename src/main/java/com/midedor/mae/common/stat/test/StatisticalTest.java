package com.midedor.mae.common.stat.test;

import com.midedor.mae.common.stat.MAEStatComputationException;
import com.midedor.mae.common.stat.distribution.DistributionIF;

/**
 * Interface to statistical tests.
 */
public interface StatisticalTest
{
  /**
   * Set the theoretical distribution to be tested.
   * 
   * @param dist distribution for the test.
   */
  public void setDistribution(DistributionIF dist);
  
  /**
   * Set the observations to test.
   * 
   * @param data array of observations
   */
  public void setObservations(double[] data);
  
  /**
   * Calculate the test statistic.
   * 
   * @throws MAEStatComputationException if the statistic cannot be computed.
   */
  public void calcStatistic() throws MAEStatComputationException;
  
  /**
   * Calculate the p-value.
   *
   * @throws MAEStatComputationException if the p-value cannot be calculated.
   */
  public void calcPValue() throws MAEStatComputationException;
  
  /**
   * Get the test statistic.
   * 
   * @return the calculated statistic.
   */
  public double getStatistic();
  
  /**
   * Get the p-value.
   * 
   * @return the p-value.
   */
  public double getPValue();
}
