/*
 * Routes model setup and execution through context-keyed container services. specify,
 * parameterize, configure and load store a specification, parameters, configuration and model data
 * under a Context. service then reads SolutionName from those parameters and hands the context to
 * the matching calibration, evaluation or unconstraining service, getResponse reads back what that
 * service stored, and dispose(Context) removes all five entries. The context methods that do work
 * fetch MAEModelManager, call initialize and look up the container by its ROLE, so parameterize
 * must come before service(Context) for SolutionName to be found. The overloads without a Context
 * are empty or return null, while service(Parameters, ...) bypasses the containers and returns the
 * chosen service's response directly.
 */
package com.midedor.maeintegration.impl.service;

import com.midedor.mae.common.MAETrace;
import com.midedor.maeintegration.privateapi.service.CalibrationServiceIF;
import com.midedor.maeintegration.privateapi.service.EvaluationIF;
import com.midedor.maeintegration.privateapi.service.UnconstrainingServiceIF;
import com.midedor.maeintegration.publicapi.configuration.Configuration;
import com.midedor.maeintegration.publicapi.configuration.ConfigurationException;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.load.MAEDataLoadingException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.modelspec.SpecificationException;
import com.midedor.maeintegration.publicapi.parameters.ParameterException;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.response.ResponseException;
import com.midedor.maeintegration.publicapi.service.ConfigurationContainerService;
import com.midedor.maeintegration.publicapi.service.MAEModel;
import com.midedor.maeintegration.publicapi.service.MAEModelManager;
import com.midedor.maeintegration.publicapi.service.MAEModelMgrInitException;
import com.midedor.maeintegration.publicapi.service.MAEModelSelector;
import com.midedor.maeintegration.publicapi.service.ModelDataContainerService;
import com.midedor.maeintegration.publicapi.service.ModelSpecContainerService;
import com.midedor.maeintegration.publicapi.service.ParametersContainerService;
import com.midedor.maeintegration.publicapi.service.ResponseContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;
import com.midedor.maeintegration.publicapi.service.Serviceable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

 /**
  * This class is the implementation of MAEModel for both, integration with JMP and integration
   * with SAS. 
   * This is the default concrete implementation of the abstract MAEModel
  * 
  */
 public class MAEModelImpl implements MAEModel {

     private static Log log = LogFactory.getLog(MAEModelImpl.class);

     public MAEModelImpl()     {
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#specify(com.midedor.maeintegration.publicapi.modelspec.Specification)
        */
       public void specify(Specification specification) throws SpecificationException {
        //dummy implementation
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#specify(com.midedor.maeintegration.publicapi.context.Context, com.midedor.maeintegration.publicapi.modelspec.Specification)
        */
       public void specify(Context c, Specification specification) throws SpecificationException {
         // Stores the specification under c. Each of the three checked failures (lookup, context,
         // manager initialization) becomes a SpecificationException that carries only the message,
         // not the original exception as cause.
         try {
       	  MAEModelManager myServiceMgr = MAEModelManager.getInstance();
       	  myServiceMgr.initialize();
       	  ModelSpecContainerService myModelSpecServiceContainer =
       		(ModelSpecContainerService)myServiceMgr.lookup(ModelSpecContainerService.ROLE);

          myModelSpecServiceContainer.contextualize(c,specification);
         }
         catch (ServiceException se)
         {
           throw new SpecificationException(se.getMessage());
         }
         catch (ContextException ce)
         {
           throw new SpecificationException(ce.getMessage());
         }
         catch (MAEModelMgrInitException me)
         {
           throw new SpecificationException(me.getMessage());
         }

       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#parameterize(com.midedor.maeintegration.publicapi.parameters.Parameters)
        */
       public void parameterize(Parameters parameters) throws ParameterException {
         //dummy implementation
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#parameterize(com.midedor.maeintegration.publicapi.context.Context, com.midedor.maeintegration.publicapi.parameters.Parameters)
        */
       public void parameterize(Context c, Parameters parameters) throws ParameterException {
        
          // Follows the same pattern as specify: the parameters are stored under c, and failures
          // are rethrown as ParameterException with the message only. These stored parameters are
          // what service(Context) and EvaluationServiceImpl read later, including SolutionName,
          // MODEL_SECTION_NAME and the thread settings.
          try
          {
        	  MAEModelManager myServiceMgr = MAEModelManager.getInstance();
        	  myServiceMgr.initialize();
  	
        	  ParametersContainerService myParametersServiceContainer =
        		(ParametersContainerService)myServiceMgr.lookup(ParametersContainerService.ROLE);
        		
              myParametersServiceContainer.contextualize(c, parameters);
              
          }
          catch (ContextException ce)
          {
            throw new ParameterException(ce.getMessage());
          }
          catch (ServiceException se)
          {
            throw new ParameterException(se.getMessage());
          }
          catch (MAEModelMgrInitException me)
          {
            throw new ParameterException(me.getMessage());
          }
         
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#configure(com.midedor.maeintegration.publicapi.configuration.Configuration)
        */
       public void configure(Configuration configuration) throws ConfigurationException {
        //dummy implementation
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#configure(com.midedor.maeintegration.publicapi.context.Context, com.midedor.maeintegration.publicapi.configuration.Configuration)
        */
       public void configure(Context c, Configuration configuration) throws ConfigurationException {
        // Stores the configuration under c and converts failures to ConfigurationException with
        // the message only. In this class, only dispose(Context) touches the stored configuration
        // again, and it removes it.
        try
        {
      	  MAEModelManager myServiceMgr = MAEModelManager.getInstance();
		  myServiceMgr.initialize();
		
      	  ConfigurationContainerService myConfigurationServiceContainer =
      		(ConfigurationContainerService)myServiceMgr.lookup(ConfigurationContainerService.ROLE);

            myConfigurationServiceContainer.contextualize(c, configuration);
          }
          catch (ContextException ce)
          {
            throw new ConfigurationException(ce.getMessage());
          }
          catch (ServiceException se)
          {
            throw new ConfigurationException(se.getMessage());
          }
          catch (MAEModelMgrInitException me)
          {
            throw new ConfigurationException(me.getMessage());
          }
        }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#reconfigure(com.midedor.maeintegration.publicapi.configuration.Configuration)
        */
       public void reconfigure(Configuration configuration) throws ConfigurationException {
         // Delegates to configure(Configuration), which has an empty body, so this call has no
         // effect.
         configure(configuration);
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#reconfigure(com.midedor.maeintegration.publicapi.context.Context, com.midedor.maeintegration.publicapi.configuration.Configuration)
        */
       public void reconfigure(Context c, Configuration configuration) throws ConfigurationException {
         // Runs the same store as configure(c, configuration) with the new configuration.
         configure(c,configuration);
     }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#reparameterize(com.midedor.maeintegration.publicapi.parameters.Parameters)
        */
       public void reparameterize(Parameters parameters) throws ParameterException {
         // Delegates to parameterize(Parameters), which has an empty body, so this call has no
         // effect.
         parameterize(parameters);        
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#reparameterize(com.midedor.maeintegration.publicapi.context.Context, com.midedor.maeintegration.publicapi.parameters.Parameters)
        */
       public void reparameterize(Context c, Parameters parameters) throws ParameterException {
         parameterize(c, parameters);
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.Serviceable#service(com.midedor.maeintegration.publicapi.context.Context)
        */
       public void service(Context c) throws ServiceException {
        
        try
	{			
            MAEModelManager myServiceMgr = MAEModelManager.getInstance();
            myServiceMgr.initialize();          
            
          ParametersContainerService myParametersServiceContainer =
                  (ParametersContainerService) myServiceMgr.lookup(ParametersContainerService.ROLE);
           
          Parameters myParams = myParametersServiceContainer.getParameter(c);
          // SolutionName selects the solver. A null name fails at the latest at the equals call
          // below with a NullPointerException, which the catch wraps into a ServiceException.
          String solutionName = myParams.getParameter("SolutionName");
          MAEModelSelector myServiceSelector = new MAEModelSelector();
          myServiceSelector.initialize();
          // A new selector is created and initialized on every call before it picks the service
          // object for the name.
          Serviceable myService = (Serviceable) myServiceSelector.select(solutionName);
           
          // "Calibration" and "Evaluation" must match exactly, while "Unconstraining" is compared
          // ignoring case. Any other name takes no branch, and the method returns normally without
          // running a solver. A selected object of the wrong type fails its cast with
          // ClassCastException, which is wrapped below.
          if (solutionName.equals("Calibration")) {
              CalibrationServiceIF solver = (CalibrationServiceIF) myService;
              solver.service(c);
          } else if (solutionName.equals("Evaluation")) {
              EvaluationIF solver = (EvaluationIF) myService;
              solver.service(c);
          } else if (solutionName.equalsIgnoreCase("Unconstraining")) {
              UnconstrainingServiceIF solver = (UnconstrainingServiceIF) myService;
              solver.service(c);
          }
          
	}
	catch (Exception e)
        {
          // Every failure, including checked exceptions from the solver, becomes a
          // ServiceException with the original as cause.
          throw new ServiceException("ServiceException", e.getMessage(), e);
        }
     
       }

       /**
        * Unlike service(Context), this overload neither calls MAEModelManager.initialize nor
        * touches the containers; the inputs go straight to the selected solver.
        */
       public Response service(Parameters params, MAEModelDataContainerIF dataContainer, Specification spec) throws ServiceException {
           try	{
  			
            String solutionName = params.getParameter("SolutionName");
            MAEModelSelector myServiceSelector = new MAEModelSelector();
            myServiceSelector.initialize();
            Serviceable myService = (Serviceable) myServiceSelector.select(solutionName);
             
            // Calibration and evaluation results are returned. The Unconstraining branch calls its
            // solver without returning anything, so it, like any unmatched name, reaches the
            // return null below.
            if (solutionName.equals("Calibration")) {
                 CalibrationServiceIF solver = (CalibrationServiceIF) myService;
                 return solver.service(params, dataContainer, spec);
            } else if (solutionName.equals("Evaluation")) {
                 EvaluationIF solver = (EvaluationIF) myService;
                 return solver.service(params, dataContainer, spec);
            } else if (solutionName.equalsIgnoreCase("Unconstraining")) {
                 UnconstrainingServiceIF solver = (UnconstrainingServiceIF) myService;
                 solver.service(params, dataContainer, spec);
            }
            
            return null;
            
        } catch (Exception e)
            {
              throw new ServiceException("ServiceException", e.getMessage(), e);
            }
	}
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.MAEModel#getResponse(com.midedor.maeintegration.publicapi.context.Context)
        */
       public Response getResponse(Context c) {
       	  // Returns null when the manager, lookup or read fails, after the error is written to
       	  // MAETrace and the log, and also whenever the container itself yields null, so the
       	  // result alone does not tell a failure from a missing response. Only the three listed
       	  // exceptions are caught; unchecked ones propagate.
       	  Response response = null;

        try
        {
          MAEModelManager myServiceMgr = MAEModelManager.getInstance();
          myServiceMgr.initialize();
 	
          ResponseContainerService myResponseServiceContainer =
      		(ResponseContainerService)myServiceMgr.lookup(ResponseContainerService.ROLE);
          
          // Reads the response that EvaluationServiceImpl.service(Context) stored under the same
          // context; the three-argument service stores none.
          response = myResponseServiceContainer.getResponse(c) ;
        }
        catch (ServiceException se)
        {
    	  MAETrace.write(MAETrace.error, "Caught ServiceException in MAEModelImpl.getResponse(): " + se.getMessage());
    	  log.error(se.getMessage());
        }
        catch (ResponseException re)
        {
    	  MAETrace.write(MAETrace.error, "Caught ResponseException in MAEModelImpl.getResponse(): " + re.getMessage());
    	  log.error(re.getMessage());

        } 
        catch (MAEModelMgrInitException me)
        {
    	  MAETrace.write(MAETrace.error, "Caught MAEModelMgrInitException in MAEModelImpl.getResponse(): " + me.getMessage());
    	  log.error(me.getMessage());

        }
      
			
       return response;
       }
 
       /* (non-Javadoc)
        * @see com.midedor.maeintegration.publicapi.service.Serviceable#getResponse()
        */
       public Response getResponse() {
         //dummy implementation
         return null;
       }
       
           
       /**
        * Empty; a specification is stored only through specify(Context, Specification).
        */
       public void specify(Context c) throws SpecificationException {
     }

	   /**
	    * Stores mif under maeContext in the model data container. With
	    * ModelDataContainerServiceImpl as the container, a null context or container is rejected
	    * with IllegalStateException, which is not caught here, and a second load for the same
	    * context replaces the first.
	    */
	   public void load(Context maeContext, MAEModelDataContainerIF mif) throws MAEDataLoadingException 
	  {
		   try {
			  
			   MAEModelManager myServiceMgr = MAEModelManager.getInstance();
			   myServiceMgr.initialize();
			 		
			   ModelDataContainerService myModelDataContainerService =
					 (ModelDataContainerService) myServiceMgr.lookup(ModelDataContainerService.ROLE);        		
			     
			   myModelDataContainerService.setModelData(maeContext, mif);
		   }
		   catch (ServiceException se)
		   {
		    // Unlike specify and parameterize, load keeps the original exception as cause.
		    throw new MAEDataLoadingException("DataLoadingException",se.getMessage(),se);
		   }
		   catch (MAEModelMgrInitException me)
	       {
		  		throw new MAEDataLoadingException("DataLoadingException", me.getMessage(),me);
	       }
	  }	

	public void dispose() {
	}

		/**
		 * Removes the context's entries in a fixed order: model data, response, parameters,
		 * specification, configuration. A failure at any step stops the rest, so entries removed
		 * earlier stay gone while later ones remain. The RuntimeException thrown carries neither
		 * the original message nor its cause.
		 */
		public void dispose(Context maeContext) {
			try {
				MAEModelManager myServiceMgr = MAEModelManager.getInstance();
				myServiceMgr.initialize();
				ModelDataContainerService modelDataContainerService =
						(ModelDataContainerService) myServiceMgr.lookup(ModelDataContainerService.ROLE);
				modelDataContainerService.removeModelData(maeContext);
				ResponseContainerService responseServiceContainer =
						(ResponseContainerService) myServiceMgr.lookup(ResponseContainerService.ROLE);
				responseServiceContainer.removeResponse(maeContext);
				ParametersContainerService parametersServiceContainer =
						(ParametersContainerService) myServiceMgr.lookup(ParametersContainerService.ROLE);
				parametersServiceContainer.removeParameters(maeContext);
				ModelSpecContainerService modelSpecServiceContainer =
						(ModelSpecContainerService) myServiceMgr.lookup(ModelSpecContainerService.ROLE);
				modelSpecServiceContainer.removeSpecification(maeContext);
				ConfigurationContainerService configurationServiceContainer =
						(ConfigurationContainerService) myServiceMgr.lookup(ConfigurationContainerService.ROLE);
				configurationServiceContainer.removeConfiguration(maeContext);
			} catch (Exception e) {
				throw new RuntimeException("MAEModelImp::dispose failed");
			}


	}


}
