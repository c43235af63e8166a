package com.midedor.mae.common.stat.distribution;

/**
 * This class provides an implementation of a factory design pattern to generate statistical distributions.
 */
public class DistributionFactory 
{
  // Contain a static instance of this factory class
  private static DistributionFactory ourInstance;

  // define package names and class names
  private static final String DISTRIBUTION_PACKAGE_NAME = "com.midedor.mae.common.stat.distribution.";
  /**
   * These must match simple class names in this package, because they are appended to the prefix
   * and loaded by reflection.
   */
  private static final String NORMAL_DISTRIBUTION_CLASS_NAME = "NormalDistribution";
  private static final String STUDENT_DISTRIBUTION_CLASS_NAME = "StudentTDistribution";
  private static final String CHISQUARED_DISTRIBUTION_CLASS_NAME = "ChiSquaredDistribution";

  /**
   * Return an instance of the factory. 
   * @return an instance of the distribution factory.
   */
  public static synchronized DistributionFactory getInstance()
  {
    // The method is synchronized, so concurrent first calls still create only one factory.
    if (ourInstance == null)
      ourInstance = new DistributionFactory();

    return ourInstance;
  }

  private DistributionFactory() 
  {
  }

  /**
   * Return a distribution specified by the type value
   * @param type a distribution type value defined in DistributionIF.
   * @return a distribution object.
   */
  public DistributionIF getDistribution(int type)
  {
    String classFullName = DISTRIBUTION_PACKAGE_NAME;
    Object instance = null;

    // Unlisted codes, including POISSON_DISTRIBUTION, leave only the package prefix, so loading
    // fails and null is returned.
    switch (type)
    {
      case DistributionIF.NORMAL_DISTRIBUTION:
        classFullName += NORMAL_DISTRIBUTION_CLASS_NAME;
        break;
        
      case DistributionIF.CHISQUARED_DISTRIBUTION:
        classFullName += CHISQUARED_DISTRIBUTION_CLASS_NAME;
        break;
        
      case DistributionIF.STUDENTT_DISTRIBUTION:
        classFullName += STUDENT_DISTRIBUTION_CLASS_NAME;
        break;
    }
    
    try {
      // Each call builds a new object with default fields, so callers must set parameters such as
      // the degrees of freedom themselves.
      instance = Class.forName(classFullName).newInstance();
    } catch (ClassNotFoundException cnfe) {
    } catch (IllegalAccessException iae) {
    } catch (InstantiationException ie) {
    }
    
    return (DistributionIF)instance;
  }
}
