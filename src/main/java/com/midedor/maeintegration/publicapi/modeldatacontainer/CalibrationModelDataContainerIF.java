package com.midedor.maeintegration.publicapi.modeldatacontainer;

import com.midedor.mae.publicapi.CoreModelDataContainerIF;

/**
 * The data of a Calibration run.
 */
public interface CalibrationModelDataContainerIF extends MAEModelDataContainerIF, CoreModelDataContainerIF {
}
