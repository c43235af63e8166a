/*
 * Runs a GLM-based evaluation for one model section. It reads run settings from Parameters, checks
 * and normalizes MODEL_SECTION_NAME, and builds and prepares a forecaster from the specification
 * and model data. It then queues every evaluation item the forecaster yields into a thread pool
 * and collects the pool's output queue into an EvaluationResponse. The Context-based service pulls
 * parameters, data and specification from the container services registered under that context and
 * stores the response back under the same context, so the caller must have filled those containers
 * first. The three-argument service takes the same inputs directly and returns the response
 * instead of storing it.
 */
package com.midedor.maeintegration.impl.service;

import com.midedor.mae.common.MAETrace;
import com.midedor.mae.glint.forecaster.MAEGLMForecast;
import com.midedor.mae.glint.forecaster.MAEGLMForecastFactory;
import com.midedor.mae.publicapi.MAEGLMForecastFactoryIF;
import com.midedor.mae.publicapi.MAEGLMForecastIF;
import com.midedor.mae.publicapi.MAERawVariableIF;
import com.midedor.maeintegration.impl.response.EvaluationResponseImpl;
import com.midedor.maeintegration.impl.threadpool.EvaluationItemImpl;
import com.midedor.maeintegration.impl.threadpool.ThreadPoolImpl;
import com.midedor.maeintegration.privateapi.service.EvaluationIF;
import com.midedor.maeintegration.privateapi.threadpool.EvaluationItemIF;
import com.midedor.maeintegration.privateapi.threadpool.ThreadPoolIF;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.modeldatacontainer.ForecastModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.EvaluationResponse;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.service.MAEModelManager;
import com.midedor.maeintegration.publicapi.service.ModelDataContainerService;
import com.midedor.maeintegration.publicapi.service.ModelSpecContainerService;
import com.midedor.maeintegration.publicapi.service.ParametersContainerService;
import com.midedor.maeintegration.publicapi.service.ResponseContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * In addition to the doc in class EvaluationIF, following information
 * applies to this class and EvaluationIF interface when used with in
 * the MAE application. When calling
 * MAE Evaluation service from SAS in integrated environment, code needs 
 * to do following:
 * 
 * 1. Set the following parameters in SAS call "pass throug" parameters
 * 		1.1 "MODEL_SECTION_NAME" = One of the 8 supported model section names
 *  			for evaluation service.
 * 		1.2 "SolutionName" = "Evaluation"
 * 
 * 2. Setup model data container via "set() & addRaw() mehtods (CROSSDEMAND_MODEL_SECTION anf OWNDEMAND_MODEL_SECTION share the same data)
 * 3. Setup model speceficationa via "addBySemantic" messages, model section section name in the specfication must match "MODEL_SECTION_NAME" pass throug parameter
 *         (CROSSDEMAND_MODEL_SECTION anf OWNDEMAND_MODEL_SECTION share the same spec)
 * 4. Call "run" message.
 * 5. Retrieve results via "getOutputNames" & "getOutput" messages.
 * */
public class EvaluationServiceImpl implements EvaluationIF {
	private static Log log = LogFactory.getLog(EvaluationServiceImpl.class);

	/**
	 * Every input is fetched through MAEModelManager lookups keyed by c. A failure at any step,
	 * including the unsupported-section check below, ends in the catch block, which rethrows it as
	 * a ServiceException with the original as cause.
	 */
	public void service(Context c) throws ServiceException
	{
		try
		{
			MAEModelManager mgr = MAEModelManager.getInstance();
			// initialize is called before any lookup, as every working entry point in these
			// services does.
			mgr.initialize();
	           
			ParametersContainerService paramContainer = 
			      (ParametersContainerService) mgr.lookup(ParametersContainerService.ROLE);
			Parameters params = paramContainer.getParameter(c);
			// An absent USING_CACHING_MODEL defaults to true, so the factory path below is taken
			// unless the caller sets it to false.
			boolean usingCachingModel = params.getParameterAsBoolean("USING_CACHING_MODEL",true);
			
			// The default of 0 selects the single-threaded branch further down; any other value is
			// passed to ThreadPoolImpl and selects the start/join branch.
			int numberOfThreads = params.getParameterAsInteger("NumberOfEvaluationThreads", 0);
			
	           
			String modelSectionName = params.getParameter("MODEL_SECTION_NAME");
			// Eight names are accepted, compared ignoring case; a null or any other name throws
			// before any data or specification is fetched.
			if (modelSectionName == null || (
					    !modelSectionName.equalsIgnoreCase("FORECAST_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("EFFECTIVEPRICE_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("DECOMPOSING_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("OWNDEMAND_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("CROSSDEMAND_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("METRICS_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("OWN_PRICE_ELASTICITY_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("CROSS_PRICE_ELASTICITY_MODLE_SECTION")
			   ))
				throw new ServiceException("ServiceException",
						"Unsupported model section name: " +
						modelSectionName + 
						" for MAE evaluation service");

			// The two elasticity sections are evaluated as the own- and cross-demand sections,
			// e.g. "own_price_elasticity_model_section" passes the check and becomes
			// "OWNDEMAND_MODEL_SECTION"; the other six names are passed on with the caller's own
			// spelling and case.
			if (modelSectionName.equalsIgnoreCase("OWN_PRICE_ELASTICITY_MODEL_SECTION"))
				modelSectionName = "OWNDEMAND_MODEL_SECTION";
			if (modelSectionName.equalsIgnoreCase("CROSS_PRICE_ELASTICITY_MODLE_SECTION"))
				modelSectionName = "CROSSDEMAND_MODEL_SECTION";
			

           		ModelDataContainerService modelDataContainer =
                		(ModelDataContainerService)mgr.lookup(ModelDataContainerService.ROLE);
           		// The cast requires the container stored for c to be a
           		// ForecastModelDataContainerIF; otherwise the ClassCastException is wrapped by the
           		// catch block.
           		ForecastModelDataContainerIF modelData = (ForecastModelDataContainerIF)modelDataContainer.getModelData(c);
			ModelSpecContainerService modelSpecContainer =
				(ModelSpecContainerService)mgr.lookup(ModelSpecContainerService.ROLE);
			Specification specification = modelSpecContainer.getSpecification(c);

			MAEGLMForecastIF forecaster =  null;
			
			if (usingCachingModel){
				MAEGLMForecastFactoryIF factory = MAEGLMForecastFactory.getInstance();
				// The same container is passed for both data arguments, so one data set fills both
				// roles.
				forecaster = factory.getMAEGLMForecast(specification, modelSectionName, modelData, modelData);
			}
			else{
				forecaster = new MAEGLMForecast(specification, modelSectionName, modelData, modelData);
				
			}
			// Data, forecasting initialization and coefficients are loaded in this order on every
			// forecaster, whether it came from the factory or was constructed directly.
			forecaster.loadData(modelData);

			forecaster.initializeForForecasting();
			forecaster.loadCoeffcients(modelData);

			/*
			 * create all necessary object for multithread processing
			 */
			MAERawVariableIF [] forecastVar;
			// These variables go to the pool constructor together with the thread count.
			forecastVar = forecaster.getForecastVariables();
			log.debug("There are " + forecastVar.length + " forecast variables");
			
			EvaluationResponse evalResponse = new EvaluationResponseImpl();
			ThreadPoolIF evaluationThreadPool = new ThreadPoolImpl(forecastVar, numberOfThreads);
			
			// The body runs once before hasNextEvalItem is checked, so at least one item is always
			// queued; each item pairs the map from getNextEvalItem with the ID read right after
			// it.
			do {
				HashMap m = forecaster.getNextEvalItem();
				int id = forecaster.getNextEvalItemID();				
				EvaluationItemIF singleData = new EvaluationItemImpl();
				singleData.setEvalItem(m);
				singleData.setEvalItemKey(id);
				evaluationThreadPool.invokeLater(singleData);
			} while (forecaster.hasNextEvalItem());

			// With 0 threads, the pool's run executes the queued items on the calling thread;
			// otherwise start launches the pool and join is called before anything is read from
			// the output queue.
			if(numberOfThreads == 0 )
			{				
				evaluationThreadPool.run();
			}
			else
			{
				log.debug("Active thread counts after spawning: "+Thread.activeCount());
				evaluationThreadPool.start();
				evaluationThreadPool.join();
				log.debug("Active thread counts after joining: "+Thread.activeCount());
			}
			
			// The same output queue is handed to both setResults and setResponse.
			evalResponse.setResults(evaluationThreadPool.getOutputQueue());
			log.debug("after 1st call");
			evalResponse.setResponse(evaluationThreadPool.getOutputQueue());
			log.debug("after 2nd call");
			// The response is stored under c, which is where MAEModelImpl.getResponse(c) later
			// reads it from.
			ResponseContainerService myResponseServiceContainer =
		  			(ResponseContainerService)mgr.lookup(ResponseContainerService.ROLE);
			log.debug("after 3rd call");
			myResponseServiceContainer.setResponse(c, evalResponse);
			log.debug("after 4th call");
			
		}catch(Exception e)
		{
			// The error is printed and traced as an error before it is rethrown.
			e.printStackTrace();
			MAETrace.write(MAETrace.error,
					"Caught exception in EvaluationServiceImpl.service(): " +
					e.getMessage());
			// The original exception is kept as cause, so for example the ServiceException from
			// the unsupported-section check arrives wrapped inside a new one with the same
			// message.
			throw new ServiceException("ServiceException", e.getMessage(), e);
		}
	}
	
	/**
	 * Same pipeline as service(Context), but the inputs are passed in and the response is
	 * returned. No container lookups are made and nothing is stored. modelData must be a
	 * ForecastModelDataContainerIF, since it is cast at each use.
	 */
	public Response service(Parameters params, MAEModelDataContainerIF modelData, Specification specification) throws ServiceException
	{
		try
		{
			MAEModelManager mgr = MAEModelManager.getInstance();
			mgr.initialize();
	           
			// Same defaults as the context-based method: caching on and 0 threads.
			boolean usingCachingModel = params.getParameterAsBoolean("USING_CACHING_MODEL",true);
			int numberOfThreads = params.getParameterAsInteger("NumberOfEvaluationThreads", 0);
			
	           
			String modelSectionName = params.getParameter("MODEL_SECTION_NAME");
			if (modelSectionName == null || (
					    !modelSectionName.equalsIgnoreCase("FORECAST_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("EFFECTIVEPRICE_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("DECOMPOSING_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("OWNDEMAND_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("CROSSDEMAND_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("METRICS_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("OWN_PRICE_ELASTICITY_MODEL_SECTION") &&
					    !modelSectionName.equalsIgnoreCase("CROSS_PRICE_ELASTICITY_MODLE_SECTION")
			   ))
				throw new ServiceException("ServiceException",
						"Unsupported model section name: " +
						modelSectionName + 
						" for MAE evaluation service");

			if (modelSectionName.equalsIgnoreCase("OWN_PRICE_ELASTICITY_MODEL_SECTION"))
				modelSectionName = "OWNDEMAND_MODEL_SECTION";
			if (modelSectionName.equalsIgnoreCase("CROSS_PRICE_ELASTICITY_MODLE_SECTION"))
				modelSectionName = "CROSSDEMAND_MODEL_SECTION";
			
			MAEGLMForecastIF forecaster =  null;
			
			if (usingCachingModel){
				MAEGLMForecastFactoryIF factory = MAEGLMForecastFactory.getInstance();
				forecaster = factory.getMAEGLMForecast(specification, modelSectionName, (ForecastModelDataContainerIF)modelData, (ForecastModelDataContainerIF)modelData);
			}
			else{
				forecaster = new MAEGLMForecast(specification, modelSectionName, (ForecastModelDataContainerIF)modelData, (ForecastModelDataContainerIF)modelData);
				
			}
			forecaster.loadData((ForecastModelDataContainerIF)modelData);

			forecaster.initializeForForecasting();
			forecaster.loadCoeffcients((ForecastModelDataContainerIF)modelData);

			/*
			 * create all necessary object for multithread processing
			 */
			MAERawVariableIF [] forecastVar;
			forecastVar = forecaster.getForecastVariables();
			log.debug("There are " + forecastVar.length + " forecast variables");
			
			EvaluationResponse evalResponse = new EvaluationResponseImpl();
			ThreadPoolIF evaluationThreadPool = new ThreadPoolImpl(forecastVar, numberOfThreads);
			
			do {
				HashMap m = forecaster.getNextEvalItem();
				int id = forecaster.getNextEvalItemID();				
				EvaluationItemIF singleData = new EvaluationItemImpl();
				singleData.setEvalItem(m);
				singleData.setEvalItemKey(id);
				evaluationThreadPool.invokeLater(singleData);
			} while (forecaster.hasNextEvalItem());

			if(numberOfThreads == 0 )
			{				
				evaluationThreadPool.run();
			}
			else
			{
				log.debug("Active thread counts after spawning: "+Thread.activeCount());
				evaluationThreadPool.start();
				evaluationThreadPool.join();
				log.debug("Active thread counts after joining: "+Thread.activeCount());
			}
			
			evalResponse.setResults(evaluationThreadPool.getOutputQueue());
			evalResponse.setResponse(evaluationThreadPool.getOutputQueue());
			
			// Returned directly rather than stored in ResponseContainerService, so
			// getResponse(Context) cannot see this result.
			return evalResponse;
			
			
		}catch(Exception e)
		{
			// Unlike the context-based method, only the message is kept: the original exception is
			// not attached as cause, and nothing is written to MAETrace.
			throw new ServiceException("ServiceException", e.getMessage());
		}
	}


}
