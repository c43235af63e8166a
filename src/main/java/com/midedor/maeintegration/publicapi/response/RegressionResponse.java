package com.midedor.maeintegration.publicapi.response;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;

import java.util.Vector;

/**
 * Interface which is using by the consumer of MAE model.
 * All the response for the MAE model will refer to the interface and pass the value to the consumer.
 */
public interface RegressionResponse extends Response, CoreRegressionStatisticsIF {

    /**
     * Coefficients, IDs and descriptions are raw Vectors, and the setters below take the same
     * untyped Vector form.
     */
    Vector getPredictorCoefficients();

    Vector getPredictorIDs();

    Vector getPredictorDescriptions();

    String getTransformedVariableID(final int index);

    int getFirstPredictorVariableIndex(final int index);

    int getNumberOfTransformedVariables();

    int getNumberOfPredictorVariables();

    double[] getSmearingFactor();

    String[] getSmearingFactorDescription();

    /**
     * The statistics come in as a separate object, even though this interface also extends
     * CoreRegressionStatisticsIF itself.
     */
    void setStatistics(CoreRegressionStatisticsIF statistics);

    void setPredictorCoefficients(Vector predictorCoefficients);

    void setPredictorIDs(Vector predictorIDs);

    void setSmearingFactor(double[] smearingFactor);

    void setSmearingFactorDescription(String[] smearingFactorDesc);

    void setTransformedVarIDs(Vector transVarIDs);

    void setFirstPredictorIndex(Vector firstPredictorIdx);

    void setPredictorDescriptions(Vector predictorDescs);

    /**
     * The calculation method is a plain int code, not an enum.
     */
    void setCalcMethod(int calcParametersCalcMethod);

    int getCalcMethod();

}
