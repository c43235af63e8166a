/*
 * Runs one regression for a context. It reads tuning options from the parameter container and
 * fetches the model specification and calibration data from their containers. It then configures a
 * linear model calculator, runs it, copies its statistics and result lists into a
 * RegressionResponseImpl, and stores that response under the same context. Checked failures and
 * any other exception are rethrown as ServiceException. The three-argument service method does no
 * work and returns null.
 */
package com.midedor.maeintegration.impl.service;

import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAELinearModelCalculator;
import com.midedor.mae.glint.base.MAELinearModelCalculatorFactory;
import com.midedor.mae.publicapi.MAELinearModelCalculatorFactoryIF;
import com.midedor.mae.publicapi.MAELinearModelCalculatorIF;
import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.maeintegration.impl.response.RegressionResponseImpl;
import com.midedor.maeintegration.privateapi.service.CalibrationServiceIF;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.CalibrationModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.RegressionResponse;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.service.MAEModelManager;
import com.midedor.maeintegration.publicapi.service.MAEModelMgrInitException;
import com.midedor.maeintegration.publicapi.service.ModelDataContainerService;
import com.midedor.maeintegration.publicapi.service.ModelSpecContainerService;
import com.midedor.maeintegration.publicapi.service.ParametersContainerService;
import com.midedor.maeintegration.publicapi.service.ResponseContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import java.io.IOException;

/**
 * Calibration service is responsible for submitting data for regression calculations
 * using the default parameters or using the user defined Parameters. The services
 * used are ParametersContainerService, ModelSpecContainerService,
 * ModelDataContainerService and ResponseContainerService.
 */
public class CalibrationServiceImpl implements CalibrationServiceIF
{
	/********************************************************************
	// Implementation methods
	/********************************************************************/	
	/**
	 * 
	 * @see com.midedor.maeintegration.privateapi.service.CalibrationServiceIF#service(com.midedor.maeintegration.publicapi.context.Context)
     */
	public void service(Context c) throws ServiceException 
    {
		try 
        {
            MAEModelManager mgr = MAEModelManager.getInstance();
            // The singleton manager is initialized on every call, before any of the container
            // lookups that follow.
            mgr.initialize();
            ParametersContainerService paramContainer = (ParametersContainerService)mgr.lookup(ParametersContainerService.ROLE); 
            Parameters params = paramContainer.getParameter(c);
            
			// Defaults used when a parameter is absent: caching on, native log level 1, statistics
			// retrieval on, and Integer.MAX_VALUE as the matrix size limit.
			boolean usingCachingModel = params.getParameterAsBoolean("USING_CACHING_MODEL",true);
			int nativePrintLevel = params.getParameterAsInteger("REGRESSION_LOG_LEVEL", 1);
			boolean retrieveStatSw = params.getParameterAsBoolean("RETRIEVE_STAT_SW",true);
			int maxRegressionMatrixSize = params.getParameterAsInteger("REGRESSION_MATRIX_MAX_SIZE", Integer.MAX_VALUE);
            // The system property only supplies the default; the parameter takes precedence
            String preSolveSwString = System.getProperty("REGRESSION_PRESOLVE_SW");
            // Default when the parameter is absent: if the property is unset, the result is false.
            // If it is "False" in any case, the result is false. Any other text, such as "yes",
            // gives true.
            boolean preSolveSw = params.getParameterAsBoolean("REGRESSION_PRESOLVE_SW", preSolveSwString != null && !preSolveSwString.equalsIgnoreCase("FALSE"));

            ModelSpecContainerService modelSpecContainer = (ModelSpecContainerService)mgr.lookup(ModelSpecContainerService.ROLE);
            Specification specification = modelSpecContainer.getSpecification(c);
			
			ModelDataContainerService modelDataContainer = (ModelDataContainerService)mgr.lookup(ModelDataContainerService.ROLE);
            // The container must hold a CalibrationModelDataContainerIF. Otherwise the
            // ClassCastException falls to the final catch and is reported with the "Exception"
            // label.
            CalibrationModelDataContainerIF modelData = (CalibrationModelDataContainerIF )modelDataContainer.getModelData(c);

            MAELinearModelCalculatorIF calculator = null;
            // With caching, the factory supplies a calculator for the specification. Without it, a
            // new calculator reads the model from the specification's stream, which can raise
            // IOException or MAEFileFormatException, handled below.
            if (usingCachingModel)
            {
                MAELinearModelCalculatorFactoryIF factory = 
                    MAELinearModelCalculatorFactory.getInstance();
                calculator = factory.getMAELinearModelCalculator(specification);
            }
            else
            {
                calculator = new MAELinearModelCalculator();
                calculator.loadModel(specification.getStream());
            }
            // Data and all switches are applied before runRegression, so the run uses these
            // settings.
            calculator.loadData(modelData);
            calculator.setPrintLevel(nativePrintLevel);
            calculator.setRetrieveStatSw(retrieveStatSw);
            calculator.setPreSolveSw(preSolveSw);
            calculator.setMaxRegressionMatrixSize(maxRegressionMatrixSize);
           
            // The getters read below return results only after this run has completed.
            calculator.runRegression();
            
			RegressionResponse regResponse = new RegressionResponseImpl();
			// The observation count is copied into the response's own field as well as the
			// statistics object, since RegressionResponseImpl answers getNumberOfObservation from
			// that field and not from stats.
			regResponse.setStatistics(calculator.getStatistics());
			((RegressionResponseImpl) regResponse).setNumberOfObservation(calculator.getStatistics().getNumberOfObservation());
			regResponse.setPredictorCoefficients(calculator.getPredictorVariableCoefficients());
			regResponse.setPredictorIDs(calculator.getPredictorVariableIDs());
			regResponse.setPredictorDescriptions(calculator.getPredictorVariableDescriptions());
			regResponse.setSmearingFactor(calculator.getSmearingFactor());
			regResponse.setSmearingFactorDescription(calculator.getSmearingFactorDescription());
            // The transformed IDs and first-predictor indices are read in pairs by index in
            // RegressionResponseImpl. The count of transformed variables comes from the indices
            // list.
            regResponse.setTransformedVarIDs(calculator.getTransformedVariableIDs());
            regResponse.setFirstPredictorIndex(calculator.getFirstPredictorVariableIndices());
            regResponse.setCalcMethod(calculator.getCalcMethod());

            ResponseContainerService myResponseServiceContainer = (ResponseContainerService)mgr.lookup(ResponseContainerService.ROLE); 
            // The response is stored under the same context c that supplied the parameters,
            // specification and data.
            myResponseServiceContainer.setResponse(c,regResponse);
		} 
        catch (IOException	ie)
        {
			throw new ServiceException("IOException",ie.getMessage());
		} 
        catch (MAEModelMgrInitException ce)
        {
            throw new ServiceException("MAEModelMgrInitException",ce.getMessage());
        } 
        catch (ContextException ce)
        {
            // A ContextException from any container lookup is reported under the same first
            // argument as a manager initialization failure.
            throw new ServiceException("MAEModelMgrInitException",ce.getMessage());
        } 
        catch (MAERegressionException me)
        {
            // This case alone passes the original exception object through, with empty strings for
            // the other two arguments.
            throw new ServiceException("","",me);
        } 
        catch (MAEFileFormatException me)
        {
            throw new ServiceException("MAEModelMgrInitException",me.getMessage());
        } catch (Exception e)
        {
            // As the last catch, this only receives exceptions not matched above, including
            // runtime ones such as ClassCastException.
            throw new ServiceException("Exception",e.getMessage());
        }
	}

    public Response service(Parameters params,MAEModelDataContainerIF modelData,Specification specification) throws ServiceException
	{
        return null;
	}
}
