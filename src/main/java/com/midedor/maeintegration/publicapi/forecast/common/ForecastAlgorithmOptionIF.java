package com.midedor.maeintegration.publicapi.forecast.common;

/**
 * Options of a forecasting algorithm, handed in by the caller. Each algorithm casts it to its own
 * option interface.
 */
public interface ForecastAlgorithmOptionIF {
}
