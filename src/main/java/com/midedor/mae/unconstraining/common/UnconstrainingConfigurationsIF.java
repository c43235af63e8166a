package com.midedor.mae.unconstraining.common;

/**
 * Configuration objects reach an algorithm only through setConfig, typed as this interface.
 */
public interface UnconstrainingConfigurationsIF {
    // This Marker interface defines the standard contract/characteristic which
    //   should be fulfilled by all configurations class of each unconstraining
    //   algorithms like EM, PD, etc.
}
