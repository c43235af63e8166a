package com.midedor.maeintegration.publicapi.forecast.lewandowski;

import com.midedor.maeintegration.impl.forecast.common.NativeDebugVar;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;

import java.util.List;

/**
 * This interface describes the Lewandowski forecasting algorithm: an adaptive exponential
 * smoothing of the mean value with trend, seasonality, data-driven events, mean-value adjustments
 * and a causal or lifecycle factor. Its results are read per index after calculate(): the fitted
 * history from index 0, the forecast after it.
 */
public interface LewandowskiAlgorithmPerformanceIF extends ForecastAlgorithmIF {
  /**
   * Sizes the history; fill it with setHistGroupAtIndex.
   */
  public void initHistory(int arraySize) throws ForecastAlgorithmException;

  /**
   * @param overrideQty the corrected quantity used in place of the base quantity; below 0 for none
   */
  public void setHistGroupAtIndex(int index, double baseQty, double overrideQty);

  public double getFittedHistAtIndex(int index);

  public double getMeanAtIndex(int index);

  public double getMADAtIndex(int index);

  /**
   * get the tracking signal (smoothed error / MAD) at the index
   */
  public double getAWSAtIndex(int index);

  /**
   * get the stability rate, the smoothing rate of the mean value, at the index
   */
  public double getNFAtIndex(int index);

  public double getSEAbsAtIndex(int index);

  public double getForecastAtIndex(int index);

  public void setSeasonality(SeasonalityIF seasonality);

  public SeasonalityIF getSeasonality();

  /**
   * @param ddeList the DataDrivenEventIF events
   */
  public void setDDEProfile(List ddeList);

  public List getDDEProfile();

  /**
   * @param meanValueAdjustmentList the MeanValueAdjustmentIF adjustments
   */
  public void setMeanValueAdjustment(List meanValueAdjustmentList);

  public void setLewFactorOff();

  /**
   * Sets the causal or lifecycle factor: its name is matched with the factor names of the
   * parameter.
   *
   * @param startPeriod index of the period of the first factor value
   */
  public void setLewFactor(String lewFactorName, String desc, short lewFactorType, int startPeriod);

  /**
   * @return true when a zero normalized value was replaced by a neutral entry
   */
  public boolean setLewFactorValue(double[] factorValue, double[] averageValue, double[] normalizedValue);

  public void setFcstOverrideAtIndex(int index, double qty);

  /**
   * @param startPeriod season of the first history period, from 1
   */
  public void setStartPeriodAndYear(int startPeriod, int startYear);

  public double getDDEOidAtIndex(int i);

  public double getDDEQtyByPeriodAndDDEIndex(int period, int ddeIdx);

  public double getLifecycleStartingMean();

  public double getLifecycleSmoothedRealValAtIndex(int i);

  public void setLifecycleCreateProcessFlags(boolean clearSeasonalitySw, boolean clearEventsSw);

  public void setJniLogVar(NativeDebugVar debugVar);

  public void setFutsvLogVar(NativeDebugVar debugVar);

  public void setLewLogVar(NativeDebugVar debugVar);
}
