package com.midedor.maeintegration.publicapi.forecast.common;

import java.util.Arrays;

/**
 * An error or warning of a forecast calculation: a forecast error code (1007 no usable history,
 * 1008 unsupported periodicity, 1010 outliers remain after adjustment, 1014 history shorter than
 * the averaging periods, 1300 holdout longer than half the history, 1303 outliers adjusted, ...)
 * and its message arguments.
 */
public class ForecastError {
  private final int errorCode;
  private final String[] errorMessage;

  public ForecastError(int errorCode, String[] errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String[] getErrorMessage() {
    return errorMessage;
  }

  /**
   * Maps an exception code of a native forecast model to the forecast error code. Native models
   * number their exceptions below 1000, as the offset of the forecast error code from 1000 (7 is
   * 1007); a code of 1000 or more already is a forecast error code and is kept.
   */
  public static int mapErrorCode(int nativeCode) {
    return nativeCode > 0 && nativeCode < 1000 ? 1000 + nativeCode : nativeCode;
  }

  public String toString() {
    return "ForecastError " + errorCode + " " + Arrays.toString(errorMessage);
  }
}
