package com.midedor.maeintegration.publicapi.forecast.avsgraves;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;

/**
 * This interface describes the parameters of the Graves type forecasting algorithm.
 *
 */

public interface AVSGravesParameterIF extends ForecastParameterIF {

  /**
   * set the smoothing constant between 0 and 2
   *
   * @param smoothingConstant double for smoothing constant value
   */
  public void setSmoothingConstant(double smoothingConstant);

  /**
   * get the smoothing constant value
   */
  public double getSmoothingConstant();

  /**
   * set the safety factor used in new sys mask calculation
   *
   * @param safetyFactor double for safety factor
   */
  public void setSafetyFactor(double safetyFactor);

  /**
   * get safety factor
   */
  public double getSafetyFactor();

  /**
   * set the outlier factor value
   *
   * @param outlierFactor outlier factor
   */
  public void setOutlierFactor(double outlierFactor);

  /**
   * get outlier factor
   */
  public double getOutlierFactor();

  /**
   * set the minimum value for PF and ideal PF value, this is used if initialization and later statistics are not able
   * to set the values.
   *
   * @param pfMin double p_f min.
   */
  public void setPFmin(double pfMin);

  /**
   * get minimum PF value.
   */
  public double getPFMin();

  /**
   * set the trend switch whether trend is set to yes or no
   *
   * @param trend Trend to be turned on or off
   */
  public void setTrend(boolean trend);

  /**
   * get trend value.
   */
  public boolean isTrend();

  /**
   * set the seasonality switch whether to get seasonality or not.
   *
   * @param seasonalitysw Seasonality setting
   */
  public void setSeasonalitysw(boolean seasonalitysw);

  /**
   * get seasonality switch value.
   */
  public boolean getSeasonalitysw();

  /**
   * Sets the starting index for the seansonality calculation.
   *
   * @param startSeasonIndex The starting index
   */
  public void setStartSeasonIndex(int startSeasonIndex);

  /**
   * get start season index value.
   */
  public int getStartSeasonIndex();

  /**
   * set the max value used in outlier calculation.
   *
   * @param npiTmax The max value
   */
  public void setNpiTmax(double npiTmax);

  /**
   * get t max value.
   */
  public double getNpiTmax();

  /**
   * get test outliers boolean.
   */
  public boolean isTestOutliersSw();

  /**
   * set the boolean for test outliers.
   *
   * @param testOutliersSw Whether outliers are tested
   */
  public void setTestOutliersSw(boolean testOutliersSw);

  /**
   * check if the mean init value should be overriding.
   */
  public boolean getInitMeanOverrideSw();

  /**
   * If the next set of forecasted values should come to a different mean, this can be used override the initializeVec
   * related mean values
   *
   * @param initMeanOverrideSw Whether the initial mean is overridden
   */
  public void setInitMeanOverrideSw(boolean initMeanOverrideSw);

  /**
   * get initial mean value.
   */
  public double getInitialmeanvalue();

  /**
   * set the initial mean value used for initialization
   *
   * @param initialMeanValue double for the mean value.
   */
  public void setInitialmeanvalue(double initialMeanValue);
}
