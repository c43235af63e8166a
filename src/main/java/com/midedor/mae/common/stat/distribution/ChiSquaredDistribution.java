package com.midedor.mae.common.stat.distribution;

import cern.jet.stat.Probability;
import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;

import com.midedor.mae.common.stat.MAEStatComputationException;

/**
 * This class implements the chi-squared distribution.
 * 
 * Reference: http://en.wikipedia.org/wiki/Chi-square_distribution
 * 
 */
public class ChiSquaredDistribution implements DistributionIF
{
  // Hold the degree of freedom.
  double degreeOfFreedom;
  
  /**
   * Get the degree of freedom of this chi-squared distribution.
   * @return the degree of freedom.
   */
  public double getDegreeOfFreedom()
  {
    // Fields default to zero, so the degree of freedom is 0 until setDegreeOfFreedom is called.
    return degreeOfFreedom;
  }
  
  /**
   * Set the degree of freedom of this chi-squared distribution.
   * @param degreeOfFreedom degree of freedom.
   */
  public void setDegreeOfFreedom(double degreeOfFreedom)
  {
    this.degreeOfFreedom = degreeOfFreedom;
  }
  
  /**
   * Return the cumulative probability at x.
   * 
   * @param x a real number.
   * @return the cumulative probability at x.
   */
  public double cdf(final double x) throws MAEStatComputationException
  {
    double p = 0.0;
    
    try {
      // Colt takes the degrees of freedom first and x second, and returns the lower tail P(X <=
      // x).
      p = Probability.chiSquare(degreeOfFreedom, x);
    } catch (Exception e)
    {
      // Any library failure becomes MAEStatComputationException, and the original cause and
      // message are dropped.
      throw new MAEStatComputationException();
    }
    
    return p;
  }
  
  /**
   * Return the value x whose cumulative probability is p.
   * @param p a probability value.
   * @return the inverse cumulative probability at p.
   */
  public double inverseCdf(final double p) throws MAEStatComputationException
  {
    double x = 0.0;
    
    try {
      x = new ChiSquaredDistributionImpl(degreeOfFreedom).inverseCumulativeProbability(p);
    } catch (Exception e)
    {
      throw new MAEStatComputationException();
    }
    return x;
  }  
}
