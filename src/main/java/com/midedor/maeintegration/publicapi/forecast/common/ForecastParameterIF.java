package com.midedor.maeintegration.publicapi.forecast.common;

/**
 * Parameters of a forecasting algorithm, handed in by the caller. Each algorithm casts it to its
 * own parameter interface.
 */
public interface ForecastParameterIF {
}
