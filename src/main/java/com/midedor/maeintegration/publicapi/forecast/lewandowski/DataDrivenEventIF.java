package com.midedor.maeintegration.publicapi.forecast.lewandowski;

/**
 * A data-driven event of the Lewandowski forecast, handed in by the caller: six percentages of
 * uplift for the event's period and the five after it. The algorithm writes the percentages it
 * estimates from the history back with setPct.
 */
public interface DataDrivenEventIF {
  public double[] getPct();

  public void setPct(double[] pct);

  /**
   * get the index of the event's first period (history from 0, then forecast)
   */
  public int getIndex();

  public double getDdeProfileId();
}
