package com.midedor.mae.unconstraining.common;

/**
 * Metrics reach an algorithm through setMetrics, and getMetrics hands back this type.
 */
public interface UnconstrainingMetricsIF {
    // This Marker interface defines the standard contract/characteristic which
    //   should be fulfilled by all metrics class of each unconstraining
    //   algorithms like EM, PD, etc.
}
