package com.midedor.maeintegration.publicapi.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;

/**
 * Parameters of the linear-regression forecasts, handed in by the caller.
 */
public interface LinRegParameterIF extends ForecastParameterIF {
  public double getToleranceFactor();

  public double getfToEnter();

  public double getfToLeave();

  public double getCorrelationFactor();

  public double getDemandFilter();

  public double getOutlierFactor();

  public double getSigAmp();

  public double getSmoothConstant();

  public double getTimeWeight();

  /**
   * @return discount of the trend per forecast period (1 keeps the trend)
   */
  public double getTrendFactor();

  public short getRegressionMethod();

  /**
   * @return subset selection method; 5 and 6 select the likelihood and coefficient variants
   */
  public short getSubsetSelectionMethod();

  public short getMaxSteps();

  public short getSmoothSw();

  public short getMaxNumTerms();

  public short getEstimateTrendSw();

  public short getCalcModel_UseWeightedStats();

  /**
   * @return 1 to use the significance amplifier
   */
  public int getMLRSigAmpSw();

  /**
   * @return 1 to refit after outliers
   */
  public int getMLROutlierRefit();

  public int getOutlierOpt();
}
