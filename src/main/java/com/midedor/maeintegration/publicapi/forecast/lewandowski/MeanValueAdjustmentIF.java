package com.midedor.maeintegration.publicapi.forecast.lewandowski;

/**
 * A mean-value adjustment of the Lewandowski forecast, handed in by the caller.
 */
public interface MeanValueAdjustmentIF {
  /**
   * get the index of the adjusted period (history from 0, then forecast)
   */
  public int getIndex();

  /**
   * get the modification type: 1 sets the mean value to the adjustment value, 2 adds the value,
   * 3 changes the mean value by the adjustment rate
   */
  public int getModType();

  public double getAdjRate();

  /**
   * get 1 when the adjusted mean value holds for the later periods
   */
  public int getFixInFutureSw();

  public double getAdjVal();
}
