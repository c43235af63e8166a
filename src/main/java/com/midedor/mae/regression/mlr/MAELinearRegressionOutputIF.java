/*
 * Declares the results of a linear regression run: predictor coefficients in an untyped ArrayList,
 * a statistics object, an array of smearing factors and an integer calc method, each with a getter
 * and a setter.
 */
package com.midedor.mae.regression.mlr;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;
import com.midedor.mae.regression.common.MAERegressionOutputIF;

import java.util.ArrayList;

public interface MAELinearRegressionOutputIF extends MAERegressionOutputIF {
    void setPredictorCoefficients(ArrayList coeffs);
    void setStatistics(CoreRegressionStatisticsIF stats);

    ArrayList getPredictorCoefficients();
    CoreRegressionStatisticsIF getStatistics();

    double[] getSmearingFactors();
    void setSmearingFactors(double[] smearingFactors);


    int getCalcMethod();
    void setCalcMethod(int calcMethod);

}
