/*
 * Declares what the caller hands to the Lewandowski forecast: initial mean and trend values,
 * smoothing and impact rates, the names of the lifecycle and external factors, and integer
 * switches for trend method, steps and profile handling.
 */
package com.midedor.maeintegration.publicapi.forecast.lewandowski;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;

/**
 * The parameters of the Lewandowski forecasting algorithm, handed in by the caller.
 */
public interface LewandowskiParameterIF extends ForecastParameterIF {
  public double getInitialmeanvalue();

  /**
   * The linear and quadratic initial trends correspond by name to trend methods 1 and 2 of
   * getTrendmethod.
   */
  public double getInitiallineartrend();

  public double getInitialquadtrend();

  public double getMeanvaluedynamic();

  public double getSeasonalityimpact();

  public double getMeanvaluemax();

  public double getSmoothedmad();

  public double getTrackingsignalaws();

  public double getStabilityratenf();

  public double getHistdependency();

  public double getHybridfactor();

  public double getSmoothingratemse();

  public double getDdeimpact();

  public double getLinearcfimpact();

  public double getNonlincfamplitude();

  public double getNonlincfresponse();

  /**
   * setLewFactor in LewandowskiAlgorithmPerformanceIF matches its factor name against these three
   * names.
   */
  public String getLifecyclefactor();

  public String getLinextfactor();

  public String getNonlinextfactor();

  public double getLifecyclestart();

  /**
   * get the trend method: 0 none, 1 linear, 2 quadratic
   */
  public int getTrendmethod();

  public int getNumoptsteps();

  /**
   * Seasonality is a boolean, while the other switches below are ints.
   */
  public boolean getSeasonalitysw();

  public int getLewSmoothProfileSw();

  public int getInitmeanoverridesw();

  public int getTrendcombination();

  public int getLinfactoropt();
}
