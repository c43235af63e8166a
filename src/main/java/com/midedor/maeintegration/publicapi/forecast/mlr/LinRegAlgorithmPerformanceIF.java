package com.midedor.maeintegration.publicapi.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmIF;

/**
 * The linear-regression forecasts (Fourier, Fourier update, MLR, generated forecast).
 */
public interface LinRegAlgorithmPerformanceIF extends ForecastAlgorithmIF {
  /**
   * Sizes the history, as an alternative to setHistory; fill it with setHistVecAtIndex.
   */
  public void initHistory(int arraySize) throws ForecastAlgorithmException;

  public void setHistVecAtIndex(int index, double qty);

  public void setCoefficient(LinRegCoefficientIF[] fourierCoefficient,
      LinRegCoefficientIF[] mlrCoefficient, int periodicity, int numHist, int histDur,
      int minModelDur, int maxNumTerms) throws ForecastAlgorithmException;

  /**
   * @param causalFactorValue the causal factor values over history and forecast periods
   */
  public void setCausalFactorValue(double[] causalFactorValue) throws ForecastAlgorithmException;

  /**
   * @param userMask one entry per history period, nonzero for a period the user masked
   */
  public void setUserMask(short[] userMask) throws ForecastAlgorithmException;

  public void initUserMask(int arraySize) throws ForecastAlgorithmException;

  public void setUserMaskAtIndex(int index, short val);

  public void setFoundShortHistory();

  public LinRegCoefficientIF[] getFourierCoefficient();

  public LinRegCoefficientIF[] getMLRCoefficient();

  public short[] getSystemMask();

  public short[] getFinalOutlier();

  public double getFittedHistAtIndex(int index);

  public short getSystemMaskAtIndex(int index);

  public short getFinalOutlierAtIndex(int index);
}
