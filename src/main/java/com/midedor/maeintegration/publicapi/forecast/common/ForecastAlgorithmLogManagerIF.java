package com.midedor.maeintegration.publicapi.forecast.common;

import java.io.FileNotFoundException;

/**
 * Logging of a forecasting algorithm. Logging starts when a caller calls beginLogging.
 */
public interface ForecastAlgorithmLogManagerIF {
  public void beginLogging(String logFile, String tagList, int level, int indent)
      throws FileNotFoundException;

  public void endLogging();

  public boolean isLogging();

  public String getLogFileName();

  public String getTagList();

  public int getLevel();

  public int getIndent();

  public void writeToLog(String logData);
}
