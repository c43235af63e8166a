package com.midedor.maeintegration.publicapi.forecast.common;

/**
 * A seasonal profile, one value per season of the periodicity, handed in by the caller. The input
 * values are the given profile; the algorithms write the normalized and optimized values back.
 */
public interface SeasonalityIF {
  public double[] getInputValues();

  public double[] getNormalizedValues();

  public void setNormalizedValues(double[] normalizedValues);

  public double[] getOptimizedValues();

  public void setOptimizedValues(double[] optimizedValues);
}
