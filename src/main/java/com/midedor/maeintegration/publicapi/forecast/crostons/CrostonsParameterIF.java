package com.midedor.maeintegration.publicapi.forecast.crostons;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;

/**
 * Parameters of Croston's forecast, handed in by the caller.
 */
public interface CrostonsParameterIF extends ForecastParameterIF {
  public double getOutlierFactor();

  public int getOutlierOpt();

  /**
   * @return true to start from the initial size and interval given here, false to average the
   *         first demands over the initial window
   */
  public boolean getInitialValSw();

  public double getInitialSize();

  public double getInitialInterval();

  public double getSizeSmooth();

  public double getIntervalSmooth();

  public double getMSESmooth();

  public int getInitialWindSize();

  public boolean getNegHistSw();
}
