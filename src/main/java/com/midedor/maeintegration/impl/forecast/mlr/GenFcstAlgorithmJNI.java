/*
 * Stores Fourier and MLR coefficients and causal factor values exactly as given, and runs no
 * native calculation of its own.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;

/**
 * Implements a General Cause and Effect Forecast algorithm. Its usage is virtually identical to the MLR Algorithm. 
 *
 */
public class GenFcstAlgorithmJNI extends LinRegAlgorithmJNI {

    
    public GenFcstAlgorithmJNI() throws ForecastAlgorithmException {
    }

    
    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithm#formatCoefficient(int, com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[], com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[])
     */
    public void formatCoefficient(int numFourier, LinRegCoefficientIF[] fourierCoefficient, LinRegCoefficientIF[] mlrCoefficient) throws ForecastAlgorithmException{
        // numFourier is not used, and no padding or formatAndSetCoef call happens, unlike the
        // Fourier formatter.
        this.setFourierCoef(fourierCoefficient);
        this.setMLRCoef(mlrCoefficient);
    }
    
    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithm#localCalculate(long)
     */
    public void localCalculate(long lHandle) throws ForecastAlgorithmException {
        // Returns at once, so no native routine is invoked for this algorithm.
        return;
    }
    
    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithm#setCausalFactorValue(double[])
     */
    public void setCausalFactorValue(double[] causalFactorValue) throws ForecastAlgorithmException {
        // Keeps the caller's array reference, so later changes to that array show through here.
        this.causalFactorValue = causalFactorValue;
    }
}
