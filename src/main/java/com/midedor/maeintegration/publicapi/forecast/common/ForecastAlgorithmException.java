package com.midedor.maeintegration.publicapi.forecast.common;

import com.midedor.maeintegration.publicapi.common.CascadingException;

/**
 * Thrown when a forecast calculation cannot go on; it carries the ForecastError when there is one.
 */
public class ForecastAlgorithmException extends CascadingException {
  private final ForecastError forecastError;

  public ForecastAlgorithmException(ForecastError forecastError) {
    super(forecastError.toString());
    this.forecastError = forecastError;
  }

  /**
   * Used by the native models, which throw with a message only.
   */
  public ForecastAlgorithmException(String message) {
    super(message);
    this.forecastError = null;
  }

  public ForecastError getForecastError() {
    return forecastError;
  }
}
