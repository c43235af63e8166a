package com.midedor.maeintegration.publicapi.modeldatacontainer;

/**
 * Marker of the model data that a caller loads into MAEModel; each solution takes its own kind.
 */
public interface MAEModelDataContainerIF {
}
