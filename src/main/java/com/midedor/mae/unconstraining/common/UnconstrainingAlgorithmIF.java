/*
 * Contract for unconstraining algorithms: callers pass data, configuration and metrics objects
 * through setters, run solve and computeMetrics, and read results back through getters. The two
 * name constants are the strings the factory matches, ignoring case.
 */
package com.midedor.mae.unconstraining.common;

import com.midedor.mae.common.MAEException;

public interface UnconstrainingAlgorithmIF {
    public static final String EXPECTATION_MAXIMIZATION = "EXPECTATION_MAXIMIZATION";
    public static final String PROJECTION_DETRUNCATION = "PROJECTION_DETRUNCATION";

    public void solve() throws MAEException;
    public void computeMetrics() throws MAEException;

    public void setResultCode(int resultCode);
    public void setData(UnconstrainingDataIF data);
    public void setConfig(UnconstrainingConfigurationsIF config);
    public void setMetrics(UnconstrainingMetricsIF metrics);
    public UnconstrainingDataIF getData();
    public UnconstrainingMetricsIF getMetrics();
    public int getResultCode();
    public UnconstrainingConfigurationsIF getConfig();
}
