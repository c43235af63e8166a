package com.midedor.mae.unconstraining.common;

/**
 * Data reaches an algorithm through setData, and getData hands back this type.
 */
public interface UnconstrainingDataIF {
    // This Marker interface defines the standard contract/characteristic which
    //   should be fulfilled by all data class of each unconstraining
    //   algorithms like EM, PD, etc.
}
