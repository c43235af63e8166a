package com.midedor.mae.common.stat.distribution;

import com.midedor.mae.common.stat.MAEStatComputationException;

import org.apache.commons.math.distribution.TDistribution;
import org.apache.commons.math.distribution.TDistributionImpl;

/**
 * This class generates t-distribution value.
 * 
 * We use an external library from Apache to implement this class.
 */
public class StudentTDistribution implements DistributionIF 
{
  // Hold the degree of freedom.
  private double degreeOfFreedom = 1.0;

  /**
   * Return the degree of freedom.
   * @return the degree of freedom
   */
  public double getDegreeOfFreedom()
  {
    return degreeOfFreedom;
  }
  
  /**
   * Set the degree of freedom.
   * @param degreeOfFreedom the degree of freedom.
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
    double cdf = 0;

    try {
      // A new library object is built on every call, so the current degree of freedom is always
      // used; non-positive values are rejected and surface as MAEStatComputationException.
      TDistribution studentT = new TDistributionImpl(degreeOfFreedom);
      cdf = studentT.cumulativeProbability(x);
      
    } catch(Exception e) 
    {
      throw new MAEStatComputationException();
    }

    return cdf;
  }
  
  /**
   * Return the point at which the CDF equals probability p, thus P(X &lt;= x) = p.
   * @param p a probability value.
   * @return the point x such that P(X &lt;= x) = p.
   */
  public double inverseCdf(final double p) throws MAEStatComputationException
  {
    double value = 0.0;

    try {
      TDistribution studentT = new TDistributionImpl(degreeOfFreedom);
      // The probability p must lie in [0, 1]; p 0.5 gives 0 by symmetry.
      value = studentT.inverseCumulativeProbability(p);
      
    } catch(Exception e) {
      throw new MAEStatComputationException();
    }

    return value;
    
 }
  
  
  /**
   * The factory object keeps the default of 1 degree of freedom, so 0.75 prints 1 and 0.5 prints
   * 0.
   */
  public static void main(String args[])
    throws MAEStatComputationException
  {
    DistributionFactory fac = DistributionFactory.getInstance();
    DistributionIF dist = fac.getDistribution(DistributionIF.STUDENTT_DISTRIBUTION);
    
    System.out.println(dist.inverseCdf(0.95));
    System.out.println(dist.inverseCdf(0.90));
    System.out.println(dist.inverseCdf(0.75));
    System.out.println(dist.inverseCdf(0.5));
  }
}
