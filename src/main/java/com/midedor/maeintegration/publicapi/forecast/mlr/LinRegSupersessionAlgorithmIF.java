package com.midedor.maeintegration.publicapi.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastSupersessionParameterIF;

/**
 * The linear-regression supersession forecast: the coefficients of a superseded item, scaled and
 * smoothed over the new item's history.
 */
public interface LinRegSupersessionAlgorithmIF extends ForecastAlgorithmIF {
  public void setNPIParameter(ForecastSupersessionParameterIF npiParam)
      throws ForecastAlgorithmException;

  public void setCoefficient(LinRegCoefficientIF[] fourierCoefficient,
      LinRegCoefficientIF[] mlrCoefficient);

  public LinRegCoefficientIF[] getFourierCoefficient();

  public LinRegCoefficientIF[] getMLRCoefficient();

  public void setCausalFactorValue(double[] causalFactorValue) throws ForecastAlgorithmException;

  /**
   * @param userMask one entry per history period, true for a period the user masked
   */
  public void setUserMask(boolean[] userMask);

  public short[] getFinalOutlier();

  /**
   * @param adjSeasonSize length of the long history that ends with the new item's history
   */
  public void setAdjustedSeasonalitySize(int adjSeasonSize);

  public void setDmdPostDateIndexDifference(int dmdPostDiff);

  /**
   * @param periodWeight one weight per history period
   */
  public void setHistPeriodWgt(double[] periodWeight);
}
