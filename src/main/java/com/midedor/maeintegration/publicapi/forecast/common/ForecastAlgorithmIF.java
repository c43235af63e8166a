package com.midedor.maeintegration.publicapi.forecast.common;

import java.util.List;

/**
 * A forecasting algorithm. A caller creates one, sets periodicity, parameter, option and history,
 * calls calculate() and then reads the forecast, the fitted history, the statistics and the
 * errors.
 */
public interface ForecastAlgorithmIF {
  public void setPeriodicity(int periodicity);

  public void setNumFcst(int numFcst);

  public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option);

  public void setParameter(ForecastParameterIF forecastParameter) throws ForecastAlgorithmException;

  /**
   * @param history demand history, from the oldest to the newest period
   */
  public void setHistory(double[] history) throws ForecastAlgorithmException;

  public void setLoggingId(String id) throws ForecastAlgorithmException;

  public void calculate() throws ForecastAlgorithmException;

  public void calculate(int option) throws ForecastAlgorithmException;

  public void calculateMSEByNumPeriod(int numHistPeriod) throws ForecastAlgorithmException;

  public double[] getForecast() throws ForecastAlgorithmException;

  public double[] getFittedHist() throws ForecastAlgorithmException;

  public ForecastStatisticsIF getForecastStatistics();

  /**
   * @return the ForecastError entries recorded by the last calculation
   */
  public List getError() throws ForecastAlgorithmException;

  public boolean hasProcessingError();

  public void cleanUp();
}
