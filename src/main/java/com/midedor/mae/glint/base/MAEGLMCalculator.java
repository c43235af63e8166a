package com.midedor.mae.glint.base;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.mae.common.MAETrace;
import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanScalarImpl;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEBooleanVectorImpl;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringImpl;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVectorImpl;
import com.midedor.mae.glint.rawvariables.MAECompositeNumericVectorImpl;
import com.midedor.mae.glint.rawvariables.MAEDateImpl;
import com.midedor.mae.glint.rawvariables.MAEDateVectorImpl;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEIndexable;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericScalarImpl;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAENumericVectorImpl;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringImpl;
import com.midedor.mae.glint.rawvariables.MAEStringVector;
import com.midedor.mae.glint.transform.MAETransformation;
import com.midedor.mae.glint.transform.MAETransformationFactory;
import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Abstract parent class for evaluators of generalized linear models.
 *   This class is extended by subclasses for performing calibration functions
 *   and by subclasses for performing evaluation functions.  The methods specific
 *   to each operation are implemented in the subclasses.
 */
public abstract  class MAEGLMCalculator implements Serializable {  
    // Run mode constants
    public final boolean DEBUG = false;             // debug switch
    public static final int CalibrationRunMode = 1; // run mode for calibrations  
    public static final int EvaluationRunMode  = 2; // run mode for evaluations

    /**
     * Calibration is the mode unless setRunMode changes it.
     */
    protected int m_runMode                  = CalibrationRunMode;

    protected String modelSectionName   = "Forecast_Model_Section";
    
    /** Handler to supply data */
    protected MAERawVariableHandlerImpl1 m_rawVariableHandler;

    /**
     * Storage for model variable names.  This is used to harvest variables
     *  from the handler.
     */
    protected java.util.Vector _modelRawVariableNames                       = new java.util.Vector();

    /** Storage for the transformed variables */
    protected java.util.Vector transformedVariableTreeNodes           = new java.util.Vector();

    /** Storage for the filters to be applied on data */ 
    protected java.util.Vector filterVariableTreeNodes                = new java.util.Vector();
    
    
    /**
     * These shared instances are stored in every constant 0 or 1 slot rather than creating a new
     * Double per slot.
     */
    protected final Double One = new Double(1);
    protected final Double Zero = new Double(0);
    
    private boolean isDependent = false;           
    
    /** Standard debug file path */
    protected String _path = new String();
    
    /** Off by default */
    protected boolean _usingPath = false;
    
    /** Determines how much diagnostic data will be output.
     */
    protected int _printLevel = 1;          
      
    protected boolean retrieveStatSw = false;
    protected String _nativeFilename = new String();
    
    /**
     * Off by default; set when the native code filename is supplied by the user.
     */
    protected boolean _usingUserDefinedNativeFilename = false;
    
    /**
     * Model calculation errors are printed directly to this file
     */
    protected OutputStreamWriter _modelErrorOut = null;
    
    /**
     * Line search settings.  These are used for GLMs.
     */
    protected MAELineSearchSettings _lineSearchSettings;
    
    /**
     * Extended handler wrapping the client raw variable handler
     */
    public MAEExtendedHandler pHandler;
    
    protected String _estimationMode;

    /**
     * Holds a handle to the response variable
     */
    protected MAERawVariable _response;
    
    /**
     * Data grouping handle
     */
    protected MAECategoricalString _smearingFactorGroupIndex;
    
    /**
     * Holds a handle to the offset variable if present
     */
    protected MAENumericScalar _offsetRV;
    
    /**
     * Holds a handle to the weights variable (exposure)
     */
    protected MAENumericScalar _weightsRV;
    
    /**
     * Holds a handle to the trials variable if present
     */
    protected MAENumericScalar _trialsRV;
    
    /**
     * Intermediate evaluation storage
     */
    protected double _offsetValue = 0.0;
    protected double _weightValue = 1.0;
    protected double _trialsValue = 1.0;
    
    protected int _SFGroupIndexValue = 0;
      
    /**
     * Flags used to indicate whether varaible holders have been used
     *  in the model.
     */
    protected boolean _usingOffsets = false;
    protected boolean _usingWeights = false;
    protected boolean _usingTrials = false;
    protected boolean _usingSmearingFactorGroupIndex = false;   
        
    /**
     * Index Lower and Upper Limits
     */
    protected MAEIndexable _indexRV;
    protected MAENumericScalar _indexLL;
    protected MAENumericScalar _indexUL;
    protected boolean _usingIndex = false;
            
    /**
     * Initial number of observations
     */
    protected int _initialObservationCount = 1000;  
    
    /**
     * Growth increment for observations
     */
    protected int _observationGrowth = 1000;        
    
    /**
     * The number of observations in data structures.
     */
    protected int _size = 0;                 
    
    /**
     * The is the number of rows in each model data structure
     */
    protected int _actualObservationCount = 0;     
    
    /** false indicates optimum value to be used */
    protected boolean _usingUserSuppliedObservationCount = false;
    
    /** Intercept type; 0 means the model has an intercept */
    protected int interceptType = 1;

    // =========================================================================
    // Each transformed variable is a member of one of the following vectors
    //  depending on its type.  The vector is indexed in order of declaration.
    // =========================================================================    
    protected boolean arraysInitialized = false;       
    
    /** Storage for real scalar model inputs */                        
    protected java.util.Vector nsVariables = new java.util.Vector();
       
    /** Storage for real vector model inputs */                        
    protected java.util.Vector nvVariables = new java.util.Vector();  
    
    /** Storage for string scalar model inputs */                        
    protected java.util.Vector sVariables = new java.util.Vector();
    
    /** Storage for string vector model inputs */                        
    protected java.util.Vector svVariables = new java.util.Vector();
    
    /** Storage for categorical string scalar model inputs */                        
    protected java.util.Vector csVariables = new java.util.Vector();
    
    /** Storage for categorical string vector model inputs */                        
    protected java.util.Vector csvVariables = new java.util.Vector();
    
    /** Storage for boolean scalar model inputs */                        
    protected java.util.Vector bVariables = new java.util.Vector();
    
    /** Storage for boolean vector model inputs */                        
    protected java.util.Vector bvVariables = new java.util.Vector();
    // ===========================================================================
    
    /**
     * This is the list of IDs for all the modeled variables
     */
    protected java.util.Vector transformedVariableIDs         = new java.util.Vector();
    
    /**
     * Tests each variable as input to see if it should be run as always dependent
     */
    protected java.util.Vector isTransformedVariableForcedDependent = new java.util.Vector();
    
    /**
     * This is the list of IDs for all the model predictor variables
     */
    protected java.util.Vector predictorVariableIDs         = new java.util.Vector();
    
    /**
     * This is the list of descriptions for all the model predictor variables
     */
    protected java.util.Vector predictorVariableDescriptions         = new java.util.Vector();
    
    /**
     * Contains type of each transformed variable in the order it was specified.
     */
    protected java.util.Vector transformedVariableTypes = new java.util.Vector();
    
    /**
     * The index of each modeled variable into the corresponding vector of
     *  such variables.
     */
    protected java.util.Vector transformedVariableIndices = new java.util.Vector();
    
    /**
     * Use this to dimension the regression design vector.
     */
    protected int numberOfPredictorVariables = 0;
 
    /**
     * The coefficients, each one is Double
     */
      protected java.util.Vector predictorCoefficients        = new java.util.Vector(); 
     
     /**
      * The vector of evalutions returned by evaluate()
      */
   protected java.util.Vector evaluationVector             = new java.util.Vector();
   
   /**
    * Transformed Variable Types can map to more than one predictor.
    *  Model formatting needs to know which of the predictors will be the 
    *  first for a given transformed variable and this can only be determined 
    *  in a second pass of the model variables.  These indices can be used 
    *  to place the coefficients in the right spots during model formatting.
    */
   protected java.util.Vector firstPredictorVariableIndices = new java.util.Vector();
   
    /**
     * Holds error message text in case of exception, which is used
     * as formal part of error message.
     */
   protected String lastErrorMessage;
  
   protected double[] predictorCoefficients2 = new double[0];
   protected MAEStringUtility _stringUtility = new MAEStringUtility();
   protected java.util.Vector _filters = new java.util.Vector();

   /** Dependent flag requested for each entry of transformedVariableIDs */
   private java.util.Vector requestedDependentFlags = new java.util.Vector();

   /** ID of each entry of transformedVariableTypes, in the same order */
   protected java.util.Vector typedVariableIDs = new java.util.Vector();

   /**
    * Every slot starts as the shared Zero instance, so any coefficient not set or loaded reads as
    * 0.
    */
   protected void sizeArrays()
   {
         predictorCoefficients.setSize(numberOfPredictorVariables);
         evaluationVector.setSize(numberOfPredictorVariables);
         
         for(int i = 0; i < numberOfPredictorVariables; i++)
         {
             predictorCoefficients.set(i, Zero);
             evaluationVector.set(i , Zero);
         }
   }
   
    /**
     * Creates a new MAEGLMCalculator object when no other constructor
     *  is suitable.
     */
    public MAEGLMCalculator() {
        // With no handler supplied, the extended handler wraps a MAERawVariableHandlerImpl2.
        pHandler = new MAEExtendedHandler(new MAERawVariableHandlerImpl2());
    }
    
    /**
     * Creates a new MAEGLMCalculator object using a specified handler.
     */
    public MAEGLMCalculator(MAERawVariableHandler handler, int type) {
       pHandler = new MAEExtendedHandler(handler); 
       // An interceptType of 0 adds an intercept predictor. Any other value, including the default
       // 1, omits it.
       interceptType = type;
    }
    
    /**
     * Creates a new MAEGLMCalculator object using a specified handler
     *  and standard debug file path.
     */
    public MAEGLMCalculator(MAERawVariableHandler handler, int type,String path) {
       _usingPath = true;
       _path = path;       
       pHandler = new MAEExtendedHandler(handler);
       interceptType = type;
    }
    
    
    /** Get the run mode for the GLM calculator
     *  @return The run mode (calibration, results, etc.)
     */
    public int getRunMode ()
    {
        return m_runMode;
    }

    /** Set run mode for GLM calculator
     *  @param runMode The run mode (calibration, results, etc.)
     */
    public void setRunMode (int runMode)
    {
        m_runMode = runMode;
    }
    
    /**
     * Sets the name of the model section.
     */
    public void setModelSectionName(String modelSectionName) {
        this.modelSectionName = modelSectionName;
    }
        
    /**
     * Sets the handler that will connect this GLM to data.
     */
    public void setHandler(MAERawVariableHandler handler)
    {   
        pHandler.setClientHandler(handler);
    }
    
    /**
     * Returns the handler being used.
     */
    public MAERawVariableHandler getHandler()
    {   
        return pHandler.getClientHandler();
    }
    
    
    /**
     * Returns a string to be use in model listing that describes 
     * the operation indicated by the parameter.
     */
     public String getOperator(int index) {return MAETransformationFactory.getOperator(index);}
    
     /**
     * Returns a string to be use in model listing that describes 
     * the operation indicated by the parameter.
     */
     public String getFunction(int index) {return MAETransformationFactory.getFunction(index);}
     
    /**
     * Returns a string to be use in model listing that describes 
     *  the error indicated by the parameter.
     */
    public String getErrorMessage(int errorCode) {
        String rc = new String("Unknown error");        
        
        switch(errorCode) {
            case 1:
                rc = new String("Duplicate transformed variable name");
                break;            
        }
	    
        if(errorCode != 1 && lastErrorMessage != null)
            rc = lastErrorMessage;

        return rc;
    }
   
    /** 
     * Evaluates the transformed variables for the given index value.
     */
    public void evaluate(double param, boolean computeAll) throws MAEEvaluationException {
       
        evaluateTransformedVariables(param, computeAll);
    }
    
   
  
    /**
     * Adds a transformed variable with specified ID.
     *  The value is a valid transformed variable specification.
     * @param  name  name.
     * @param  value value.
     * @param  isDependent dependent flag
     * @exception  IOException if the error log cannot be written
     * @exception  MAEFileFormatException
     */
    public void addTransformedVariable(String name,String value,boolean isDependent) throws IOException, MAEFileFormatException {
        int rc = 0;           
        MAERawVariable rv = null;
        
        // A repeated name is ignored silently, so the first definition is kept. Raw variable
        // specifications never add to transformedVariableIDs, so this check never blocks them.
        if(transformedVariableIDs.contains(name)) {
        	return;
        }
             
        /* Raw Variable specification? - name will be empty for these */
        if(name.equals("")) {
            
            // This drops the first character and the last two. A 10-character value keeps
            // characters 1 through 7.
            String val = value.substring(1,value.length() - 2);
            StringTokenizer st = new StringTokenizer(val);
            String[] s = new String[2];
            int ind = 0;
            // Only the first two tokens are read: the type code and the raw variable name. Any
            // further tokens are ignored.
            while(st.hasMoreTokens() && ind < 2)
            {
                s[ind++] = st.nextToken();
            }
            
            // The two strings in s should look like raw variable type and
            //  name respectively.
      
            if(s[0].equalsIgnoreCase("ns")) {
                 rv = new MAENumericScalarImpl(s[1],null);
            }
            else if(s[0].equalsIgnoreCase("b")) {
                rv = new MAEBooleanScalarImpl(s[1],null);
            }       
            else if(s[0].equalsIgnoreCase("s")) {
                rv = new MAEStringImpl(s[1],null);
            }
            else if(s[0].equalsIgnoreCase("d")) {
                rv = new MAEDateImpl(s[1],null);
            }
            else if(s[0].equalsIgnoreCase("cs")) {
                rv = new MAECategoricalStringImpl(s[1],null);
            }
            else if(s[0].equalsIgnoreCase("nv")) {
                rv = new MAENumericVectorImpl(s[1],null);
            }
            else if(s[0].equalsIgnoreCase("bv")) {
                rv = new MAEBooleanVectorImpl(s[1],null); 
            }
            else if(s[0].equalsIgnoreCase("csv")) {
                rv = new MAECategoricalStringVectorImpl(s[1],null);
            }
            else if(s[0].equalsIgnoreCase("dv")) {
                rv = new MAEDateVectorImpl(s[1],null);        
            }
            else if(s[0].equalsIgnoreCase("sv")) {
                rv = new MAECompositeNumericVectorImpl(s[1],null);
            }
            // A handler that already holds the variable (with its data) keeps it.
            if(pHandler.getModelRawVariable(s[1]) == null)
                pHandler.addRawVariable(rv);
            // Raw variable nodes share one repository with expression nodes, keyed by name and by
            // description text respectively.
            MAEDescriptionNode rawVariableNode = (MAEDescriptionNode)_stringUtility.MAEDescriptionNodeRepository.get(s[1]);
            if(rawVariableNode == null) {
                rawVariableNode = new MAEDescriptionNode(s[1],s[0]);
                _stringUtility.MAEDescriptionNodeRepository.put(s[1],rawVariableNode);     
            }
            // The name is recorded even if it was seen before, so getRVList can list it more than
            // once.
            _modelRawVariableNames.add(s[1]);
            return; 
        }
        // Trimming happens after the raw-variable branch, so raw specifications are taken
        // untrimmed.
        value = value.trim();
        
        if(!_stringUtility.validate(value))
        {
        	lastErrorMessage = "GLINT Error: "+value;
        	logGlintErr(lastErrorMessage);
            throw new MAEFileFormatException(lastErrorMessage);
        }
        
        // Try to transform variable      
        try {
            
            // Make tree from a prefix expression
            // then initialize and validate the variable hierarchy.
            MAEDescriptionNode aNode = (MAEDescriptionNode)_stringUtility.MAEDescriptionNodeRepository.get(value);
            
            // Reuse an existing node for an identical description
            if(aNode == null) {
            	// Identical description text maps to one shared node, so all IDs that use it see
            	// the same variable.
            	aNode = new MAEDescriptionNode(value, pHandler,_stringUtility);
                _stringUtility.MAEDescriptionNodeRepository.put(value,aNode);
            }
            
            transformedVariableTreeNodes.add(aNode);
            transformedVariableIDs.add(name);
            requestedDependentFlags.add(new Boolean(isDependent));
        }  
        catch (MAEUnknownFunctionException exc) {
            lastErrorMessage = "GLINT Error: Unknown Function Name " +
                exc.getFunctionName();
            rc = 1001;
            logGlintErr(lastErrorMessage);
            throw new MAEFileFormatException(lastErrorMessage);
        }
        catch (MAEUnknownRawVariableException exc) {
            lastErrorMessage = "GLINT Error: Unknown Raw Variable " +
                exc.getRawVariableName();
            rc = 1002;
            logGlintErr(lastErrorMessage);
            throw new MAEFileFormatException(lastErrorMessage);
        }
        catch (MAEInvalidArgumentException exc) {            
            lastErrorMessage = "GLINT Error: Invalid Argument " +
                exc.getArgumentName() + " of type " + 
                exc.getArgumentType() + " in function " +                 
                exc.getFunctionName()+ ", " +
                exc.getRequiredType() + " required.";
            rc = 1003;
            logGlintErr(lastErrorMessage);
            throw new MAEFileFormatException(lastErrorMessage);
        }
        catch (Exception exc) {
            lastErrorMessage = "GLINT Error: " +
                exc.toString();
            rc = 2;
            logGlintErr(lastErrorMessage);
            throw new MAEFileFormatException(lastErrorMessage);
        }     
    }
    
    /**
     *  Calls evaluate on each transformed variable.
     *  Not all transformation variables map to active regression variables.
     *  The number of active regression variables is determined by the function
     *  used in model.  For example categorical string can map to several variables
     *  each of which is determined by a category to which it equals.  The function
     *  returns 0; evaluation errors are thrown.
     */    
    public int evaluateTransformedVariables(double independentValue, boolean computeAll) throws MAEEvaluationException
    {       
        int predictorIndex = 0;        
        
        //Evaluate offset, weights and trials
        _weightValue = 1;
        _offsetValue = 0;
        
        if(_usingWeights)
        {    
            if(computeAll)
                _weightsRV.reset();
            _weightValue = _weightsRV.evaluate(independentValue);
        }
        
        if(_usingOffsets)
        {        
            if(computeAll)
                _offsetRV.reset(); 
            _offsetValue = _offsetRV.evaluate(independentValue);
        }
        
        if(_usingTrials)
        {
            if(computeAll)
                 _trialsRV.reset(); 
            _trialsValue = _trialsRV.evaluate(independentValue);
        }                
        
        // Evaluate each variable          
        if(interceptType == 0)
            evaluationVector.set(predictorIndex++,One);
            
        // Resets run as a separate pass, so every variable is cleared before any of them is
        // evaluated for this observation.
        if(computeAll) //Call reset outside of loop
        {
            for(int i = 0; i < transformedVariableTypes.size(); i++)
            {
               int index = ((Integer)transformedVariableIndices.elementAt(i)).intValue();
               int type = ((Integer)transformedVariableTypes.elementAt(i)).intValue();
                
               if(type == 2)
               {
                  MAENumericScalar pNS = (MAENumericScalar) nsVariables.elementAt(index);
                  pNS.reset(); 
               }
               else if(type == 3)
               {             
                   MAENumericVector pNV = (MAENumericVector) nvVariables.elementAt(index);
                   pNV.reset(); 
               }        
               else if(type == 6)
               {
                   MAECategoricalString pCS = (MAECategoricalString) csVariables.elementAt(index);
                   pCS.reset(); 
               }
               else if(type == 7)
               {
                   MAECategoricalStringVector pCSV = (MAECategoricalStringVector) csvVariables.elementAt(index);
                   pCSV.reset(); 
               }  
               else if(type == 8)
               {
                   MAEBooleanScalar pB = (MAEBooleanScalar) bVariables.elementAt(index);
                   pB.reset();
               }    
               else if(type == 9)
               {
                   MAEBooleanVector pBV = (MAEBooleanVector) bvVariables.elementAt(index);
                   pBV.reset();
               }   
            }
        }
        
        // Slots are filled in declaration order and must match the layout built in
        // initializeForEvaluation: numeric scalar 1, numeric vector getLength(), categorical
        // string categories-1, categorical string vector categories, boolean 1, boolean vector
        // getLength(). String types 4 and 5 take no slot. For example, intercept plus a
        // categorical {A,B,C} plus a numeric vector of length 2 uses slot 0 for the intercept, 1
        // and 2 for B and C, and 3 and 4 for the vector.
        for(int i = 0; i < transformedVariableTypes.size(); i++)
        {
           int index = ((Integer)transformedVariableIndices.elementAt(i)).intValue();
           isDependent = ((Boolean)isTransformedVariableForcedDependent.elementAt(i)).booleanValue();
           int type = ((Integer)transformedVariableTypes.elementAt(i)).intValue();
           
           if(type == 2)
           {              
               MAENumericScalar pNS = (MAENumericScalar) nsVariables.elementAt(index);
                               
               // isDependent holds the forced-dependent flag of the current variable, set at the
               // top of the loop for every type.
               if(!computeAll && !isDependent && !pNS.isIndexDependent())
               {                 
                  // A skipped slot keeps whatever an earlier call stored there. At least one call
                  // with computeAll set must run first, or the slot still holds the Zero written
                  // by sizeArrays.
                  predictorIndex += 1;                
               }
               else
               {
                   double tmp;
                   
                   if((pNS.isDependent() || pNS.isIndexDependent())) 
                        tmp = pNS.evaluate(independentValue);
                   else
                        tmp = pNS.evaluate(0);
                
                   evaluationVector.set(predictorIndex++,new Double(tmp));
               }
           }
           else if(type == 3)
           {             
               MAENumericVector pNV = (MAENumericVector) nvVariables.elementAt(index);
               
               if(!computeAll && !isDependent && !pNV.isIndexDependent())
               {
                   predictorIndex += pNV.getLength();
               }
               else
               { 
                   if(MAERawVariable.GLINT_USE_SPARSE_VECTORS)
                   {
                       // The number of slots written is the sparse vector's size(). This must
                       // equal pNV.getLength(), which the skip branch and initializeForEvaluation
                       // use.
                       SparseDoubleMatrix1D sparseValueVector = pNV.sparseEvaluate(independentValue);
                       for(int j = 0; j < sparseValueVector.size(); j++)
                            evaluationVector.set(predictorIndex++,new Double(sparseValueVector.getQuick(j)));      
                   }
                   else
                   {
                       double[] valueVector;
                       
                       if((pNV.isDependent() || pNV.isIndexDependent())) 
                           valueVector = pNV.evaluate(independentValue);
                       else
                           valueVector = pNV.evaluate(0);
                            
                       for(int j = 0; j < valueVector.length; j++)
                               evaluationVector.set(predictorIndex++,new Double(valueVector[j]));      
                   }                     
               }
           }        
           else if(type == 6)
           {
               MAECategoricalString pCS = (MAECategoricalString) csVariables.elementAt(index);
               int numCategories = pCS.getCategories().length;
               
               if(!computeAll && !isDependent && !pCS.isIndexDependent())
               {
                   // The skip width must equal the categories-1 predictors counted in
                   // initializeForEvaluation, or every later slot shifts.
                   predictorIndex += (numCategories-1);
               }    
               else
               {
                	int tempPredictorIndex = predictorIndex;
                	// The slots are zeroed first because only the matching category is set to One.
                	// Otherwise a category from an earlier observation would stay at One.
                	for(int j = 0; j < (numCategories - 1); j++)
                	{
                	    evaluationVector.set(tempPredictorIndex++, Zero);         
                	}
                    if(MAERawVariable.GLINT_USE_CATEGORY_INDEX)
                    {
                   
                        int tmp = pCS.indexEvaluate(independentValue);
                        int loc = tmp;
                        // The first category is the base level and has no predictor
                        if(loc != -1 && loc > 0)
                        {                              
	                        // The first category is the base level and has no slot. With
	                        // categories {A,B,C} starting at predictorIndex 1, loc 2 (C) sets slot
	                        // 1+2-1 = 2. loc 0 (A) and -1 (no match) leave every slot at Zero.
	                        evaluationVector.set(predictorIndex+loc-1,One);     
	                    }
	                    predictorIndex += (numCategories-1);
                    
                    }
                    else 
                    {
                        String tmp;
                        if((pCS.isDependent() || pCS.isIndexDependent()))  
                        	tmp = pCS.evaluate(independentValue); 
                        else
                        	tmp = pCS.evaluate(0); 
                        
                        Vector categories = new Vector();
                        for(int j = 0; j < numCategories; j++)
                            categories.addElement(pCS.getCategories()[j]);
                        int loc = categories.indexOf(tmp);                    
                        if(loc != -1 && loc > 0)
                        {                              
                            evaluationVector.set(predictorIndex+loc-1,One);     
                        }                    
                        predictorIndex += (categories.size()-1);                       
                    }
               }               
           }        
           else if(type == 7)
           {
               MAECategoricalStringVector pCSV = (MAECategoricalStringVector) csvVariables.elementAt(index);
               
               if(!computeAll && !isDependent && !pCSV.isIndexDependent())
               {
                   predictorIndex += (pCSV.getCategories().length);
               }
               else
               {
                	int tempPredictorIndex = predictorIndex;
                	for(int j = 0; j < pCSV.getCategories().length; j++)
                	{
                	    evaluationVector.set(tempPredictorIndex++, Zero);         
                	}
                    if(MAERawVariable.GLINT_USE_CATEGORY_INDEX)
                    {
                   
                        int loc;
                        int[] catStringVector = pCSV.indexEvaluate(independentValue); //-1 for none in category
	                    // A categorical vector has no base level, so index loc maps straight to
	                    // predictorIndex+loc. Repeated indices set the same slot once, and -1
	                    // entries set nothing.
	                    for(int j = 0; j < catStringVector.length; j++)                   
	                    {   
	                        loc = catStringVector[j];
	                        if(loc != -1)
	                            evaluationVector.set(predictorIndex+loc,One);
	                    }
	                    predictorIndex += (pCSV.getCategories().length);
                    }
                    else
                    {
                        String[] catStringVector;
                        
                        if((pCSV.isDependent() || pCSV.isIndexDependent())) 
                            catStringVector = pCSV.evaluate(independentValue); 
                        else
                            catStringVector = pCSV.evaluate(0); 
                        
                        int loc;
                        Vector categories = new Vector();
                        for(int j = 0; j < pCSV.getCategories().length; j++)
                        	    categories.addElement(pCSV.getCategories()[j]);
	                    // Values that are not among the categories give -1 and set no slot. The
	                    // whole block still advances by the full category count.
	                    for(int j = 0; j < catStringVector.length; j++)                   
	                    {
	                        loc = categories.indexOf(catStringVector[j]);
	                            
	                        if(loc != -1)
	                        		evaluationVector.set(predictorIndex+loc,One);
	                    }
	                    predictorIndex += (categories.size());                        
                    }
               }
           }
           else if(type == 8)
           {              
               MAEBooleanScalar pB = (MAEBooleanScalar) bVariables.elementAt(index);          
               if(!computeAll && !isDependent && !pB.isIndexDependent())
               {
                  predictorIndex += 1;                
               }    
               else
               {
                   boolean tmp;
                   if((pB.isDependent() || pB.isIndexDependent())) 
                        tmp = pB.evaluate(independentValue);
                   else
                        tmp = pB.evaluate(0);
                
                   if(tmp)
                        evaluationVector.set(predictorIndex++,One);
                   else
                        evaluationVector.set(predictorIndex++,Zero);
               }
           }
           else if(type == 9)
           {
               MAEBooleanVector pBV = (MAEBooleanVector) bvVariables.elementAt(index);
               
               if(!computeAll && !isDependent && !pBV.isIndexDependent())
               {
                   predictorIndex += (pBV.getLength());
               }
               else
               {
                   boolean[] boolVector;
                   if((pBV.isDependent() || pBV.isIndexDependent())) 
                        boolVector = pBV.evaluate(independentValue);
                   else
                        boolVector = pBV.evaluate(0);
                   
                   for(int j = 0; j < boolVector.length; j++)
                   {
                       if(boolVector[j])
                            evaluationVector.set(predictorIndex++,One); 
                       else
                            evaluationVector.set(predictorIndex++,Zero); 
                   }
               }
           }
        }
        
        return 0;        
    }    
    
    public abstract void runRegression() throws MAERegressionException;
        
    /**
     * Gets a vector of coefficient names (IDs)
     */
    public Vector getPredictorVariableIDs()
    {
        return predictorVariableIDs;
    }
    
    /**
     * Gets a vector of coefficient names (Descriptions)
     */
    public Vector getPredictorVariableDescriptions()
    {
        return predictorVariableDescriptions;
    }
        
    /**
     * Gets a vector of current predictor values
     */
    public Vector getPredictorVariableValues()
    {
        return evaluationVector;
    }
    
    /**
     * Returns the coeff vector
     */
    public Vector getPredictorVariableCoefficients()
    {
        return predictorCoefficients;
    }
        
    /**
     * Sets the intercept type
     */
    public void setInterceptType(int type)
    {
        interceptType = type;
    }
    
    /**
     * Clears all variables after run.
     */
    public void reset() 
    {
        nsVariables.removeAllElements();
       
        nvVariables.removeAllElements();
        
        sVariables.removeAllElements();
       
        svVariables.removeAllElements();
        
        csVariables.removeAllElements();
        
        csvVariables.removeAllElements();
        
        bVariables.removeAllElements();
        
        bvVariables.removeAllElements();    
        
        isTransformedVariableForcedDependent.removeAllElements();
        predictorVariableIDs.removeAllElements();
        predictorVariableDescriptions.removeAllElements();
        transformedVariableTypes.removeAllElements();
        typedVariableIDs.removeAllElements();
        transformedVariableIndices.removeAllElements();
        firstPredictorVariableIndices.removeAllElements();
        predictorCoefficients.removeAllElements();
        evaluationVector.removeAllElements();
        
        numberOfPredictorVariables = 0;
        // The intercept is always predictor 0 and is named "INTERCEPT".
        if(interceptType == 0)
        { 
            predictorVariableIDs.add(new String("INTERCEPT"));
            predictorVariableDescriptions.add(new String("INTERCEPT"));
            numberOfPredictorVariables = 1;        
        }
        
        arraysInitialized = false;
    }
    
    public abstract double getResponse() throws MAEEvaluationException;
    
    public abstract double getResponse(double indexValue) throws MAEEvaluationException;
    
    public abstract double getResponseVariance();
    
    public abstract double getResponseVariance(double indexValue);
    
    /**
     * Returns 0 unless a subclass overrides it.
     */
    public double getModelParameter(double response)
    {
        return 0;
    }
    
    /**
     * Sets the line search settings
     */
    public void setLineSearchSettings(MAELineSearchSettings settings)
    {
        _lineSearchSettings = settings;
    }
    
    /**
     * _lineSearchSettings is null until setLineSearchSettings is called, so this setter and the
     * three below need it set first.
     */
    public void setLineSearchTolerance(double tol)
    {
        _lineSearchSettings._tolerance = tol;  
    }
    
    public void setLineSearchMaxIter(int MIt)
    {
        _lineSearchSettings._maximumIterations = MIt;  
    }
    
    public void setLineSearchLowerBd(double lb)
    {
        _lineSearchSettings._lowerBound = lb;  
    }
    
    public void setLineSearchUpperBd(double ub)
    {
        _lineSearchSettings._upperBound = ub;  
    }
   
    /** 
     * Returns the index of the first predictor variable (coefficient)
     *  for a given transformed variable.
     *  If the index is too large, -1 is returned.
     *
     */
   public int getFirstPredictorVariableIndex(int iTransformedVariableIndex)
   {
     int rc = -1;

     // Only the upper bound is checked. A negative index throws from elementAt.
     if(iTransformedVariableIndex < transformedVariableIndices.size())
         rc = ((Integer)firstPredictorVariableIndices.elementAt(iTransformedVariableIndex)).intValue();
      return rc;
   }
   
   public int getNumberOfTransformedVariables()
   {
       return transformedVariableIndices.size();
   }

   /** 
    * Returns number of predictors for a given transformed variable.
    *  Returns -1 for types without predictors.  This is most useful for 
    *  retrieving number of categories for categorical variable.
    */
   public int getNumberOfPredictorsForTransformedVariable(int iTransformedVariableIndex)
   {
       int type = getTransformedVariableType(iTransformedVariableIndex);
       
       // Types 1, unknown values and indices beyond the list return -1.
       if(type == 1)
           return -1;

       int index = ((Integer)transformedVariableIndices.elementAt(iTransformedVariableIndex)).intValue();
        
        switch(type)
        {
            case 9 :                          
                MAEBooleanVector pBV = (MAEBooleanVector) bvVariables.elementAt(index);
                return pBV.getLength();
                
            case 7 :
                MAECategoricalStringVector pCSV = (MAECategoricalStringVector) csvVariables.elementAt(index);
                return pCSV.getCategories().length;
                 
            case 6 :
                MAECategoricalString pCS = (MAECategoricalString) csVariables.elementAt(index);
                return (pCS.getCategories().length-1);
                   
            case 3 :
                MAENumericVector pNV = (MAENumericVector) nvVariables.elementAt(index);	                    
                return pNV.getLength();
                
            case 5 :
                MAEStringVector pSV = (MAEStringVector) svVariables.elementAt(index);
                return -1;
                
            case 2 : 
                return 1;   
            case 4 : 
                return -1;
            case 8 : 
                return 1;                
            default : 
                return -1;
        }
    }

    /** 
     * Returns ID for transformed variable associated with given transformed
     *  variable index.
     */
    public String getTransformedVariableID(int iIndex)
    {
        if (iIndex < transformedVariableTypes.size()) 	
            return ((String)typedVariableIDs.elementAt(iIndex));
        else
            return new String();
    }
   
   /** 
    * Returns type for transformed variable associated with given transformed
    *  variable index.
    */
    public int getTransformedVariableType(int iIndex)
    {
      int rc = -1;
      if (iIndex < transformedVariableTypes.size()) 	
          rc = ((Integer)transformedVariableTypes.elementAt(iIndex)).intValue();
      return rc;
    }
    
    /**
     * Sets the estimation mode of the GLM calculator
     */
    public void setEstimationMode(String mode)
    {
        _estimationMode = new String(mode);   
    }
    
    public void setPredictorVariableCoefficient(int index, double value)
    {            
        predictorCoefficients.set(index,new Double(value));
    }
             
    /**
     * Gets the number of predictor variables used in the model.
     */
    public int getNumberOfPredictorVariables()
    {
        // This counts sized coefficient slots, so it is 0 until sizeArrays has run, even with an
        // intercept.
        return (predictorCoefficients.size());
    }
    
    /**
     * Writes each predictor ID and its coefficient, tab separated,
     *  one per line, then closes the stream.
     */
    public void writeCoefficients(OutputStream out) throws IOException {   
        OutputStreamWriter coeffwriter = new OutputStreamWriter(out);
        
    	Vector coeffs;
    	Vector ids;
    	
        coeffs = getPredictorVariableCoefficients();
        ids = getPredictorVariableIDs();
        
        for(int p = 0; p < getNumberOfPredictorVariables(); p++) {
            coeffwriter.write((String)ids.elementAt(p)+"\t" + (Double)(coeffs.elementAt(p)));
        	// No newline follows the last line. loadCoefficients reads either form back.
        	if(p < getNumberOfPredictorVariables() - 1)
        		coeffwriter.write("\n");
        }
                  		
        // Flush and close the stream
        coeffwriter.flush();
        // Closing the writer also closes the caller's stream.
        coeffwriter.close();
    }
    
    public void loadCoefficients(InputStream in) throws FileNotFoundException, IOException, MAEFileFormatException
    {
        BufferedReader bin = new BufferedReader(new InputStreamReader(in));
        int index = 0;
        int lineNumber = 1;
        
        {
            int mode = 0;
            try
            {
                
                String line;
                while((line = bin.readLine()) != null) {
                    // Blank lines set no coefficient but still count toward the line number
                    // reported on error.
                    if(line.trim().equals("")) {
                        lineNumber++;
                        continue;
                    }
                    StringTokenizer strtok = new StringTokenizer(line);
                    // The ID text is ignored. Line order alone decides which coefficient each
                    // value sets, and slots without a line keep their current value.
                    strtok.nextToken(); // skip the ID
                    String value = strtok.nextToken();
                    double coeff = Double.parseDouble(value);
                    // Vector.set replaces an existing slot only, so coefficients must already be
                    // sized by initializeForEvaluation. A line beyond that size throws
                    // ArrayIndexOutOfBoundsException, which is reported as too many coefficients.
                    setPredictorVariableCoefficient(index++,coeff);
                    
                    lineNumber++;
                }
                
                bin.close();
                
                // The primitive copy is refreshed only here. Later calls to
                // setPredictorVariableCoefficient do not update it.
                predictorCoefficients2 = new double[predictorCoefficients.size()];
                for(int i = 0; i < predictorCoefficients.size(); i++)    
                    predictorCoefficients2[i] =  ((Double)predictorCoefficients.elementAt(i)).doubleValue();    
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                MAEFileFormatException fe = new MAEFileFormatException("GLINT Error: Too many coefficients specified");
                fe.setLineNumber(lineNumber);
                bin.close();
                throw fe;   
            }
        }
    }
    
    /**
     * Sets the print level of the model
     */
    public void setPrintLevel(int level)
    {
        _printLevel = level;
    }
    
    /**
     * Returns the print level of the model
     */
    public int getPrintLevel()
    {
        return _printLevel;
    }
    
    protected boolean filterCurrentObservation(double indexValue) throws MAEEvaluationException {
        int numFilters = _filters.size();
        // Each filter is reset before it is evaluated. The first false result ends the loop, so
        // later filters are not evaluated. With no filters, every observation passes.
        for(int i = 0; i < numFilters; i++) {
            ((MAEBooleanScalar)_filters.elementAt(i)).reset();
            if(!((MAEBooleanScalar)_filters.elementAt(i)).evaluate(indexValue))
                return  false;
        }    
        return true;
    }
   
    
    protected boolean filterCurrentObservation(HashMap m) throws MAEEvaluationException {
        int numFilters = _filters.size();
        for(int i = 0; i < numFilters; i++) {
            ((MAEBooleanScalar)_filters.elementAt(i)).reset();
            if(!((MAEBooleanScalar)_filters.elementAt(i)).evaluate(m))
                return  false;
        }    
        return true;
    }
    
    protected void addFilter(String value){
            
        // Unlike addTransformedVariable, failures here only set lastErrorMessage and return
        // normally, and the filter is not added.
        if(!_stringUtility.validate(value))
	    {
	        this.lastErrorMessage = value;
	        return;
	    }
	    
        try {
         
            // Make tree from a prefix expression
            // then initialize and validate the variable hierarchy.
            MAEDescriptionNode aNode = new MAEDescriptionNode(value.trim(), pHandler, _stringUtility);
            filterVariableTreeNodes.add(aNode);
           
        }  
        catch (MAEUnknownFunctionException exc) {
            lastErrorMessage = "GLINT Error: Unknown Function Name " +
                exc.getFunctionName();
        }
        catch (MAEUnknownRawVariableException exc) {
            lastErrorMessage = "GLINT Error: Unknown Raw Variable " +
                exc.getRawVariableName();
        }
        catch (MAEInvalidArgumentException exc) {            
            lastErrorMessage = "GLINT Error: Invalid Argument " +
                exc.getArgumentName() + " of type " + 
                exc.getArgumentType() + " in function " +                 
                exc.getFunctionName()+ ", " +
                exc.getRequiredType() + " required.";
        }
        catch (Exception exc) {
            lastErrorMessage = "GLINT Error: " +
                exc.toString();
        }       
    } 
    
    /**
     * Sets the name of the generated native source code
     */
    public void setNativeCodeFilename(String filename)
    {   
        _usingUserDefinedNativeFilename = true;
        _nativeFilename = new String(filename);
        
    }
    
    /**
     * Gets the name of the generated native source code
     */
    public String getNativeCodeFilename()
    {   
        return _nativeFilename;   
    }
    
    /**
     * Gets a vector of string that defines the smearing factor groups
     */
    public String[] getSmearingFactorDescriptions()
    {
        // Returns null when no smearing factor group variable was declared. Otherwise it returns
        // one entry per category in the form ID[category], so an ID "g" with categories {a,b}
        // gives "g[a]" and "g[b]".
        if(_smearingFactorGroupIndex == null)
            return null;
        
        int numSFGroups = _smearingFactorGroupIndex.getCategories().length;
        String[] ret = new String[numSFGroups];
        
        for(int i = 0; i <  numSFGroups; i++)
        {
            // Builds the same ID[category] text for each smearing factor group, in category order.
            ret[i] = new String(_smearingFactorGroupIndex.getID() +"["+_smearingFactorGroupIndex.getCategories()[i]+"]");   
        }
        
        return ret;
    }
    
    protected void logGlintErr(String msg) throws IOException {
        if (_modelErrorOut == null) {
            try {                 
                // FileOutputStream without append truncates the file, and the writer is closed and
                // nulled after each message. The file therefore holds only the most recent
                // message.
                FileOutputStream file = new FileOutputStream("glinterror.out");
                _modelErrorOut = new OutputStreamWriter(file);
            } catch (FileNotFoundException e) {
                // Only the message of the FileNotFoundException is kept in the IOException.
                throw new IOException(e.getMessage());
            }
        }
	    _modelErrorOut.write(msg+'\n');			
	    _modelErrorOut.flush();
	    _modelErrorOut.close();
	    _modelErrorOut = null;
	}
    
    public void initializeForEvaluation()
    {
        String name;
        MAEDescriptionNode aNode;
        
        // Clearing first rebuilds all the per-type vectors and predictor lists from scratch.
        // reset() leaves only the intercept entry when interceptType is 0.
        reset(); 
        
        //set raw variables found in this model
         for(int ind=0; ind < _modelRawVariableNames.size(); ind++)
         {
            // This binds each raw variable node to the handler's model variable before the
            // transformed nodes initialize their variables.
            if(pHandler.getModelRawVariable((String)_modelRawVariableNames.elementAt(ind)) != null) {
                ((MAEDescriptionNode)_stringUtility.MAEDescriptionNodeRepository.get(_modelRawVariableNames.elementAt(ind))).pVariable = pHandler.getModelRawVariable((String)_modelRawVariableNames.elementAt(ind));
            }
         }
         
        // Prepare the handler for data access.
        try {   
            // A failure anywhere in this block is traced, printed and rethrown.
            pHandler.initializeForEvaluation();
            
            //set text variables found in this model
            for(int ind=0; ind < transformedVariableTreeNodes.size(); ind++) {
                ((MAEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).initializeVariables();
                ((MAEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).pVariable.reset();
            }
            
            for(int ind=0; ind < filterVariableTreeNodes.size(); ind++) {
                MAEDescriptionNode filterNode = (MAEDescriptionNode)filterVariableTreeNodes.elementAt(ind);
                filterNode.initializeVariables();
                filterNode.pVariable.reset();
                
                // Only filters whose node type is 8 (boolean scalar) go into _filters. Other
                // filter nodes are initialized and then not used.
                if(filterNode.nodeType == 8) {
                    MAEBooleanScalar pB = MAETransformation.convertRawToBooleanScalar(filterNode.pVariable);
                    _filters.add(pB);
                }
            }            
           
        }catch(Exception e) {
            MAETrace.write(MAETrace.error, "Caught Exception in MAEGLMCalculator.initializeForEvaluation(): " +e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("GLINT Error: " + e.getMessage(), e);
        }
        
        // Get references to special variables if they exist
        for(int ind=0; ind < transformedVariableIDs.size(); ind++)
        {
            name = (String)transformedVariableIDs.elementAt(ind);
            aNode = (MAEDescriptionNode)transformedVariableTreeNodes.elementAt(ind);
            int typedCount = transformedVariableTypes.size();
            int predictorCount = numberOfPredictorVariables;
            
            try {
            
                // These names are matched ignoring case and are taken as model roles. They get no
                // type, index or predictor entry.
                if(name.equalsIgnoreCase("smearingFactorGroupIndex"))
                {			
                    _smearingFactorGroupIndex = MAETransformation.convertRawToCategoricalString(aNode.pVariable);
                    _usingSmearingFactorGroupIndex = true;
                } 
                else if(name.equalsIgnoreCase("response"))
                {
                    _response = aNode.pVariable;
                } 
                else if(name.equalsIgnoreCase("offset"))
                {
                    _usingOffsets = true;
                    _offsetRV = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
                } 
                else if(name.equalsIgnoreCase("weights"))
                {
                    _usingWeights = true;
                    _weightsRV = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
                } 
                else if(name.equalsIgnoreCase("trials"))
                {
                    _usingTrials = true;
                    _trialsRV = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
                } 
                else if(name.equalsIgnoreCase("indexLowerLimit")) 
                {
                    MAERawVariable indLL = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
                    if(indLL != null) {
                        if(indLL.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)  {
                            _indexLL = MAETransformation.convertRawToNumericScalar(indLL);
                        }
                        else
                            throw new MAEFileFormatException("GLINT Error: index lower limit must be numeric scalar");
                    }else
                        throw new MAEFileFormatException("GLINT Error: invalid index lower limit specification");
                }           
                else if(name.equalsIgnoreCase("indexUpperLimit")) 
                {
                    MAERawVariable indUL = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
                    if(indUL != null) {
                        if(indUL.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)  {
                            _indexUL = MAETransformation.convertRawToNumericScalar(indUL);
                        }
                        else
                            throw new MAEFileFormatException("GLINT Error: index upper limit must be numeric scalar");
                    }else
                        throw new MAEFileFormatException("GLINT Error: invalid index upper limit specification");
                }
                else
                {
                    // Types, indices and dependency flags are added only for non-role variables.
                    // Their positions therefore drift from transformedVariableIDs and
                    // transformedVariableTreeNodes once a role name comes first.
                    transformedVariableTypes.add(new Integer(aNode.nodeType));
                    typedVariableIDs.add(name);
                    
                    if(aNode.pVariable == null){
                    	System.out.println("null aNode!!!!!!");
                    }
                    // A variable is flagged dependent if it reports itself dependent or if it
                    // was added with the dependent flag set.
                    if(aNode.pVariable.isDependent() || ((Boolean)requestedDependentFlags.elementAt(ind)).booleanValue())
                        isTransformedVariableForcedDependent.add(new Boolean(true));
                    else    
                        isTransformedVariableForcedDependent.add(new Boolean(false));
                    
                    if(aNode.nodeType == 2) {
                        MAENumericScalar pNS = MAETransformation.convertRawToNumericScalar(aNode.pVariable);
                        transformedVariableIndices.add(new Integer(nsVariables.size()));
                        nsVariables.add(pNS);	                    
                        firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
                        numberOfPredictorVariables++; //Increment this for this variable.
                        predictorVariableIDs.add(name.toUpperCase()); 
                        predictorVariableDescriptions.add(pNS.getID());                            
                    }
                    else if(aNode.nodeType == 3) {
                        MAENumericVector pNV = MAETransformation.convertRawToNumericVector(aNode.pVariable);
                        transformedVariableIndices.add(new Integer(nvVariables.size()));
                        nvVariables.add(pNV);	                    
                        firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
                        numberOfPredictorVariables += pNV.getLength(); //Inc this for each in vector.
                        for(int i = 0; i < pNV.getLength(); i++)
                        {
                            // Example: name "age" with vector length 2 adds the IDs "AGE_0" and
                            // "AGE_1".
                            predictorVariableIDs.add(new String(name+"_"+i).toUpperCase());
                            predictorVariableDescriptions.add(pNV.getID(i));
                        }
                    }        
                    else if(aNode.nodeType == 4) {
                        MAEString pS = MAETransformation.convertRawToString(aNode.pVariable);
                        transformedVariableIndices.add(new Integer(sVariables.size()));
                        sVariables.add(pS);	                    
                        // String variables take no predictor slots, so they record -1 as their
                        // first predictor index.
                        firstPredictorVariableIndices.add(new Integer(-1));
                    }
                    else if(aNode.nodeType == 5) {
                        MAEStringVector pSV = MAETransformation.convertRawToStringVector(aNode.pVariable);
                        transformedVariableIndices.add(new Integer(svVariables.size()));
                        svVariables.add(pSV);	                    
                        firstPredictorVariableIndices.add(new Integer(-1));
                    }
                    else if(aNode.nodeType == 6) {
                        MAECategoricalString pCS = MAETransformation.convertRawToCategoricalString(aNode.pVariable);                    
                        transformedVariableIndices.add(new Integer(csVariables.size()));
                        csVariables.add(pCS);
                        int numCategories = pCS.getCategories().length;
                        // A categorical with a single category yields no predictors, so its
                        // first-predictor index is recorded as -1.
                        if (numCategories == 1)
                        {
                           firstPredictorVariableIndices.add(new Integer(-1));
                        }
                        else
                        {
                           firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
                        }
                        // Example: categories {N,S,W} add 2 predictors, with N as the base level.
                        numberOfPredictorVariables += (numCategories-1); //The first category has no predictor
                        Vector categories = new Vector();
                        for(int j = 0; j < numCategories; j++)
                            categories.addElement(pCS.getCategories()[j]);
 
                        //Every category except for the first will have its own id  
                        for(int i = 1; i < categories.size(); i++)
                        {
                            // Example: name "region" with categories {N,S,W} adds the IDs
                            // "REGION[S]" and "REGION[W]".
                            predictorVariableIDs.add(new String(name+"["+categories.elementAt(i)+"]").toUpperCase());
                            predictorVariableDescriptions.add(pCS.getID(i));
                        }                     
                    }
                    else if(aNode.nodeType == 7) {
                        MAECategoricalStringVector pCSV = MAETransformation.convertRawToCategoricalStringVector(aNode.pVariable);
                        transformedVariableIndices.add(new Integer(csvVariables.size()));
                        csvVariables.add(pCSV);	                    
                        firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
                        // Unlike the scalar categorical, every category gets a predictor and there
                        // is no base level.
                        numberOfPredictorVariables += pCSV.getCategories().length;
                                            
                        Vector categories = new Vector();
                        for(int j = 0; j < pCSV.getCategories().length; j++)
                            categories.addElement(pCSV.getCategories()[j]);
                        
                        for(int i = 0; i < categories.size(); i++)
                        {
                            predictorVariableIDs.add(new String(name+"["+categories.elementAt(i)+"]").toUpperCase());
                            predictorVariableDescriptions.add(pCSV.getID(i));
                        }  
                    }
                    else if(aNode.nodeType == 8) {
                        MAEBooleanScalar pB = MAETransformation.convertRawToBooleanScalar(aNode.pVariable);	                
                        transformedVariableIndices.add(new Integer(bVariables.size()));
                        bVariables.add(pB);
                        firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
                        numberOfPredictorVariables += 1;
                        predictorVariableIDs.add(name.toUpperCase()); 
                        predictorVariableDescriptions.add(pB.getID());                            
                    }          
                    else if(aNode.nodeType == 9) {
                        MAEBooleanVector pBV = MAETransformation.convertRawToBooleanVector(aNode.pVariable);
                        transformedVariableIndices.add(new Integer(bvVariables.size()));
                        bvVariables.add(pBV);	                    
                        firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
                        numberOfPredictorVariables += pBV.getLength(); //Inc this for each in vector.
                        for(int i = 0; i < pBV.getLength(); i++)
                        {
                            predictorVariableIDs.add(new String(name+"_"+i).toUpperCase());
                            predictorVariableDescriptions.add(pBV.getID(i));
                        }
                    }            
           
                }
            } catch(Exception e) {
                MAETrace.write(MAETrace.error, "Caught exception in MAEGLMCalculator.initializeForEvaluation(): "+e.getMessage());
                e.printStackTrace();
                transformedVariableTypes.setSize(typedCount);
                typedVariableIDs.setSize(typedCount);
                isTransformedVariableForcedDependent.setSize(typedCount);
                transformedVariableIndices.setSize(typedCount);
                firstPredictorVariableIndices.setSize(typedCount);
                numberOfPredictorVariables = predictorCount;
                predictorVariableIDs.setSize(predictorCount);
                predictorVariableDescriptions.setSize(predictorCount);
            } finally {
                // This runs in finally after every variable, including one that threw. The
                // coefficient and evaluation vectors therefore always match the predictor count so
                // far, and every call resets all coefficients to Zero.
                sizeArrays();            
            }
        }
    }
    
    /**
     * Gets a listing of RVs used in model
     */
    public String[] getRVList()
    {
        int size = _modelRawVariableNames.size();
        String[] ret = new String[size];
        
        for(int i = 0; i < size; i++)    
        {
            ret[i] = new String((String)_modelRawVariableNames.elementAt(i)); 
        }
        
        return ret;
    }
    
    /**
     * @param retrieveStatSw the retrieveStatSw to set
     */
    public void setRetrieveStatSw(boolean retrieveStatSw) {
        this.retrieveStatSw = retrieveStatSw;
    }
    
    /**
     * @return the retrieveStatSw
     */
    public boolean isRetrieveStatSw() {
        return retrieveStatSw;
    }
}
