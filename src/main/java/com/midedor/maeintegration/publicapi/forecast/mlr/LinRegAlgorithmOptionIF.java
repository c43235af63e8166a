package com.midedor.maeintegration.publicapi.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;

/**
 * Options of the linear-regression forecasts, handed in by the caller.
 */
public interface LinRegAlgorithmOptionIF extends ForecastAlgorithmOptionIF {
  public boolean isMlrAutoSVD();

  public int getOutlierOpt();

  public boolean isDmdFiltSw();
}
