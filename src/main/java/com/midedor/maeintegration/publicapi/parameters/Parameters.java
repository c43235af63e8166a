package com.midedor.maeintegration.publicapi.parameters;

/**
 * The named run parameters, supplied by the caller (SolutionName, AlgorithmName,
 * MODEL_SECTION_NAME, NumberOfEvaluationThreads, ...).
 */
public interface Parameters {

    /**
     * @return the value, or <code>null</code> when the parameter is absent
     */
    String getParameter(String name);

    boolean getParameterAsBoolean(String name, boolean defaultValue);

    int getParameterAsInteger(String name, int defaultValue);

}
