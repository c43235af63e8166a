package com.midedor.maeintegration.publicapi.modeldatacontainer;

import com.midedor.mae.publicapi.CoreModelCoefficientsContainerIF;
import com.midedor.mae.publicapi.CoreModelDataContainerIF;

/**
 * The data and the model coefficients of an Evaluation run.
 */
public interface ForecastModelDataContainerIF
    extends MAEModelDataContainerIF, CoreModelDataContainerIF, CoreModelCoefficientsContainerIF {
}
