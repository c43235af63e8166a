package com.midedor.maeintegration.publicapi.response;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;

/**
 * Interface which is using by the consumer of MAE model. All the response for
 * the MAE model will refer to the interface and pass the value to the consumer. 
 */
public interface DecompositionResponse extends RegressionResponse, CoreRegressionStatisticsIF {
    
    /**
     * Besides the regression results, a decomposition response exposes forecast demand and
     * decomposed demand as plain double arrays.
     */
    double[] getForecastDemandValues();

    double[] getDecomposedDemandValues();
      
}
