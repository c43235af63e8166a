/*
 * Reads a model description, collects observations from the raw variable handler, fits a
 * binomial-response model with a native solver, and scores new points with the logistic function.
 * loadModel must run first: it parses the translated text section by section, registering
 * declarations, definitions, predictors, the response, filters and index settings with the handler
 * and the base class. runRegression then walks the handler's items and writes one row per kept
 * observation, or per index value, into a sparse predictor matrix plus response, weight, offset
 * and trial arrays. It then flattens the matrix into coordinate triplets and calls the native
 * solver. getResponse combines the current evaluation vector with predictorCoefficients to give a
 * probability.
 */
package com.midedor.mae.glint.base;

import cern.colt.Timer;
import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEIndexable;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.transform.MAETransformation;
import com.midedor.mae.glint.translator.MAELogisticModelTranslator;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MAELogisticModelCalculator calculates all attributes that are useful to 
 * analyze a given logistic model (linear on the logit scale) and maintains the relevant data structures.
 */
public class MAELogisticModelCalculator extends MAEGLMCalculator {
    
   private static final boolean DEBUG = false;

    /** Data IDs*/
    private String _dataID = new String("out");

    /** Timer flag  */
    public  static boolean TIMER = false;

   /** Whether the native library has been loaded */
   private static boolean isLibLoaded = false;

   /** Sparse Observation matrix */
   private SparseDoubleMatrix2D observationMatrix;

   /**
    * Coordinate form of the observation matrix, filled at the end of runRegression: entry k gives
    * the row, column and value of one nonzero predictor value. The arrays come from Colt's
    * elements(), which may be longer than the list, so only the first observationSize entries hold
    * data.
    */
   private int[] observationMatrixRowIndices;
   private int[] observationMatrixColumnIndices;
   private double[] observationMatrixValues;

   /** Number of nonzero entries in the observation matrix */
   private int observationSize = 0;

    /** Observation responses */
   private double[] responseValues = new double[0];

    /** Observation weights */
   private double[] weightValues = new double[0];
   
    /** Observation offsets */
    private double[] offsetValues = new double[0];
    
    /** Number of trials per observation (binomial model) */
    private double[] trialValues = new double[0];

    /** TIMER  */
    private Timer t = new Timer();

    /** The link type (0 = logistic, 1 = probit, 2 = loglog) */
    private int _estimationType = 0;

   /** Reference to logistic response variable; set during init */
   private MAENumericScalar _logisticResponse;


    /**
     * Constructs a new MAELogisticModelCalculator object for run-time
     * generation of model objects.
     * 
     * @param aPHandler a MAERawVariableHandler object
     */
    public MAELogisticModelCalculator(MAERawVariableHandler aPHandler, String path)
		throws FileNotFoundException {
	      // Every constructor re-reads the TIMER system property into the static flag, so the most
	      // recently built instance decides timing output for all instances; every constructor
	      // path sets the estimation mode to MLE.
	      super(aPHandler, 0, path);
		_estimationMode = new String("MLE");
          TIMER = new Boolean(System.getProperty("TIMER","false")).booleanValue();
	}

    /**
     * Delegates to the path constructor, then sets the string utility that loadModel later passes
     * to the handler with each declaration, definition and external model.
     */
    public MAELogisticModelCalculator(MAEStringUtility aStringUtility,
                                    MAERawVariableHandler aPHandler,
                                    String path) 
        throws FileNotFoundException {
        this(aPHandler, path);
        _stringUtility = aStringUtility;
    }

    public MAELogisticModelCalculator(MAEStringUtility aStringUtility,
                                    MAERawVariableHandler aPHandler) 
        throws FileNotFoundException {
        this(aPHandler);
        _stringUtility = aStringUtility;
    }

    /**
     * Same set-up as the path constructor, but the base class receives only the handler and 0.
     */
    public MAELogisticModelCalculator(MAERawVariableHandler aPHandler) 
        throws FileNotFoundException {
        super(aPHandler, 0);
        _estimationMode = new String("MLE");
        TIMER = new Boolean(System.getProperty("TIMER","false")).booleanValue();
    }

    /**
     * Constructs a new MAELogisticModelCalculator object with the given
     * print level.
     * 
     * @param aPHandler a MAERawVariableHandler object
     * @param aPrintLevel the print level
     */
    public MAELogisticModelCalculator(MAERawVariableHandler aPHandler,
						  String path,
						  int aPrintLevel)
		throws FileNotFoundException {
	    super(aPHandler, 0, path);
	    _estimationMode = new String("MLE");
	    _printLevel = aPrintLevel;
        TIMER = new Boolean(System.getProperty("TIMER","false")).booleanValue();
	}

    public MAELogisticModelCalculator(MAERawVariableHandler aPHandler,
						  int aPrintLevel)
		throws FileNotFoundException {
	    super(aPHandler, 0);
	    _estimationMode = new String("MLE");
	    _printLevel = aPrintLevel;
        TIMER = new Boolean(System.getProperty("TIMER","false")).booleanValue();
	}

    /**
     * Builds as the print-level constructor does, then replaces the default data ID "out".
     */
    public MAELogisticModelCalculator(MAERawVariableHandler aPHandler,
						  int aPrintLevel,
                          String aDataId)
		throws FileNotFoundException {
	    this(aPHandler, aPrintLevel);
        _dataID     = aDataId;
	}
    
    /**
     * Generates the response from the current model for the
     * specified independent variable grid.
     * 
     * @return the logistic response for the current evaluation vector
     */
    @Override
    public double getResponse() {
      // Forms the linear predictor as the sum of evaluation value times coefficient over every
      // entry of evaluationVector, so predictorCoefficients needs at least that many entries; the
      // offset is added only when offsets are in use. Example: a sum of 0 gives exp(0)/(1+1) =
      // 0.5, and a sum of 2 gives about 0.881.
      double retValue = 0.0;   	
      double temp = 0.0;
 	  for(int i=0; i<evaluationVector.size(); i++) {
 	    temp += ((Double)evaluationVector.elementAt(i)).doubleValue() * 
	    		((Double)predictorCoefficients.elementAt(i)).doubleValue();
	  }

      if(_usingOffsets) temp += _offsetValue;

	  retValue=Math.exp(temp)/(1+Math.exp(temp));  // Could check for NaN here
      return retValue;
    }

    /**
     * The response variance is not computed for this model.
     *
     * @return always 0
     */
    @Override
    public double getResponseVariance() {
        // Both variance overloads return 0 without evaluating anything.
        return 0.0;
    }

    @Override
    public double getResponse(double xValue)
        throws MAEEvaluationException {
        // The variables are evaluated for xValue before getResponse reads evaluationVector, the
        // same order runRegression uses when it fills a matrix row.
        evaluateTransformedVariables(xValue, false);
        return getResponse();
    }

    @Override
    public double getResponseVariance(double xValue) {
        return 0.0;
    }

    /**
     * Returns all the raw variable definitions.
     * 
     * @return an array of MAERawVariable objects
     */
    public MAERawVariable[] getModelDefinitions() {
        // Delegates to the handler, so the result includes the cs and csv definitions registered
        // while loadModel read the Definitions section.
        return pHandler.getDefinitions();
    }

   /**
    * Returns all the raw variable declarations.
    * 
    * @return an arry of MAERawVariable objects
    */
    public MAERawVariable[] getModelDeclarations() {
        return pHandler.getDeclarations();
    }

    // Sizes the observation storage for the expected number of observations
    private void resetVectors()
    {        
        // When the model file gave an Initial Observation Count, that value is kept; otherwise the
        // handler's observation count sizes the storage. _size records the current row capacity,
        // which runRegression checks before each new row.
        if (! _usingUserSuppliedObservationCount)
			_initialObservationCount = pHandler.getNumberOfObservations();
			
        _size = _initialObservationCount;
        
        // All five stores are rebuilt from scratch, so rows from an earlier regression are
        // discarded; the matrix has one column per predictor, including the Intercept column when
        // present.
        observationMatrix = new SparseDoubleMatrix2D(_initialObservationCount, numberOfPredictorVariables);
        responseValues = new double[_initialObservationCount];
        weightValues = new double[_initialObservationCount];
        offsetValues = new double[_initialObservationCount];
        trialValues = new double[_initialObservationCount];

        return;
    }

    // Grows the input vectors to accomodate more observations
    // by adding _observationGrowth rows to the input matrix
    private void growVectors()
    {
        // Copies the four per-observation arrays into temporaries, reallocates them
        // _observationGrowth longer and copies back, keeping existing rows in place; e.g. _size
        // 1000 with growth 1000 becomes 2000, with the new tail zeroed.
        double[] responseValuesTemp = new double[_size];
        double[] weightValuesTemp   = new double[_size];
        double[] offsetValuesTemp   = new double[_size];
        double[] trialValuesTemp    = new double[_size];

        int i;

        for (i = 0; i < _size; i++)
        {
            responseValuesTemp[i] = responseValues[i];
            weightValuesTemp[i] = weightValues[i];
            offsetValuesTemp[i] = offsetValues[i];
            trialValuesTemp[i] = trialValues[i];
        }

        int oldSize = _size;

        _size += _observationGrowth;

        responseValues = new double[_size];
        weightValues   = new double[_size];
        offsetValues   = new double[_size];
        trialValues    = new double[_size];

        for (i = 0; i < oldSize; i++)
        {
            responseValues[i] = responseValuesTemp[i];
            weightValues[i]   = weightValuesTemp[i];
            offsetValues[i]   = offsetValuesTemp[i];
            trialValues[i]    = trialValuesTemp[i];
        }

       // A SparseDoubleMatrix2D cannot change its row count, so the nonzero cells are read out as
       // triplets and replayed into a new matrix with _size rows and the same columns; only the
       // first valueList.size() entries of the element arrays are used.
       IntArrayList rowList = new IntArrayList();
       IntArrayList colList = new IntArrayList();
       DoubleArrayList valueList = new DoubleArrayList();

       observationMatrix.getNonZeros(rowList, colList, valueList);
   
       int [] tempObservationMatrixRowIndices = rowList.elements();
       int [] tempObservationMatrixColumnIndices = colList.elements();
       double [] tempObservationMatrixValues = valueList.elements();
       int tempObservationSize = valueList.size();   
   
       observationMatrix = new SparseDoubleMatrix2D(_size, numberOfPredictorVariables);
       for (i = 0; i < tempObservationSize; i++)
       {
          observationMatrix.setQuick(tempObservationMatrixRowIndices[i], 
                                     tempObservationMatrixColumnIndices[i], 
                                     tempObservationMatrixValues[i]);
       }

       return;        
    }

    // Loads a model from a stream after translating it
    public int loadModel(InputStream in)
        throws MAEFileFormatException
    {
     // The one-byte initial value is never parsed: any failure in the try either throws or returns
     // before the parser reads byteArray.
     byte[] byteArray = new byte[1];
     try {
        MAELogisticModelTranslator tr = new MAELogisticModelTranslator(in);
        // A format error of the translation is thrown; any other failure returns 1.
        byteArray = tr.translate();
     }
     catch (MAEFileFormatException e) {
        throw e;
     }
     catch (Exception e) {
        e.printStackTrace();
        return 1;
     }

	// The parser reads the translator's output, not the caller's stream.
	ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
	
        BufferedReader bin = new BufferedReader(new InputStreamReader(bis));
        // lineNumber counts every physical line, blank and comment lines included, and the cs and
        // csv blocks advance it for the lines they read themselves, so it names the current line
        // when a MAEFileFormatException is tagged below.
        int lineNumber = 1;       
        
        // The Required flags record that a section which must come later has been seen, so an
        // earlier-only section arriving afterwards is rejected; the Present flags for Intercept
        // and Variables drive the final checks after parsing.
        boolean bDefinedVariablesRequired = false;
        boolean bDeclarationsRequired = false;
        boolean bInterceptRequired = false;
        
        boolean bVariablesPresent = false;
        boolean bLinkPresent = false;
        boolean bDeclarationsPresent = false;
        boolean bDefinitionsPresent = false;
        boolean bFiltersPresent = false;
        boolean bResponsePresent = false;
        boolean bInterceptPresent = false;
        
        try
        {
                // An empty translation leaves ready() false, so no line is parsed and the
                // Intercept check after this block throws.
                if (bin.ready())
                {                
                    String description;
                    // mode starts at 0, so data lines before the first section header fall into
                    // case 0 and are ignored.
                    int mode = 0;    // section currently being parsed



                    while ((description = bin.readLine()) != null)
                    {

                        // Lines that are blank after trimming are skipped, as are lines whose
                        // first character is %; the % test uses the untrimmed line.
                        if(!description.trim().equals("") && !description.startsWith("%"))
                        {

							// A line counts as a header when it equals a section name, ignoring
							// case and surrounding spaces. A line of the form <...>; is also
							// caught here, but it is passed whole to addTransformedVariable with
							// an empty name and leaves mode unchanged.
							if (description.trim().equalsIgnoreCase("Variables:") ||
                                description.trim().equalsIgnoreCase("Link:") ||
                                description.trim().equalsIgnoreCase("Declarations:") ||
                                description.trim().equalsIgnoreCase("Definitions:") ||
                                description.trim().equalsIgnoreCase("Filters:") ||
                                description.trim().equalsIgnoreCase("Response:") ||
                                description.trim().equalsIgnoreCase("Intercept:") ||
                                description.trim().equalsIgnoreCase("External Models:") ||
                                description.trim().equalsIgnoreCase("Index:") ||
                                description.trim().equalsIgnoreCase("Index Lower Limit:") ||
                                description.trim().equalsIgnoreCase("Index Upper Limit:") ||
								description.trim().equalsIgnoreCase("Initial Observation Count:") ||
								description.trim().equalsIgnoreCase("Observation Growth:") ||
                                (description.trim().startsWith("<") && description.trim().endsWith(">;"))) {

							// Together with the checks in the other header branches, this enforces
							// Declarations before Definitions, both before Variables, Response and
							// Filters, and Intercept before Variables.
							if(description.trim().equalsIgnoreCase("Variables:")) {
                      			bVariablesPresent = true;
								bDefinedVariablesRequired = true;
								bInterceptRequired = true;
                        		mode = 1;
                      		}
		          else if(description.trim().equalsIgnoreCase("Declarations:")){
				bDeclarationsPresent = true;
				// Rejected if Variables, Response, Filters or Definitions was already seen. This
				// throw and those of the other headers happen outside the per-line try, so they
				// carry no line number.
				if(bDefinedVariablesRequired || bDeclarationsRequired)		
					throw new MAEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
				mode = 2;
		          } 
                          else if(description.trim().equalsIgnoreCase("Link:"))
                        	{
                      			bLinkPresent = true;
                            	mode = 3;
                            }
		          else if(description.trim().equalsIgnoreCase("Definitions:")) {
				bDefinitionsPresent = true;
				// Setting bDeclarationsRequired makes any later Declarations header fail.
				bDeclarationsRequired = true;
				if(bDefinedVariablesRequired)		
					throw new MAEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
				mode = 4;
			  }
					else if(description.trim().equalsIgnoreCase("Filters:"))
					{
						bFiltersPresent = true;
						bDefinedVariablesRequired = true;
                    	mode = 5;
                    }
                    		else if(description.trim().equalsIgnoreCase("Response:"))
                        	{
                        		bResponsePresent = true;
                        		bDefinedVariablesRequired = true;
                            		mode = 6;
                        	}
                          		else if(description.trim().equalsIgnoreCase("Intercept:")) {
                                    bInterceptPresent = true;
                                    mode = 7;
                                    // Intercept after Variables is refused as soon as the header
                                    // is read; case 7 repeats the check for each data line.
                                    if(bInterceptRequired)
                                        throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");					
                                }
                          		else if(description.trim().equalsIgnoreCase("External Models:"))
                                	mode = 8;
                          		else if(description.trim().equalsIgnoreCase("Index:"))
                                	mode = 9;
                                else if(description.trim().equalsIgnoreCase("Index Lower Limit:"))
                                	mode = 10;
                                else if(description.trim().equalsIgnoreCase("Index Upper Limit:"))
                                	mode = 11;
								else if(description.trim().equalsIgnoreCase("Initial Observation Count:"))
                                	mode = 12;
                                else if(description.trim().equalsIgnoreCase("Observation Growth:"))
                                	mode = 13;
                          		else
                            		addTransformedVariable("", description, false);
                                }
                            else
                            {
                              StringTokenizer strtok = new StringTokenizer(description);

                              int index    = 0;
                              int rowIndex = 0;
                              int colIndex = 0;
                              double bound       = 0;
                              double coefficient = 0;
                              double rhs         = 0;
                                            

                              try {
                                switch (mode)
                                {
									case 0:
									default:
										break;
                                    /* retrieve the variables */
                                    case 1:
                                      // Variables: the first token is the predictor's name and the
                                      // remaining tokens, each prefixed by a space, form its
                                      // expression; e.g. the line x2 age * age gives the name x2
                                      // and the expression " age * age".
                                      description = strtok.nextToken();
                                      String value = new String();
                                      
                                      while(strtok.hasMoreTokens())
                                        value += " " + strtok.nextToken();

                                      addTransformedVariable(description, value, false);
                                    break;

									/* retrieve the Declarations */
									case 2:                                    
									{
										// Declarations: the declared name is removed from
										// _modelRawVariableNames before the rest of the line is
										// registered with the handler as its declaration.
										description = strtok.nextToken();	
										_modelRawVariableNames.remove(description);                                    
										value = new String();
										while(strtok.hasMoreTokens())
												value += " " + strtok.nextToken();
										pHandler.addDeclaration(description, value, _stringUtility);
		                                break;
									}
									
                                    /* retrieve the link type */
                                    case 3:                       
                                      // Link: only the first token counts, compared ignoring case;
                                      // an unrecognised name falls back to 0, the same as
                                      // Logistic.
                                      description = strtok.nextToken();
                                      
                                      if (description.equalsIgnoreCase("Logistic"))
                                          _estimationType = 0;
                                      else if (description.equalsIgnoreCase("Probit"))
                                          _estimationType = 1;
                                      else if (description.equalsIgnoreCase("LogLog"))
                                          _estimationType = 2;
                                      else
                                          _estimationType = 0;

                                    break;

                                    /* retrieve the definitions */
                                    case 4:
                                        // Definitions: only cs and csv are handled here, and a
                                        // line starting with any other keyword is passed over
                                        // without error. A cs definition spans several lines: the
                                        // next line must be begin, then each line is category, a
                                        // level and an expression, until end. E.g. category A x >
                                        // 3 adds level A with expression " x > 3". If the text
                                        // ends before end, readLine returns null and the resulting
                                        // exception is caught below, so loadModel returns 1.
                                        description = strtok.nextToken();
                            		if(description.equalsIgnoreCase("cs")) {
                 			  Vector levels = new Vector();
                 			  Vector values = new Vector();
                                    
                                     String name = strtok.nextToken();
            				_modelRawVariableNames.remove(name);
                                    
                                    description = bin.readLine();
                                    lineNumber++;
                                    
                                    if(description.trim().equalsIgnoreCase("begin")) {
                      				while (true) {
                        				description = bin.readLine();
                        				lineNumber++;
                        				if(description.trim().equalsIgnoreCase("end"))
                          					break;
                        				StringTokenizer strtok2 = new StringTokenizer(description);
                        				String check = strtok2.nextToken();
                        				if(check.equalsIgnoreCase("category")) {
                          					String level = strtok2.nextToken();
                          					String value2 = new String();
                          					while(strtok2.hasMoreTokens())
                            						value2 = value2 + " " + strtok2.nextToken();
                          					levels.add(level);
                          					values.add(value2);
                        				}
                        				else
                          					throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
                      				}
                    		  		pHandler.addCSDefinition(name, levels, values, _stringUtility);
                   			}
                        
                   		     else
                      			throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                  		   }
		                        
                        	 else if(description.equalsIgnoreCase("csv")) {
                 			  // Parsed exactly as the cs block above; only the handler call
                 			  // differs, registering the levels through addCSVDefinition.
                 			  Vector levels = new Vector();
                 			  Vector values = new Vector();
                                    
                                     String name = strtok.nextToken();
            				_modelRawVariableNames.remove(name);
                                    
                                    description = bin.readLine();
                                    lineNumber++;
                                    
                                    if(description.trim().equalsIgnoreCase("begin")) {
                      				while (true) {
                        				description = bin.readLine();
                        				lineNumber++;
                        				if(description.trim().equalsIgnoreCase("end"))
                          					break;
                        				StringTokenizer strtok2 = new StringTokenizer(description);
                        				String check = strtok2.nextToken();
                        				if(check.equalsIgnoreCase("category")) {
                          					String level = strtok2.nextToken();
                          					String value2 = new String();
                          					while(strtok2.hasMoreTokens())
                            						value2 = value2 + " " + strtok2.nextToken();
                          					levels.add(level);
                          					values.add(value2);       
                        				}
                        				else
                          					throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
                      				}
                    		  		pHandler.addCSVDefinition(name, levels, values, _stringUtility);
                   			}

                   		     else
                      			throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
				  		   }
                                    break;
                                
                                    /* retrieve the filter data */
                                    case 5:                                             
                                      // Filters: the whole line, space-joined, becomes one filter
                                      // expression; runRegression asks filterCurrentObservation
                                      // whether to keep each item.
                                      String value1 = new String();
                                      
                                      while(strtok.hasMoreTokens())
                                        value1 += " " + strtok.nextToken();

                                      addFilter(value1);
                                    break;

                                    /* retrieve the response */
                                    case 6:
                                    	                                 
                                      // Response: the line's expression is registered as a
                                      // transformed variable under the fixed name response.
                                      value1 = new String();
                                      
                                      while(strtok.hasMoreTokens())
                                        value1 += " " + strtok.nextToken();

                                      addTransformedVariable("response", value1, false);
                                    break;
                                    
                                    case 7:    // Intercept section
                                        if(bInterceptRequired)
                                            throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                  	                description = strtok.nextToken();
                                        // "no" sets intercept type 1 (no intercept); otherwise type 0 adds an Intercept predictor
                                        if(description.equalsIgnoreCase("no")) {
                                            interceptType = 1;
                                        }
                                        else {
                                            if(interceptType == 0)
                                            {
 	        	                            	// Because this section must precede Variables, the
 	        	                            	// Intercept predictor is registered before any
 	        	                            	// predictor from that section, and the column count
 	        	                            	// is set to 1 rather than incremented.
 	        	                            	predictorVariableIDs.add(new String("Intercept"));
					                            predictorVariableDescriptions.add(new String("Intercept"));
   					                            numberOfPredictorVariables = 1;                                     
                                            }
                                        }
                                    break;     
                                    
                                    /* retrieve external models and models */
                                    case 8:
                                    {      
                                      // External Models: each line gives a model type and then a
                                      // name; the stored path is passed along only when _usingPath
                                      // is set.
                                      String modelType = strtok.nextToken();
                                      String name = strtok.nextToken();								
                                      if(_usingPath)
                                        pHandler.addExternalModel(modelType, name, _path, _stringUtility);
                                      else
										pHandler.addExternalModel(modelType, name, _stringUtility);
                                    break;
                                	}

                                    case 9:
                                    {
                                    	// Index: the named raw variable must exist and be a
                                    	// numeric scalar, or the load fails; a numeric scalar that
                                    	// is not indexable is accepted but leaves indexing off.
                                    	description = strtok.nextToken();
                                    	MAERawVariable ind = pHandler.getRawVariable(description);
                                    	if(ind != null) {
										    // type 0 = numeric scalar
										    if (ind.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
				                            {
                                                MAENumericScalar nsInd = MAETransformation.convertRawToNumericScalar(ind);
                                                if(nsInd.isIndexable()) {
	                                        		_indexRV = (MAEIndexable)nsInd;
	                                        		_usingIndex = true;
												}
											}
											else
												throw new MAEFileFormatException("GLINT Error: index must be numeric scalar");
										}
										else
                                            throw new MAEFileFormatException("GLINT Error: invalid index specification");
									}
                                    break;
                                	case 10:
                                    	value1 = new String();
		                                while(strtok.hasMoreTokens())
                                        	value1 += " " + strtok.nextToken();
                                        // The index limits are registered as transformed variables
                                        // under these names; runRegression evaluates _indexLL and
                                        // _indexUL to get an inclusive index range.
                                        addTransformedVariable("indexLowerLimit", value1, false);
                                	break;
                                    case 11:
                                    	value1 = new String();
		                                while(strtok.hasMoreTokens())
                                        	value1 += " " + strtok.nextToken();
                                        addTransformedVariable("indexUpperLimit", value1, false);
                                	break;
									case 12:		// Initial observation count
                                        // A non-numeric value throws NumberFormatException, which
                                        // is caught below so loadModel returns 1; zero or negative
                                        // values become 1000. Marking the count as user-supplied
                                        // stops resetVectors from asking the handler.
                                        description = strtok.nextToken();
                                        _initialObservationCount = Integer.parseInt(description);
                                        _usingUserSuppliedObservationCount = true;
                                        if (_initialObservationCount <= 0)
                                            _initialObservationCount = 1000;
								    break;
									case 13:		// Observation growth
                                        description = strtok.nextToken();
                                        // Rows added each time growVectors runs; parsing follows
                                        // the same rules as the observation count, with 1000
                                        // replacing zero or negative values.
                                        _observationGrowth = Integer.parseInt(description);
                                        if (_observationGrowth <= 0)
                                            _observationGrowth = 1000;
								    break;
                                }

                              }
		              catch (MAEFileFormatException e) {
                 		// Errors raised inside a section's data line are tagged with the current
                 		// line number before being rethrown; any other exception is written to
                 		// _modelErrorOut and becomes a return of 1.
                 		e.setLineNumber(lineNumber);
                	         throw e;
                              }catch (Exception e) {
                                _modelErrorOut.write(e.toString() + "\n");
                                _modelErrorOut.flush();
                                return 1;
                              }                    

                            }

                        }
                      	lineNumber++;
                    }
            	bin.close();
              	}
	  // These checks run after the whole text is read, so Intercept and Variables may appear
	  // wherever the ordering rules allow, but both must be present.
	  if(!bInterceptPresent) 
		throw new MAEFileFormatException("GLINT Error: Intercept section is required");
	  if(!bVariablesPresent)
		throw new MAEFileFormatException("GLINT Error: Variables section is required");		
        }
        catch(IOException e)
        {
            // A read failure returns 1, the same code as translation and parse failures; 0 means
            // the model loaded.
            return 1;
        }

        return 0;
    }

    // Fills the observation matrix and the response, weight, offset and
    // trial arrays, then solves the model in the native library
    @Override
    public void runRegression()
    {

     // The static flag makes the library load only once per class, on the first regression, so the
     // native methods can be called only after a regression has reached this point.
     initializeForEvaluation();
        if (MAELogisticModelCalculator.isLibLoaded == false) {
            System.loadLibrary("MAEglint7d");
            MAELogisticModelCalculator.isLibLoaded = true;
        }
        // The response held by the base class must be a MAENumericScalar, or this cast throws
        // ClassCastException.
        _logisticResponse = (MAENumericScalar) _response;

        if(TIMER) t.start();

        int rc = 0;

        int rowIndex = 0;
        int colIndex = 0;
        int i;        

        try
        {
            int retValue = 0;

            // resetVectors takes the matrix width from numberOfPredictorVariables, so it must run
            // after loadModel has registered every predictor.
            resetVectors();
            pHandler.initializeForRegression();

			int lowerIndex = 0, upperIndex = 0, currentIndex = 0;
            // With an index, each item yields one row per index value from lowerIndex to
            // upperIndex inclusive; e.g. limits 2 and 4 give three rows, with the index set to 2,
            // 3 and 4. An upper limit below the lower one is raised to it, giving a single row.
            // The first item's limits are evaluated with 0.
            if(_usingIndex) {            
                lowerIndex = (int)_indexLL.evaluate(0);
                upperIndex = (int)_indexUL.evaluate(0);
                if(upperIndex < lowerIndex)
            	    upperIndex = lowerIndex;
                currentIndex = lowerIndex;
                _indexRV.setIndexValue(lowerIndex);
            }
            
            while (true)
            {
                // Each pass handles one item, or one index value of it; param is the handler's
                // model parameter for that item and is fed to every evaluation below.
                double param = pHandler.getModelParameterForCurrentItem();
                
                // A filtered-out item decrements rowIndex, so the increment at the bottom reuses
                // the same row, to which nothing was written. E.g. items A kept, B filtered and C
                // kept fill rows 0 and 1. If the last item is filtered, the loop ends with
                // rowIndex one lower, and a lone filtered item leaves rowIndex at -1 and a count
                // of 0.
                if(filterCurrentObservation(param)) {
                    // Evaluate the variables
                    retValue = evaluateTransformedVariables(param, true);

                    // Only nonzero predictor values are stored, keeping the matrix sparse; a zero
                    // leaves the cell empty.
                    for (colIndex = 0; colIndex < numberOfPredictorVariables; colIndex++)
                    {
                        double dValue = ((Double)evaluationVector.elementAt(colIndex)).doubleValue();
                        if (dValue != 0)
                        {
                            observationMatrix.setQuick(rowIndex, colIndex, dValue);
                        }
                    }
                    
	      			// The response and each optional variable are reset before evaluation for this
	      			// row. Optional variables that are not in use take neutral defaults: weight 1,
	      			// offset 0 and one trial per observation.
	      			_logisticResponse.reset();
    				if(_usingWeights) 
                        _weightsRV.reset();
	        		if(_usingOffsets) 
                        _offsetRV.reset();
    				if(_usingTrials)
                        _trialsRV.reset();
        			double dResponse = _logisticResponse.evaluate(param);
                    
        			// Handle response variable, prepare for binomial model
        			responseValues[rowIndex] = dResponse;
        			weightValues[rowIndex]   = _usingWeights ? _weightsRV.evaluate(param) : 1.0;
        			offsetValues[rowIndex]   = _usingOffsets ? _offsetRV.evaluate(param) : 0.0;
        			trialValues[rowIndex]    = _usingTrials  ? _trialsRV.evaluate(param) : 1.0;
                }
                else
                    rowIndex--;

                // Within an item, the index advances until upperIndex; only then does the handler
                // move to the next item, whose limits are evaluated again.
                if(_usingIndex) {
                	if(currentIndex != upperIndex) {
                    	currentIndex++;
                    	_indexRV.setIndexValue(currentIndex);
                    }
                    else {
                        	if(pHandler.moveToNextItem()) {
                            	_indexLL.reset();
                               _indexUL.reset();
                               lowerIndex = (int)_indexLL.evaluate(param);
	                           upperIndex = (int)_indexUL.evaluate(param);
                               if(upperIndex < lowerIndex)
                            	   upperIndex = lowerIndex;
                               currentIndex = lowerIndex;
                               _indexRV.setIndexValue(lowerIndex);                        
                            }
                            else
                            	break;
                    }
                }
                else if(!pHandler.moveToNextItem())
                    break;

                // Make room for the next row
                if (rowIndex >= _size-1)
                    growVectors();
                // Storage grows when the row just handled fills the last slot; e.g. with _size
                // 1000, finishing row 999 grows the storage to 1000 plus _observationGrowth rows.
                // Growth happens only after a next item or index value exists, so the final row
                // never triggers it.
                rowIndex++;
            }

			// When the loop breaks, rowIndex is the last row written, so the count is one more;
			// e.g. rows 0 to 4 give 5.
			_actualObservationCount = rowIndex+1;
       
            IntArrayList rowList = new IntArrayList();
            IntArrayList colList = new IntArrayList();
            DoubleArrayList valueList = new DoubleArrayList();
        
            // The matrix is flattened into triplet arrays for the native call and the reference is
            // dropped, so its memory can be reclaimed before solving; System.gc only requests a
            // collection.
            observationMatrix.getNonZeros(rowList, colList, valueList);
            observationMatrix = null;
            System.gc();
        
            observationMatrixRowIndices = rowList.elements();
            observationMatrixColumnIndices = colList.elements();
            observationMatrixValues = valueList.elements();
            observationSize = valueList.size();   
            
            double[] betaVariances;
            // betaVariances has one zeroed slot per predictor column and is handed to the native
            // solver.
            betaVariances = new double[numberOfPredictorVariables];
            for(i = 0; i < numberOfPredictorVariables; i++)
            	betaVariances[i] = 0.0;
            
            // Both halves of the test reduce to fewer than two predictor columns, so whatever
            // interceptType is, a model with one column, such as Intercept alone, gets rc 2 and
            // the solver is skipped.
            if(((interceptType == 0) && 
            		(numberOfPredictorVariables < 2)) ||
            		((interceptType != 0) && 
            				(numberOfPredictorVariables < 2)))
				rc = 2;
            else
                rc = solveLogisticModelMLE(betaVariances);
        }
        catch (MAEEvaluationException e)
        {
            // An evaluation failure while building rows is printed and rethrown as
            // IllegalArgumentException; the finally block still reports the time when TIMER is on.
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }
        finally
        {
                        
            if(TIMER)
            {                   
                    t.stop();
                    System.out.println("");
                    System.out.println("***** runRegress used " + t.millis() + " ms to run *****");
                    System.out.println("");
            }
        }
        return;
    }

    @Override
    public void reset()
    {
        // Only delegates to the base reset; the observation arrays remain until the next
        // runRegression rebuilds them through resetVectors.
        super.reset();

        return;
    }

    /**
     * Implemented in the library loaded by runRegression, which calls it with the zeroed
     * betaVariances array and stores its int result in rc.
     */
    private native int solveLogisticModelMLE(double[] betaVariances);
    
    private native int solveLogisticModelMC(double[] betaVariances);
}
