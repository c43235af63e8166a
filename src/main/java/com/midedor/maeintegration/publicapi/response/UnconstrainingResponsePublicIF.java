/*
 * Exposes an unconstraining result: unconstrained data, its metrics and an integer result code.
 */
package com.midedor.maeintegration.publicapi.response;

import com.midedor.mae.unconstraining.common.UnconstrainingMetricsIF;

public interface UnconstrainingResponsePublicIF extends Response {

    double[] getUnconstrainedData();

    UnconstrainingMetricsIF getUnconstrainingMetrics();

    int getResultCode();
}
