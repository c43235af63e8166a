/*
 * Runs one unconstraining request identified by a Context. service(Context) looks up the
 * parameter, configuration, model-data and response container services from the model manager and
 * reads the entry each one holds under that same Context. The "AlgorithmName" parameter picks a
 * solver from the factory. For the two names handled, the solver is fed EMData and
 * EMConfigurations, solved, and asked for metrics. The unconstrained histogram, metrics and result
 * code then go into a new response stored back under the same Context. Every failure is logged and
 * leaves as a ServiceException.
 */
package com.midedor.maeintegration.impl.service;

import com.midedor.mae.common.MAEException;
import com.midedor.mae.unconstraining.common.UnconstrainingAlgorithmFactory;
import com.midedor.mae.unconstraining.common.UnconstrainingAlgorithmIF;
import com.midedor.mae.unconstraining.common.UnconstrainingConfigurationsIF;
import com.midedor.mae.unconstraining.common.UnconstrainingDataIF;
import com.midedor.mae.unconstraining.em.EMConfigurations;
import com.midedor.mae.unconstraining.em.EMData;
import com.midedor.mae.unconstraining.em.EMMetrics;
import com.midedor.mae.unconstraining.pd.ProjectionDetruncation;
import com.midedor.maeintegration.impl.response.UnconstrainingResponseImpl;
import com.midedor.maeintegration.privateapi.response.UnconstrainingResponsePrivateIF;
import com.midedor.maeintegration.privateapi.service.UnconstrainingServiceIF;
import com.midedor.maeintegration.publicapi.configuration.Configuration;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modeldatacontainer.UnconstrainingDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.service.ConfigurationContainerService;
import com.midedor.maeintegration.publicapi.service.MAEModelManager;
import com.midedor.maeintegration.publicapi.service.MAEModelConstants;
import com.midedor.maeintegration.publicapi.service.ModelDataContainerService;
import com.midedor.maeintegration.publicapi.service.ParametersContainerService;
import com.midedor.maeintegration.publicapi.service.ResponseContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class acts as a service, providing facilities of
 * unconstraining the data supplied to it.
 */

public class UnconstrainingServiceImpl implements UnconstrainingServiceIF
{

    /**
     * Shared by both catch blocks in service(Context), which log each failure here before
     * rethrowing it.
     */
    private static Log log = LogFactory.getLog(UnconstrainingServiceImpl.class);

    /**
     * Constructor
     */

      public UnconstrainingServiceImpl() {

      }

    /**
     * Service an unconstraining request.
     *
     * This Service shall read data, create object of Unconstraining, then it shall set
     * required parameters and data, then shall register the response with the ResponseContainerService
     *
     * @param c The context to be used for servicing.
     *
     * @exception ServiceException if an error occurs
     */
    public void service(Context c) throws ServiceException {
        // All four lookups below use the same Context c, so the caller must already have stored
        // parameters, a configuration and model data under c; a missing entry makes the matching
        // getter throw.
        try {
            MAEModelManager mgr = MAEModelManager.getInstance();
            // Runs on every request, before any lookup through the manager.
            mgr.initialize();

            // Get the params for algorithm name
            ParametersContainerService paramContainer = (ParametersContainerService)mgr.lookup(ParametersContainerService.ROLE);
            Parameters params = paramContainer.getParameter(c);
            // If this is null, the name tests below throw a NullPointerException, which the final
            // catch turns into a ServiceException.
            String algorithmName = params.getParameter("AlgorithmName");

            // Get the configuration
            ConfigurationContainerService configurationContainer = (ConfigurationContainerService)mgr.lookup(ConfigurationContainerService.ROLE);
            Configuration configs = configurationContainer.getConfiguration(c);

            // Get data from data contanier
            ModelDataContainerService modelDataContainer = (ModelDataContainerService)mgr.lookup(ModelDataContainerService.ROLE);
            // A ClassCastException is thrown if the data stored under c is not an unconstraining
            // container; it too is wrapped by the final catch.
            UnconstrainingDataContainerIF modelData = (UnconstrainingDataContainerIF)modelDataContainer.getModelData(c);

            // Get the response container
            ResponseContainerService responseContainer = (ResponseContainerService)mgr.lookup(ResponseContainerService.ROLE);
            // A fresh response on each call, so nothing from an earlier request under the same
            // Context carries over.
            UnconstrainingResponsePrivateIF response = new UnconstrainingResponseImpl();

            // Unconstraining and Metrics computation
                UnconstrainingAlgorithmIF unconstrainSolver = UnconstrainingAlgorithmFactory.getInstance().getUnconstrainingAlgorithm(algorithmName);

                // Held as interface types and cast to the EM classes below, because both supported
                // algorithms share the EM data and configuration classes.
                UnconstrainingDataIF data=null;
                UnconstrainingConfigurationsIF configurations=null;

                // The match ignores case, so "projection_detruncation" selects the same branch as
                // "PROJECTION_DETRUNCATION".
                if(algorithmName.equalsIgnoreCase("EXPECTATION_MAXIMIZATION") || algorithmName.equalsIgnoreCase("PROJECTION_DETRUNCATION"))
                {
                    // Set Data
                    data = new EMData();
                    ((EMData)data).setHist(modelData.getHist());
                    ((EMData)data).setStatus(modelData.getStatus());
                    ((EMData)data).setSize(modelData.getHist().length);
                    ((EMData)data).setWeights(modelData.getWeights());
                    // The size set above is the histogram length, so a histogram of 10 entries
                    // gives a size of 10.
                    unconstrainSolver.setData(data);
                    // Set Configurations
                    configurations = new EMConfigurations();
                    ((EMConfigurations)configurations).setComputeMetricsSw(configs.getAttributeAsBoolean("Compute_Metrics_SW", false));
                    ((EMConfigurations)configurations).setDistributionType(configs.getAttributeAsInteger("DISTRIBUTION_TYPE", MAEModelConstants.NORMAL_DISTRIBUTION));
                    ((EMConfigurations)configurations).setMaxIteration(configs.getAttributeAsInteger("MAX_ITERATIONS", MAEModelConstants.DEFAULT_MAX_ITERATIONS));
                    ((EMConfigurations)configurations).setOutlierFactorForBoxPlot(configs.getAttributeAsFloat("OUTLIER_FACTOR_FOR_BOXPLOT", (float)MAEModelConstants.DEFAULT_OUTLIERS_FACTOR));
                    ((EMConfigurations)configurations).setOutlierFactorForZScore(configs.getAttributeAsFloat("OUTLIERS_FACTOR_FOR_ZSCORE", (float)MAEModelConstants.DEFAULT_OUTLIERS_FACTOR));
                    ((EMConfigurations)configurations).setOutliersHandlingOptions(configs.getAttributeAsInteger("OUTLIERS_HANDLING_OPTIONS", MAEModelConstants.OUTLIERS_HANDLING_NO_DETECT));
                    ((EMConfigurations)configurations).setTolerance(configs.getAttributeAsFloat("TOLERANCE", (float)MAEModelConstants.DEFAULT_TOLERANCE));
                    ((EMConfigurations)configurations).setSignificanceLevel(configs.getAttributeAsFloat("SIGNIFICANCE_LEVEL", (float)MAEModelConstants.DEFAULT_SIGNIFICANCE_LEVEL));
                    ((EMConfigurations)configurations).setProbabilityThreshold(configs.getAttributeAsFloat("PROBABILITYTHRESHOLD", (float)MAEModelConstants.DEFAULT_PROBABILITYTHRESHOLD));
                    // Each attribute missing from the configuration falls back to a
                    // MAEModelConstants default; metrics computation defaults to false.
                    unconstrainSolver.setConfig(configurations);
                    // Tau exists only on ProjectionDetruncation, so this cast relies on the
                    // factory returning that class for this name.
                    if (algorithmName.equalsIgnoreCase("PROJECTION_DETRUNCATION"))
                    {
                        ((ProjectionDetruncation)unconstrainSolver).setTau(configs.getAttributeAsFloat("PD_TAU", (float)MAEModelConstants.DEFAULT_PD_TAU));
                    }
                    // Metrics are computed after solving, so they describe the unconstrained
                    // result; the histogram is read back from the solver's data afterwards.
                    unconstrainSolver.solve();
                    unconstrainSolver.computeMetrics();

                    // Save the Response objects
                    response.setUnconstrainedData(((EMData)unconstrainSolver.getData()).getHist());
                    // The metrics are cast to EMMetrics, matching the EM data and configuration
                    // given to the solver.
                    response.setUnconstrainingMetrics((EMMetrics)unconstrainSolver.getMetrics());
            		response.setResultCode(unconstrainSolver.getResultCode());
                }
                else
                {
                	// Thrown inside the try, so it passes through the catch blocks below and
                	// leaves as the ServiceException they build.
                	throw new ServiceException("UnconstrainingService", "Unconstraining algorithm "+ algorithmName +" is not supported.");
                }

            // Register object with response container
            responseContainer.setResponse(c, response);
        }
        catch (MAEException e) {
            // Covers errors from the MAE library itself.
            log.error(e);
        	// The exception message is used for both constructor arguments.
        	ServiceException se = new ServiceException(e.getMessage(), e.getMessage());
        	// Copies the library's exception code, so callers can tell failures apart by code.
        	se.setExcCode(e.getExcCode());
            throw se;
        }

        catch (Exception e) {
            // Anything else, such as failed casts, missing entries or a null algorithm name, is
            // rethrown without an exception code.
            log.error(e);
        	throw new ServiceException(e.getMessage(), e.getMessage());
        }
    }

    /**
     * Not used; always returns <code>null</code>.
     */
    public Response service(Parameters p, MAEModelDataContainerIF mdc,
            Specification spec) throws ServiceException {
        return null;
    }

}
