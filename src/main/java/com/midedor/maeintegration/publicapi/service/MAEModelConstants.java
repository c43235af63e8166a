/*
 * Gathers the string keys, implementation class names, integer option codes, defaults, and error
 * and return codes shared by the MAE model services. As interface fields, all values are public,
 * static and final. Any implementer also inherits the constants of CoreModelConstantsIF.
 * MAEModelManager.initialize registers the six container and model class names under their service
 * role keys. Its lookup then loads each name with Class.forName and calls newInstance.
 */
package com.midedor.maeintegration.publicapi.service;

import com.midedor.mae.publicapi.CoreModelConstantsIF;

/**
 * Interface which holds the constants of MAEModel <br>
 */
public interface MAEModelConstants extends CoreModelConstantsIF {

    String SOLUTIONNAME = "SolutionName";

    String ALGORITHM_NAME = "AlgorithmName";

    String PARAMETERSCONTAINERSERVICE = "ParameterContainer";

    /**
     * Distinct from REGRESSION_LOG_LEVEL, whose value is the upper-case text REGRESSION_LOG_LEVEL,
     * so a value stored under one key is not found under the other.
     */
    String REGRESSIONLOGLEVEL = "RegressionLogLevel";

    String CONFIGURATION_CONTAINER_SERVICE = "ConfigurationContainerService";

    String MODELSPEC_CONTAINER_SERVICE = "ModelSpecContainerService";

    String RESPONSE_CONTAINER_SERVICE = "ResponseContainerService";

    /**
     * Unlike the other container-service keys, this value repeats the constant name in upper case
     * rather than a camel-case service name.
     */
    String MODEL_DATA_CONTAINER_SERVICE = "MODEL_DATA_CONTAINER_SERVICE";

    String MAE_SERVICE = "MAEModelImpl";

    String CONSTRAINED_LINEARREGRESSION_SERVICE = "ConstrainedLinearRegression";

    String CALIBRATION_SERVICE = "Calibration";

    String EVALUATION_SERVICE = "Evaluation";

    /**
     * Registered under MAEModel.ROLE. MAEModelManager.lookup caches the instance it creates by
     * this class name, so each later lookup of that role returns the same object.
     */
    String MAE_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.MAEModelImpl";

    /**
     * Like every registered class name, it must name a loadable class with a public no-argument
     * constructor, or lookup throws ServiceException and caches nothing.
     */
    String CONFIGURATION_CONTAINER_SERVICE_CLASS =
        "com.midedor.maeintegration.impl.service.ConfigurationContainerServiceImpl";

    /**
     * This name and the next three are registered under the response, model-spec, parameters and
     * model-data container roles, in that order.
     */
    String RESPONSE_CONTAINER_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.ResponseContainerServiceImpl";

    String MODELSPEC_CONTAINER_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.ModelSpecContainerServiceImpl";

    String PARAMETERS_CONTAINER_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.ParameterContainerServiceImpl";

    String MODEL_DATA_CONTAINER_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.ModelDataContainerServiceImpl";

    String ADAPTOR_CLASS = "com.midedor.maeintegration.impl.adaptor.MAEPromoAdaptorImpl";

    String ADAPTOR = "MAEAppAdaptor";

    String OWN_RAWVARIABLE_FILTER_STRING = "OwnRawVarFilterString";

    String XIMPACT_RAWVARIABLE_FILTER_STRING = "XimpactRawVarFilterString";

// Data Type String value from rawdata that MAE Model will filter
    String RV_TYPE_NUMERICSCALAR = "NumericScalar";

    String RV_TYPE_NUMERICVECTOR = "NumericVector";

    String RV_TYPE_DATE = "Date";

    String RV_TYPE_DATEVECTOR = "DateVector";

    String RV_TYPE_BOOLEANVECTOR = "BooleanVector";

    String RV_TYPE_BOOLEANSCALAR = "BooleanScalar";

    String RV_TYPE_CATEGORICALSTRING = "CategoricalString";

    String RV_TYPE_CATEGORICALSTRINGVECTOR = "CategoricalStringVector";

    String RV_TYPE_STRINGVECTOR = "StringVector";

    String RV_TYPE_STRING = "String";

    String RV_TYPE_COMPOSITENUMERICVECTOR = "CompositeNumericVector";

// optimzer parameters
    String DEBUG = "debug";

    String TIME_LIMIT = "timeLimit";

    String GAP_LIMIT = "gapLimit";

    String OUTPUT_DIRECTORY = "outputDirectory";

    String OUTPUT_INIT_PROBLEM_FLAG = "outputInitProblemFlag";

    String OUTPUT_FINAL_PROBLEM_FLAG = "outputFinalProblemFlag";

    String INIT_PROBLEM_FILE_NAME = "initProblemFileName";

    String FINAL_PROBLEM_FILE_NAME = "finalProblemFileName";

    String REPORTING_FREQUENCY = "reportingFrequency";

    String MIP_EMPHASIS_KEY = "MIP_EMPHASIS_KEY";

    String[] MIP_EMPHASIS_VALUES_KEYS = { "Optimality", "Feasibility", "Balanced", "BestBound" };

    /**
     * Solver method codes run from 1 to 7, each distinct, and none of them is 0.
     */
    int PRIMAL  = 1;

    int DUAL = 2;

    int NETWORK = 3;

    int BARRIER_NO_XOVER = 4;

    int BARRIER_PRIMAL_XOVER = 5;

    int BARRIER_DUAL_XOVER = 6;

    int MIP = 7;

// paarmters on runtime for MAE model
    String NUMBER_OF_EVALUATION_THREADS = "NumberOfEvaluationThreads";

    String MODEL_SECTION_NAME = "MODEL_SECTION_NAME";

    String CALIBRATION_MODEL_SECTION = "CALIBRATION_MODEL_SECTION";

    String FORECAST_MODEL_SECTION = "FORECAST_MODEL_SECTION";

    String EFFECTIVEPRICE_MODEL_SECTION = "EFFECTIVEPRICE_MODEL_SECTION";

    String DECOMPOSING_MODEL_SECTION = "DECOMPOSING_MODEL_SECTION";

    String OWNDEMAND_MODEL_SECTION = "OWNDEMAND_MODEL_SECTION";

    String CROSSDEMAND_MODEL_SECTION = "CROSSDEMAND_MODEL_SECTION";

    String METRICS_MODEL_SECTION = "METRICS_MODEL_SECTION";

    String OWN_PRICE_ELASTICITY_SECTION = "OWN_PRICE_ELASTICITY_MODEL_SECTION";

    String CROSS_PRICE_ELASTICITY_SECTION = "CROSS_PRICE_ELASTICITY_MODLE_SECTION";

    String USING_CACHING_MODEL = "USING_CACHING_MODEL";

    String REGRESSION_LOG_LEVEL = "REGRESSION_LOG_LEVEL";

    String REGRESSION_MATRIX_MAX_SIZE = "REGRESSION_MATRIX_MAX_SIZE";

    String RETRIEVE_STAT_SW = "RETRIEVE_STAT_SW";

    String COMPUTE_METRICS_SW = "Compute_Metrics_SW";

    String REGRESSION_PRESOLVE_SW = "REGRESSION_PRESOLVE_SW";

    String DISTRIBUTION_TYPE = "DISTRIBUTION_TYPE";

    String MAX_ITERATIONS = "MAX_ITERATIONS";

    String OUTLIERS_FACTOR = "OUTLIERS_FACTOR";

    String OUTLIER_FACTOR_FOR_ZSCORE = "OUTLIERS_FACTOR_FOR_ZSCORE";

    String OUTLIER_FACTOR_FOR_BOXPLOT = "OUTLIER_FACTOR_FOR_BOXPLOT";

    String TOLERANCE = "TOLERANCE";

    String PD_TAU = "PD_TAU";

    String OUTLIERS_HANDLING_OPTIONS = "OUTLIERS_HANDLING_OPTIONS";

    String SIGNIFICANCE_LEVEL = "SIGNIFICANCE_LEVEL";

    String PROBABILITYTHRESHOLD = "PROBABILITYTHRESHOLD";

    /**
     * Handling codes 0 to 2 form increasing steps: no detection, detection only, then detection
     * plus clipping.
     */
    int OUTLIERS_HANDLING_NO_DETECT = 0;

    int OUTLIERS_HANDLING_DETECT_ONLY = 1;

    int OUTLIERS_HANDLING_DETECT_AND_CLIP = 2;

    /**
     * Detection method codes restart at 0, so they overlap the handling codes and must be read
     * only against each other.
     */
    int OUTLIER_DETECTION_Z_SCORE_METHOD = 0;

    int OUTLIER_DETECTION_BOX_PLOT_METHOD = 1;

    String UNCONSTRAINING_SERVICE = "Unconstraining";

    String EXPECTATION_MAXIMIZATION = "EXPECTATION_MAXIMIZATION";

    String PROJECTION_DETRUNCATION = "PROJECTION_DETRUNCATION";

    /**
     * Distribution code 0, the only distribution code defined in this interface.
     */
    int NORMAL_DISTRIBUTION = 0;

    int DEFAULT_MAX_ITERATIONS = 100;

    double DEFAULT_TOLERANCE = 0.0001;

    double DEFAULT_OUTLIERS_FACTOR = 2.0d;

    double DEFAULT_SIGNIFICANCE_LEVEL = 0.05d;

    /**
     * In Java literal notation 10e-17 equals 1.0e-16, not 1.0e-17.
     */
    double DEFAULT_PROBABILITYTHRESHOLD = 10e-17;

    double DEFAULT_PD_TAU = .5;

// error code
    int EC_UNCONSTRAINING_EM_NO_DATA = 101001;

    int EC_UNCONSTRAINING_EM_NO_CONFIGURATION = 101002;

    int EC_UNCONSTRAINING_EM_WRONG_OUTLIER_HANDLING_OPTION = 101003;

    int EC_UNCONSTRAINING_EM_WRONG_PROB_DISTRIBUTION_OPTION = 101004;

    int EC_UNCONSTRAINING_EM_WRONG_MAX_ITERATIONS = 101005;

    int EC_UNCONSTRAINING_EM_WRONG_SIGNIFICANCE_LEVEL = 101006;

    int EC_UNCONSTRAINING_EM_WRONG_OUTLIER_DETECTION_METHOD = 101006;

    int EC_UNCONSTRAINING_EM_WRONG_TOLERANCE = 101007;

    int EC_UNCONSTRAINING_EM_EXTREME_DATA_CONDITION = 101008;

// return code
    int RC_UNCONSTRAINING_EM_SINGLETON_DATA = 100001;

    int RC_UNCONSTRAINING_EM_DATA_HIST_NO_VARIATION = 100002;

    int RC_UNCONSTRAINING_EM_DATA_STATUS_ALL_CLOSED = 100003;

    int RC_UNCONSTRAINING_EM_DATA_STATUS_ALL_OPEN = 100004;

    int RC_UNCONSTRAINING_EM_OUTLIERS_DETECTED = 100005;

    int RC_UNCONSTRAINING_EM_OUTLIER_REMOVED = 100006;

    int RC_UNCONSTRAINING_EM_EXTREME_DATA_CONDITION = 100007;

}
