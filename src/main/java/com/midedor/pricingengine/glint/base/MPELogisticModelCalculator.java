/*
 * Fits a binary-response regression model and scores observations with the fitted coefficients.
 * loadModel reads a translated model description section by section and registers declarations,
 * definitions, external models, filters, the response, the predictors and an optional index with
 * the handler and the base class. runRegression then walks every item the handler supplies, and
 * every index value within each item's limits, keeping each observation that passes the filters.
 * It stores the nonzero predictor values of kept observations in a sparse matrix, with response,
 * weight, offset and trial values in parallel arrays, and hands them to the Java solver. The
 * fitted coefficients land in predictorCoefficients, which getResponse combines with the current
 * evaluation vector, so loadModel must run before runRegression, and runRegression before
 * getResponse.
 */
package com.midedor.pricingengine.glint.base;

import cern.colt.Timer;
import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.regression.logistic.MAELogisticRegressionInputIF;
import com.midedor.mae.regression.logistic.MAELogisticRegressionInputImpl;
import com.midedor.mae.regression.logistic.MAELogisticRegressionOutputIF;
import com.midedor.mae.regression.logistic.MAELogisticRegressionSolver;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPEIndexable;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.transform.TPETransformation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class MPELogisticModelCalculator extends MPEGLMCalculator{

  private static final boolean DEBUG = false;
	/**
	 * Label passed to the solver through setDataID; the dataId constructor replaces it.
	 */
	private String _dataID = new String ("out");
  /**
   * Static, so every constructor overwrites it for all instances from the TIMER system property;
   * when true, runRegression prints its elapsed milliseconds.
   */
  public static boolean TIMER = false;
  
  private static boolean isLibLoaded = false;


  /**
   * One row per kept observation and one column per predictor, holding only nonzero values.
   * resetVectors allocates it, growVectors replaces it with a taller copy, and runRegression drops
   * it once its entries are copied into the coordinate arrays below.
   */
  private SparseDoubleMatrix2D observationMatrix;
  /**
   * Coordinate form of the matrix: entry k is the value observationMatrixValues[k] at row
   * observationMatrixRowIndices[k] and column observationMatrixColumnIndices[k]. Colt's elements()
   * hands back backing arrays that can be longer than the list, so observationSize holds the
   * number of valid entries.
   */
  private int[] observationMatrixRowIndices;
  private int[] observationMatrixColumnIndices;
  private double[] observationMatrixValues;
  private int observationSize = 0;
  /**
   * These four arrays share the matrix's row numbering and have length _size, which is the
   * capacity, not the number of rows actually used.
   */
  private double[] responseValues = new double[0];
  private double[] weightValues = new double[0];
  private double[] offsetValues = new double[0];
  private double[] trialValues = new double[0];
  private Timer t = new Timer();
  /**
   * Link code sent to the solver: 0 for Logistic, 1 for Probit, 2 for LogLog, chosen in the Link
   * section.
   */
  private int _estimationType = 0;
  /**
   * The base class's response variable, cast in runRegression so it can be reset and evaluated per
   * observation.
   */
  private MPENumericScalar _logisticResponse;


  public MPELogisticModelCalculator(MPERegressionHandler pHandler, String path) throws FileNotFoundException{
    super(pHandler, 0, path);
    _estimationMode = new String("MLE");
    // Boolean parsing gives true only for the text "true" in any letter case; an absent property
    // or any other text gives false.
    TIMER = new Boolean(System.getProperty("TIMER", "false")).booleanValue();
  }

  /**
   * Delegates to the path constructor, then sets the string utility that loadModel passes on when
   * it registers declarations, definitions and external models.
   */
  public MPELogisticModelCalculator(TPEStringUtility stringUtility, MPERegressionHandler pHandler, String path) throws FileNotFoundException{
    this(pHandler, path);
    _stringUtility = stringUtility;
  }

  public MPELogisticModelCalculator(TPEStringUtility stringUtility, MPERegressionHandler pHandler) throws FileNotFoundException{
    this(pHandler);
    _stringUtility = stringUtility;
  }


  public MPELogisticModelCalculator(MPERegressionHandler pHandler) throws FileNotFoundException{
    super(pHandler, 0);
    _estimationMode = new String("MLE");
    TIMER = new Boolean(System.getProperty("TIMER", "false")).booleanValue();
  }
  
  public MPELogisticModelCalculator(MPERegressionHandler pHandler, String path, int printLevel) throws FileNotFoundException{
    super(pHandler, 0, path);
    _estimationMode = new String("MLE");
    _printLevel = printLevel;
    TIMER = new Boolean(System.getProperty("TIMER", "false")).booleanValue();
  }
  
  public MPELogisticModelCalculator(MPERegressionHandler pHandler, int printLevel) throws FileNotFoundException{
    super(pHandler, 0);
    _estimationMode = new String("MLE");
    _printLevel = printLevel;
    TIMER = new Boolean(System.getProperty("TIMER", "false")).booleanValue();
  }

  /**
   * Same as the printLevel constructor but with a caller-chosen label for the solver in place of
   * "out".
   */
  public MPELogisticModelCalculator(MPERegressionHandler pHandler, int printLevel, String dataId) throws FileNotFoundException{
  	this(pHandler, printLevel);
  	_dataID = dataId;
  }

  /**
   * Builds the linear predictor as the dot product of evaluationVector and predictorCoefficients,
   * paired by position, so both must list predictors in the same order. It adds the offset if one
   * is in use and maps the sum through exp(t)/(1+exp(t)). For example, a sum of 0 gives 0.5 and a
   * sum of 2 gives about 0.881.
   */
  public double getResponse() {
    double retValue = 0.0;

    double temp = 0.0;
    for (int i = 0; i < evaluationVector.size(); i++){
      temp += ((Double)evaluationVector.elementAt(i)).doubleValue() * ((Double)predictorCoefficients.elementAt(i)).doubleValue();
    }

    // handle offsets
    if (_usingOffsets) {
      temp += _offsetValue;
    }

    retValue = Math.exp(temp) / (1.0 + Math.exp(temp));

    return retValue;

  }

  /**
   * No variance is computed for this model; both variance methods return 0.0.
   */
  public double getResponseVariance() {
    return 0.0;
  }

  /**
   * Refreshes evaluationVector (and the offset value it feeds) for the given parameter before
   * scoring, which the no-argument version relies on.
   */
  public double getResponse(double param) throws MPEEvaluationException {
    evaluateTransformedVariables(param, false);
    return getResponse();
  }

  public double getResponseVariance(double param) {
    return 0.0;
  }


  public MPERawVariable[] getModelDefinitions(){
    return pHandler.getDefinitions();
  }
  public MPERawVariable[] getModelDeclarations(){
    return pHandler.getDeclarations();
  }

  /**
   * Capacity comes from the handler's observation count unless the model text supplied an Initial
   * Observation Count. Any earlier matrix and arrays are discarded, and _size records the new
   * capacity that runRegression checks before each new row.
   */
  private void resetVectors(){
  	if (!_usingUserSuppliedObservationCount) {
      _initialObservationCount = pHandler.getNumberOfObservations();
  	}
    _size = _initialObservationCount;
    observationMatrix = new SparseDoubleMatrix2D(_initialObservationCount, numberOfPredictorVariables);
    responseValues = new double[_initialObservationCount];
    weightValues = new double[_initialObservationCount];
    offsetValues = new double[_initialObservationCount];
    trialValues = new double[_initialObservationCount];
  }

  /**
   * Enlarges the capacity by _observationGrowth while keeping every stored row. For example, with
   * _size 1000 and growth 1000, the arrays become length 2000 with slots 0 to 999 copied over, and
   * the matrix is rebuilt with 2000 rows from its old nonzero entries.
   */
  private void growVectors(){
    double [] tempObservationMatrixValues;
    int [] tempObservationMatrixRowIndices;
    int [] tempObservationMatrixColumnIndices;
    double [] responseValuesTemp;
    double [] weightValuesTemp;
    double [] offsetValuesTemp;
    double [] trialValuesTemp;

    int tempObservationSize;


    // save off current vector values
    responseValuesTemp = new double[_size];
    weightValuesTemp = new double[_size];
    offsetValuesTemp = new double[_size];
    trialValuesTemp = new double[_size];

    for (int i = 0; i < _size; i++){
      responseValuesTemp[i] = responseValues[i];
      weightValuesTemp[i] = weightValues[i];
      offsetValuesTemp[i] = offsetValues[i];
      trialValuesTemp[i] = trialValues[i];
    }

    int oldSize = _size;
    _size += _observationGrowth;
    responseValues = new double[_size];
    weightValues = new double[_size];
    offsetValues = new double[_size];
    trialValues = new double[_size];

    for (int i = 0; i < oldSize; i++){
      responseValues[i] = responseValuesTemp[i];
      weightValues[i] = weightValuesTemp[i];
      offsetValues[i] = offsetValuesTemp[i];
      trialValues[i] = trialValuesTemp[i];
    }

    IntArrayList rowList = new IntArrayList();
    IntArrayList colList = new IntArrayList();
    DoubleArrayList valueList = new DoubleArrayList();

    observationMatrix.getNonZeros(rowList, colList, valueList);

    tempObservationMatrixRowIndices = rowList.elements();
    tempObservationMatrixColumnIndices = colList.elements();
    tempObservationMatrixValues = valueList.elements();
    // The list size, not the array length, bounds the copy loop, since the arrays from elements()
    // may carry unused trailing capacity.
    tempObservationSize = valueList.size();

    observationMatrix = new SparseDoubleMatrix2D(_size, numberOfPredictorVariables);
    for (int i = 0; i < tempObservationSize; i++){
      observationMatrix.setQuick(tempObservationMatrixRowIndices[i], tempObservationMatrixColumnIndices[i], tempObservationMatrixValues[i]);
    }
  }

  /**
   * Returns 0 on success and 1 on an I/O error or on any other error the format checks do not
   * cover, after printing or logging it. Structural problems are thrown as MPEFileFormatException,
   * with the line number attached when the error comes from parsing a body line.
   */
  public int loadModel(InputStream in) throws MPEFileFormatException{
    String description ;
    byte[] byteArray = new byte[1];
    try{
      // Only format errors from the translator propagate; any other failure there prints a stack
      // trace and yields 1.
      MPELogisticModelTranslator tr = new MPELogisticModelTranslator(in);
      byteArray = tr.translate();
    } catch (MPEFileFormatException e){
      throw e;
    } catch (Exception e){
      e.printStackTrace();
      return 1;
    }
    ByteArrayInputStream bis = new ByteArrayInputStream(byteArray); 
    BufferedReader bin = new BufferedReader( new InputStreamReader( bis ) );
    // lineNumber is kept for error reports, and mode records which section header was seen last,
    // which decides how each later body line is parsed.
    int lineNumber = 1;
    int mode = 0;

    // Ordering rules: Variables, Filters or Response set bDefinedVariablesRequired, so a later
    // Declarations or Definitions section is rejected. Definitions sets bDeclarationsRequired, so
    // a later Declarations section is rejected. Variables sets bInterceptRequired, so a later
    // Intercept section is rejected.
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

    try{
      if (bin.ready()){
        while ((description = bin.readLine()) != null){
          // Blank lines and lines whose first character is % are skipped; a % after leading spaces
          // is not treated as a comment.
          if ( description.trim().equals("") || description.startsWith("%") ){
            lineNumber++;
            continue;
          }

          // Header lines are matched after trimming, ignoring case, and only change the mode; each
          // following non-header line is handled by the switch below.
          if (description.trim().equalsIgnoreCase("Variables:")){
            bVariablesPresent = true;
            bDefinedVariablesRequired = true;
            bInterceptRequired = true;
            mode = 1;
          } else if (description.trim().equalsIgnoreCase("Declarations:")){
            bDeclarationsPresent = true;
            if (bDefinedVariablesRequired || bDeclarationsRequired)
              throw new MPEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
            mode = 2;
          } else if (description.trim().equalsIgnoreCase("Link:")){
            bLinkPresent = true;
            mode = 3;
          } else if (description.trim().equalsIgnoreCase("Definitions:")){
            bDefinitionsPresent = true;
            bDeclarationsRequired = true;
            if (bDefinedVariablesRequired)
              throw new MPEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
            mode = 4;
          } else if ( description.trim().equalsIgnoreCase("Filters:")){
            bFiltersPresent = true;
            bDefinedVariablesRequired = true;
            mode = 5;
          } else if (description.trim().equalsIgnoreCase("Response:")){
            bResponsePresent = true;
            bDefinedVariablesRequired = true;
            mode = 6;
          } else if (description.trim().equalsIgnoreCase("Intercept:")){
            bInterceptPresent = true;
            mode = 7;
            if (bInterceptRequired)
              throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
          } else if (description.trim().equalsIgnoreCase("External Models:")){
            mode = 8;
          } else if (description.trim().equalsIgnoreCase("Index:")){
            mode = 9;
          } else if (description.trim().equalsIgnoreCase("Index Lower Limit:")){
            mode = 10;
          } else if (description.trim().equalsIgnoreCase("Index Upper Limit:")){
            mode = 11;
          } else if (description.trim().equalsIgnoreCase("Initial Observation Count:")){
            mode = 12;
          } else if (description.trim().equalsIgnoreCase("Observation Growth:")){
            mode = 13;
          } else if (description.trim().startsWith("<") && description.trim().endsWith(">;")){
            // a "<code name>;" declaration line adds the raw variable to the model
            addTransformedVariable("", description, false);
          } else{

            // Body lines are split on whitespace, and the multi-token parts are rejoined with
            // single spaces and a leading space.
            StringTokenizer strtok = new StringTokenizer( description );
            int index=0;
            int rowIndex = 0;
            int colIndex = 0;
            double bound=0, coefficient=0, rhs=0;
            String value;
            String value1;
            try{
              switch (mode) {
                case 1: // parse variables

                // First token is the predictor name and the rest is its expression. For example,
                // "age  log( x )" becomes the name "age" and the expression " log( x )".
                description = strtok.nextToken();
                value = new String();
                while ( strtok.hasMoreTokens()){
                  value = value + " " + strtok.nextToken();
                }
                addTransformedVariable(description, value, false);
                break;

                case 2: // parse declarations

                description = strtok.nextToken();
                // Once declared, the name is taken off the list of model raw variable names; cs
                // and csv definitions do the same below.
                _modelRawVariableNames.remove(description);
                value = new String();
                while ( strtok.hasMoreTokens()){
                  value = value + " " + strtok.nextToken();
                }
                pHandler.addDeclaration(description, value, _stringUtility);
                break;

                case 3: // parse link
                description = strtok.nextToken();
                // Any unrecognised link name falls back to logistic (0).
                if (description.equalsIgnoreCase("Logistic")){
                  _estimationType = 0;
                } else if (description.equalsIgnoreCase("Probit")){
                  _estimationType = 1;
                } else if (description.equalsIgnoreCase("LogLog")){
                  _estimationType = 2;
                } else{
                  _estimationType = 0; // default
                }
                break;

                case 4: // parse definitions

                description = strtok.nextToken();
                //
                // check for definition type
                //
                if (description.equalsIgnoreCase("cs")){
                  Vector levels = new Vector();
                  Vector values = new Vector();
                  String name = strtok.nextToken();
                  _modelRawVariableNames.remove(name);
                  description = bin.readLine();
                  lineNumber++;
                  if (description.trim().equalsIgnoreCase("begin")){
                    while (true){
                      description = bin.readLine();
                      lineNumber++;
                      if (description.trim().equalsIgnoreCase("end")){
                        break;
                      } else{
                        StringTokenizer strtok2 = new StringTokenizer( description );
                        String check = strtok2.nextToken();
                        if (check.equalsIgnoreCase("category")){
                          String level = strtok2.nextToken();
                          value = new String();
                          while ( strtok2.hasMoreTokens()){
                            value = value + " " + strtok2.nextToken();
                          }
                          levels.add(level);
                          values.add(value);
                        } else{
                        	throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                        }
                      }
                    }
                    pHandler.addCSDefinition(name, levels, values, _stringUtility);
                  } else{
                  	throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                  }
                } // end if cs
    
                else if (description.equalsIgnoreCase("csv")){
                  Vector levels = new Vector();
                  Vector values = new Vector();
                  String name = strtok.nextToken();
                  _modelRawVariableNames.remove(name);
                  description = bin.readLine();
                  lineNumber++;
                  if (description.trim().equalsIgnoreCase("begin")){
                    while (true){
                      description = bin.readLine();
                      lineNumber++;
                      if (description.trim().equalsIgnoreCase("end")){
                        break;
                      } else{
                        StringTokenizer strtok2 = new StringTokenizer( description );
                        String check = strtok2.nextToken();
                        if (check.equalsIgnoreCase("category")){
                          String level = strtok2.nextToken();
                          value = new String();
                          while ( strtok2.hasMoreTokens()){
                            value = value + " " + strtok2.nextToken();
                          }
                          levels.add(level);
                          values.add(value);
                        } else{
                        	throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                        }
                      }
                    }
                    pHandler.addCSVDefinition(name, levels, values, _stringUtility);
                  } else{
                  	throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                  }
                } // end if csv
                break;

                case 5: // parse filters
                // The whole line is taken as one filter expression, which runRegression later
                // applies through filterCurrentObservation.
                value1 = new String();
                while ( strtok.hasMoreTokens()){
                  value1 = value1 + " " + strtok.nextToken();
                }
                addFilter(value1);
                break;

                case 6: // parse response
                value1 = new String();
                while ( strtok.hasMoreTokens()){
                  value1 = value1 + " " + strtok.nextToken();
                }
                // The response expression is registered under the fixed name "response", which the
                // base class turns into _response.
                addTransformedVariable("response", value1, false);
                break;

                // "no" sets interceptType to 1. Any other word adds an "Intercept" predictor in
                // the first column when interceptType is still 0 and resets the predictor count to
                // 1, which is why this section must come before Variables.
                case 7: // parse Intercept
                if (bInterceptRequired)
                  throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                description = strtok.nextToken();
                if (description.equalsIgnoreCase("no")){
                  interceptType = 1; // no intercept
                } else{
                  if (interceptType == 0){    // unless the intercept is disabled, add it as first predictor
                    predictorVariableIDs.add(new String("Intercept"));
                    predictorVariableDescriptions.add(new String("Intercept"));
                    numberOfPredictorVariables = 1;
                  }
                }
                break;

                case 8: // parse external models
                {
                	String modelType = strtok.nextToken();
                	String name = strtok.nextToken();
                	// Models are loaded relative to _path when the calculator was built with a
                	// path.
                	if (_usingPath)
                		pHandler.addExternalModel(modelType, name, _path, _stringUtility);
                	else pHandler.addExternalModel(modelType, name, _stringUtility);
                	break;
                }
                
                // The index must name a raw variable the handler already knows, and its type must
                // be 0 (numeric scalar). If that variable is not indexable, the line is accepted
                // without enabling indexing.
                case 9: // parse index
                description = strtok.nextToken();
                MPERawVariable ind = pHandler.getRawVariable(description);
                if (ind != null){
                  if (ind.getRawVariableType() == 0){
                    MPENumericScalar nsInd = TPETransformation.convertRawToNumericScalar(ind);
                    if (nsInd.isIndexable()){
                      _indexRV = (MPEIndexable)nsInd;
                      _usingIndex = true;
                    }
                  } else{
                  	throw new MPEFileFormatException("GLINT Error: index must be numeric scalar");
                  }
                } else{
                	throw new MPEFileFormatException("GLINT Error: invalid index specification");
                }
                break;

                case 10: // parse index lower limit
                value1 = new String();
                while ( strtok.hasMoreTokens()){
                  value1 = value1 + " " + strtok.nextToken();
                }
                addTransformedVariable("indexLowerLimit", value1, false);
                break;

                case 11: // parse index upper limit
                value1 = new String();
                while ( strtok.hasMoreTokens()){
                  value1 = value1 + " " + strtok.nextToken();
                }
                addTransformedVariable("indexUpperLimit", value1, false);
                break;

                case 12: // parse Initial Observation Count
                description = strtok.nextToken();
                // A count of zero or less becomes 1000; non-numeric text throws
                // NumberFormatException, which the generic handler below turns into a return of 1.
                _initialObservationCount = Integer.parseInt(description);
                _usingUserSuppliedObservationCount = true;
                if (_initialObservationCount <= 0)
                  _initialObservationCount = 1000;
                break;

                case 13: // parse Observation Growth
                description = strtok.nextToken();
                _observationGrowth = Integer.parseInt(description);
                if (_observationGrowth <= 0)
                  _observationGrowth = 1000;
                break;

              } // end switch()
            } catch (MPEFileFormatException e){
            	// The exception is tagged with the current line before being rethrown so the
            	// report points at the offending line.
            	e.setLineNumber(lineNumber);
            	throw e;
            } catch (Exception e){
              logGlintErr(e.toString());
              return 1;
            }
          }
        // Counts every line handled in the loop body, headers included, so reported line numbers
        // follow the translated text.
        lineNumber++;
        } // end while()
        bin.close();
      }		// end if (bin.ready())

      // Both checks run after the whole text has been read, so a missing Intercept or Variables
      // section is reported without a line number.
      if (!bInterceptPresent)
        throw new MPEFileFormatException("GLINT Error: Intercept section is required");
      if (!bVariablesPresent)
        throw new MPEFileFormatException("GLINT Error: Variables section is required");

    }catch (IOException e){
      // I/O failures while reading the translated bytes are reported only through the return value
      // 1.
      return 1;
    }
    return 0;
  }

  public void runRegression(){

    // Evaluation state must be initialised before _response is read and cast, and before any
    // observation is evaluated.
    initializeForEvaluation();
    _logisticResponse = (MPENumericScalar)_response;

    try{

      if (TIMER) t.start();

      double param;
      double dValue;
      int rc=0;
      int rowIndex = 0;
      int colIndex = 0;

      int retValue=0;

      // Capacity is reset before the handler is positioned on its first item, so each run starts
      // from empty arrays.
      resetVectors();
      pHandler.initializeForRegression();

      int lowerIndex = 0;
      int upperIndex = 0;
      int currentIndex = 0;

      // The first item's limits are evaluated with parameter 0. If upper is below lower, upper is
      // raised to lower, so at least one index value is visited; for example, lower 3 and upper 1
      // visit only 3.
      if (_usingIndex){
        lowerIndex = (int) _indexLL.evaluate(0);
        upperIndex = (int) _indexUL.evaluate(0);
        if (upperIndex < lowerIndex)
          upperIndex = lowerIndex;
        currentIndex = lowerIndex;
        _indexRV.setIndexValue(lowerIndex);
      }

      // Each pass handles one item, or one index value of the current item, and writes at most one
      // row at rowIndex.
      while(true){
        param = pHandler.getModelParameterForCurrentItem();
        if (filterCurrentObservation(param)){   // Filters: check if current observation will be included in this regression.
          retValue = evaluateTransformedVariables(param, true);
          // Only nonzero predictor values go into the matrix, so zeros cost no storage and are
          // implied by their absence.
          for (colIndex=0; colIndex < numberOfPredictorVariables; colIndex++){
            dValue = ((Double)evaluationVector.elementAt(colIndex)).doubleValue();
            if ( dValue != 0.0 )
            observationMatrix.setQuick(rowIndex, colIndex, dValue);
          }

          // The response, weight, offset and trial variables are each reset before being evaluated
          // for the new parameter.
          _logisticResponse.reset();
          if (_usingWeights)  _weightsRV.reset();
          if (_usingOffsets)  _offsetRV.reset();
          if (_usingTrials) _trialsRV.reset();

          double dResponse = _logisticResponse.evaluate(param);

          responseValues[rowIndex] = dResponse;
          // Missing weights default to 1, offsets to 0 and trials to 1 for each row.
          weightValues[rowIndex] = _usingWeights ? _weightsRV.evaluate(param) : 1.0;
          offsetValues[rowIndex] = _usingOffsets ? _offsetRV.evaluate(param) : 0.0;
          trialValues[rowIndex] = _usingTrials ? _trialsRV.evaluate(param) : 1.0;
        } else {
          // A filtered-out observation steps rowIndex back, so the increment at the end of the
          // pass leaves the same row free for the next kept observation.
          rowIndex--;
        }

        // With an index, the loop steps through lower to upper for one item before moving on, then
        // resets and re-evaluates the limits for the new item.
        if (_usingIndex){
          if (currentIndex != upperIndex){
            currentIndex++;
            _indexRV.setIndexValue(currentIndex);
          } else{
            if(pHandler.moveToNextItem()){
              _indexLL.reset();
              _indexUL.reset();
              lowerIndex = (int) _indexLL.evaluate(param);
              upperIndex = (int) _indexUL.evaluate(param);
              if (upperIndex < lowerIndex)
                upperIndex = lowerIndex;
              currentIndex = lowerIndex;
              _indexRV.setIndexValue(lowerIndex);
            } else{
              break;
            }
          }
        } else{
          if ( ! pHandler.moveToNextItem())
            break;
        }

        // grow the value vectors and the observation matrix if needed
        if (rowIndex >= (_size - 1)){
          growVectors();
        }
        rowIndex++;
      } // end while(true)

      // The loop breaks before incrementing, so rowIndex is the last used row; a final filtered
      // observation has already stepped it back, so the count stays correct.
      _actualObservationCount = rowIndex + 1;

      IntArrayList rowList = new IntArrayList();
      IntArrayList colList = new IntArrayList();
      DoubleArrayList valueList = new DoubleArrayList();

      // Converts the matrix into the coordinate arrays the solver takes, then drops the matrix and
      // asks the JVM to collect garbage.
      observationMatrix.getNonZeros(rowList, colList, valueList);
      observationMatrix = null;
      System.gc();

      observationMatrixRowIndices = rowList.elements();
      observationMatrixColumnIndices = colList.elements();
      observationMatrixValues = valueList.elements();
      observationSize = valueList.size();

      double[] betaVariances = new double[numberOfPredictorVariables];
      for (int i = 0; i < numberOfPredictorVariables; i++){
        betaVariances[i] = 0.0;
      }
      
      // With fewer than two predictors the method returns without calling the solver, and
      // predictorCoefficients keeps whatever it held before.
      if ( (interceptType == 0 && numberOfPredictorVariables < 2) ||
           (interceptType != 0 && numberOfPredictorVariables < 2) ){
        rc = 2;
        return;
      }

      // solve with the Java logistic regression solver
      MAELogisticRegressionInputIF input = new MAELogisticRegressionInputImpl();
      // The arrays are passed at full capacity length; the observation count and nonzero count
      // tell the solver how much of them is in use.
      input.setNumberOfObservations( _actualObservationCount);
      input.setNumberOfPredictors(numberOfPredictorVariables);
      input.setResponseValues(responseValues);
      input.setObservationMatrixColumnIndices(observationMatrixColumnIndices);
      input.setObservationMatrixRowIndices(observationMatrixRowIndices);
      input.setObservationMatrixValues(observationMatrixValues);
      input.setInterceptType(interceptType);
      input.setOffSetValues(offsetValues);
      input.setTrialValues(trialValues);
      input.setWeightValues(weightValues);
      input.setNumberOfNonZeroElements(observationSize);
      input.setPrintFlag(_printLevel);
      input.setLink(_estimationType);
      input.setDataID(_dataID);
      MAELogisticRegressionSolver solver = new MAELogisticRegressionSolver();
      solver.setInput(input);
      solver.solve();
      MAELogisticRegressionOutputIF output = (MAELogisticRegressionOutputIF) solver.getOutput();
      // Coefficients are wrapped in a new Vector in column order, which getResponse pairs position
      // by position with evaluationVector.
      predictorCoefficients = new Vector( output.getPredictorCoefficients());
      
    } catch (MPEEvaluationException e){
      // Evaluation failures print a stack trace and surface as IllegalArgumentException, and
      // solver failures as IllegalStateException, so callers see only unchecked exceptions.
      e.printStackTrace();
      throw new IllegalArgumentException(e.getMessage());
    } catch (MAERegressionException me){
      me.printStackTrace();
      throw new IllegalStateException(me.getMessage());
    }
    finally{
      // Runs on every exit, including the early return and thrown exceptions, so the elapsed time
      // is printed whenever TIMER is on.
      if (TIMER){
        t.stop();
        System.out.println("");
        System.out.println("***** runRegress used " + t.millis() + " ms to run *****");
        System.out.println("");
      }
    }
  }

  public void reset(){
    super.reset();
  }

  private native int solveLogisticModelMLE(double values[]);
  private native int solveLogisticModelMC(double values[]);

}
