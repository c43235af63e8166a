package com.midedor.maeintegration.privateapi.response;

import com.midedor.mae.unconstraining.common.UnconstrainingMetricsIF;
import com.midedor.maeintegration.publicapi.response.UnconstrainingResponsePublicIF;

/**
 * UnconstrainingResponsePrivateIF<br>
 * <br>
 * Defines the set of additional methods to support the unconstrainer
 * specific functionality<br>
 * over and above the base functionality defined by the
 * UnconstrainingResponsePublicIF.
 */
public interface UnconstrainingResponsePrivateIF extends UnconstrainingResponsePublicIF {

    /**
     * Set the unconstrained historical data
     *
     * @param unconstrainedData historical data, one element per interval
     */
    public void setUnconstrainedData(double[] unconstrainedData);

    /**
     * Sets the unconstraining metrics
     *
     * @param metrics UnconstrainingMetricsIF object containing metrics
     */
    public void setUnconstrainingMetrics(UnconstrainingMetricsIF metrics);

    /**
     * Set the result code
     *
     * @param resultCode resultcode
     */
    public void setResultCode(int resultCode);
}
