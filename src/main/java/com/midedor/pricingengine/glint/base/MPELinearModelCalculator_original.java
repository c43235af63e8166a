/*
 * Loads a linear forecast model from a sectioned text definition and fits it. loadModel runs the
 * stream through MPELinearModelTranslator and reads the result line by line. Section headers
 * switch a parse mode, and the lines under each header register variables, declarations,
 * definitions, filters, bounds and constraint data on this object and on pHandler. runRegression
 * then walks every item (and, with an index, every index value) from pHandler. It stores kept
 * observations as sparse triplets plus response, weight, offset and group arrays, and calls a
 * native solver with the constraint and bound arrays. The getResponse methods multiply evaluated
 * predictors by the fitted coefficients, so loadModel must run before runRegression, and
 * runRegression before predictions.
 */
package com.midedor.pricingengine.glint.base;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix1D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPEIndexable;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.transform.TPETransformation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Linear Model Calculator holds all the information necessary for a forecast model 
* and calculates predictions and their statistics.
*/
public class MPELinearModelCalculator_original extends MPEGLMCalculator {
 //Instance data -------------------------------------------------------------
 private String _dataID = new String("out");

 /**
  * Static, so once any instance has loaded the native solver library in runRegression, later runs
  * in every instance skip System.loadLibrary.
  */
 private static boolean isLibLoaded = false;

 /**
  * Overwritten by the Regression Tolerance section, which parses the first token of its line as a
  * double.
  */
 private double _tolerance = 1.0e-06;

 /**
* The constraint vector entries currently in use
*/

 private int constraintVectorEntries = 0;

//Default size constraint vectors
private int initialConstraintVectorSize = 500;

//Default constraint vector growth amount
private int constraintVectorGrowthFactor = 100;


/**
* Used to hold observation information
*/
private SparseDoubleMatrix2D observationMatrix;
/**
 * Filled at the end of runRegression from the sparse observation matrix. Row, column and value
 * arrays are parallel, and only the first observationSize entries are meaningful, because
 * IntArrayList.elements() and DoubleArrayList.elements() can return backing arrays longer than the
 * lists.
 */
private int[] observationMatrixRowIndices;
private int[] observationMatrixColumnIndices;
private double[] observationMatrixValues;
/**
 * Count of non-zero observation entries, taken from the value list size and not from the array
 * lengths.
 */
private int observationSize = 0;

/**
 * Parallel vectors of constraint matrix triplets. Entry k is (row, column, coefficient), and only
 * the first constraintVectorEntries slots are real. The rest are zero padding from
 * increaseConstraintVectors until truncateStorageVectors cuts it off.
 */
private Vector constraintMatrixRowIndices = new Vector();
private Vector constraintMatrixColumnIndices = new Vector();
private Vector constraintMatrixValues = new Vector();

/**
 * Per-observation arrays indexed by observation matrix row. They stay empty until resetVectors
 * sizes them to the initial observation count, and growVectors enlarges them together.
 */
private double[] responseValues = new double[0];
private double[] weightValues = new double[0];
private double[] offsetValues = new double[0];
private int[] SFGroupIndexValues = new int[0];
/**
 * Stays 1, putting all rows in group 0, unless a smearing factor group index is used;
 * runRegression then sets it to that variable's category count.
 */
private int  numSFGroups = 1;

// temporary constraint data storage

int              numberConstraints = 0;
/**
 * Keyed by Integer constraint row; each value is a one-character String holding 'L', 'E' or 'G'.
 * Rows with no entry default to 'L' in runRegression.
 */
private Hashtable constraintTypes         = new Hashtable(64);             // String s
/**
 * Keyed by Integer constraint row. Rows with no entry get a right-hand side of 0 in runRegression.
 */
private Hashtable constraintRHS           = new Hashtable(64);             // Double d
/**
 * Keyed by Integer predictor column. Columns with no entry get 1.0e+15 in runRegression; columns
 * without a lower bound get -1.0e+10.
 */
private Hashtable betaUpperBounds         = new Hashtable();               // Double d
private Hashtable betaLowerBounds         = new Hashtable();               // Double d

/**
 * Only ever set to 0 in the shown code, and runRegression calls a solver only when it is 0.
 */
private int _estimationType = 0;  // 0 = MLE
/**
 * The inherited response cast to a numeric scalar in runRegression, so a response of another raw
 * type fails there with a ClassCastException.
 */
private MPENumericScalar _linearResponse;
/**
 * Reallocated with numSFGroups zeroed slots at every runRegression, which replaces any array given
 * to setSmearingFactor beforehand.
 */
private double[]        _smearingFactor    = new double[0];

/**
 * Names and bounds from the Model Variable Lower/Upper Bounds sections, kept as parallel name and
 * Double lists. They are applied only in runRegression, after initializeForEvaluation, because
 * they are resolved by transformed variable name.
 */
private Vector                lowerBoundConstrainedModelVariables = new Vector();
private Vector                lowerBounds                         = new Vector();
private Vector                upperBoundConstrainedModelVariables = new Vector();
private Vector                upperBounds                         = new Vector();

/**
 * Each constructor passes 0 to the superclass and sets the estimation mode to "MLE". They differ
 * only in whether a model path, a string utility, a print level or a data id is also stored.
 */
public MPELinearModelCalculator_original(MPERegressionHandler regressionHandler, 
                                String path) {
    super(regressionHandler, 0, path);
    _estimationMode = new String("MLE");

}

/**
 * The string utility stored here is passed on to declarations, cs/csv definitions and external
 * models while loading.
 */
public MPELinearModelCalculator_original(TPEStringUtility stringUtility,
                                MPERegressionHandler regressionHandler, 
                                String path) {
    super(regressionHandler, 0, path);
    _estimationMode = new String("MLE");
    _stringUtility = stringUtility;
}
public MPELinearModelCalculator_original(MPERegressionHandler regressionHandler) {
    super(regressionHandler, 0);
    _estimationMode = new String("MLE");

}

public MPELinearModelCalculator_original(TPEStringUtility stringUtility,
                                MPERegressionHandler regressionHandler) {
    super(regressionHandler, 0);
    _estimationMode = new String("MLE");
    _stringUtility = stringUtility;
}

public MPELinearModelCalculator_original(MPERegressionHandler regressionHandler,
                               String path, 
                               int printLevel) {
    super(regressionHandler, 0, path);
    _estimationMode = new String("MLE");
    _printLevel = printLevel;
}

public MPELinearModelCalculator_original(MPERegressionHandler regressionHandler, 
                               int printLevel) {
    super(regressionHandler, 0);
    _estimationMode = new String("MLE");
    _printLevel = printLevel;
}

/**
 * The data id replaces the default "out".
 */
public MPELinearModelCalculator_original(MPERegressionHandler regressionHandler, 
                               int printLevel, 
                               String dataId) {
    super(regressionHandler, 0);
    _estimationMode = new String("MLE");
    _printLevel = printLevel;
    _dataID = dataId;
}

/**
 * Allocates observation storage for a fresh regression. The row count is the handler's observation
 * count unless an Initial Observation Count section supplied one, and the matrix column count is
 * the current number of predictors.
 */
private void resetVectors() {
   
    // set the arrays to their default size or currentInitialObservationCount

    if (!_usingUserSuppliedObservationCount)
        _initialObservationCount = pHandler.getNumberOfObservations();

    // _size is the row capacity that runRegression checks before each new row to decide when to
    // call growVectors.
    _size = _initialObservationCount;

    observationMatrix = new SparseDoubleMatrix2D(_initialObservationCount, numberOfPredictorVariables);
    SFGroupIndexValues = new int[_initialObservationCount];
    responseValues = new double[_initialObservationCount];
    weightValues = new double[_initialObservationCount];
    offsetValues = new double[_initialObservationCount];
    
}

/**
 * Enlarges every per-observation array and the observation matrix by _observationGrowth rows,
 * keeping existing rows. For example, with _size 1000 and growth 1000, rows 0..999 are copied into
 * arrays of length 2000.
 */
private void growVectors() {

    //grab actual sizes of current response arrays and reinitialize them

    int[] SFGroupIndexValuesTemp = new int[_size];
    double[] responseValuesTemp = new double[_size];
    double[] weightValuesTemp = new double[_size];
    double[] offsetValuesTemp = new double[_size];

    for (int i=0;i<_size;i++) {
       SFGroupIndexValuesTemp[i] = SFGroupIndexValues[i];
       responseValuesTemp[i] = responseValues[i];  
       weightValuesTemp[i] = weightValues[i];
       offsetValuesTemp[i] = offsetValues[i];
    }
        
    // The old capacity bounds the copy back, since _size already holds the new capacity below.
    int oldSize = _size;
    _size += _observationGrowth;   

    SFGroupIndexValues = new int[_size];
    responseValues = new double[_size];
    weightValues = new double[_size];
    offsetValues = new double[_size];


    for (int i=0;i<oldSize;i++) {
       SFGroupIndexValues[i] = SFGroupIndexValuesTemp[i];
       responseValues[i] = responseValuesTemp[i];
       weightValues[i] = weightValuesTemp[i];
       offsetValues[i] =  offsetValuesTemp[i];
    }

    // grab the observation matrix entries

    IntArrayList rowList = new IntArrayList();
    IntArrayList colList = new IntArrayList();
    DoubleArrayList valueList = new DoubleArrayList();
    // A SparseDoubleMatrix2D cannot change shape, so its non-zeros are pulled out as triplets and
    // replayed into a larger matrix.
    observationMatrix.getNonZeros(rowList, colList, valueList);
    int[] tempObservationMatrixRowIndices = rowList.elements();
    int[] tempObservationMatrixColumnIndices = colList.elements();
    double[] tempObservationMatrixValues = valueList.elements();
    // The list size is used because elements() may return arrays longer than the number of
    // entries.
    int tempObservationSize = valueList.size();

    // build a new observation matrix with extra room

    observationMatrix = new SparseDoubleMatrix2D(_size, numberOfPredictorVariables);
 
    // add the values to the new observation matrix

    for (int i=0;i<tempObservationSize;i++) {
       // Every row index here is below the old capacity, so each entry fits the larger matrix with
       // setQuick, which skips bounds checks.
       observationMatrix.setQuick(tempObservationMatrixRowIndices[i],
                            tempObservationMatrixColumnIndices[i],
                            tempObservationMatrixValues[i]);
    }

}

/**
 * Cuts the three constraint vectors down to the entries actually written, dropping the zero
 * padding added by increaseConstraintVectors. For example, 3 entries in vectors of size 100 leave
 * vectors of size 3.
 */
private void truncateStorageVectors() {

   constraintMatrixRowIndices.setSize(constraintVectorEntries);
   constraintMatrixColumnIndices.setSize(constraintVectorEntries);
   constraintMatrixValues.setSize(constraintVectorEntries);

}

    
/**
 * Adds constraintVectorGrowthFactor slots to each constraint vector. Vector.setSize pads with
 * nulls, which are replaced by zero values so that every slot holds a number. The first call grows
 * the empty vectors from 0 to 100 slots.
 */
private void increaseConstraintVectors() {

   // increase the constraint vector sizes 

    int currentLength = constraintMatrixRowIndices.size();

    constraintMatrixRowIndices.setSize(currentLength + constraintVectorGrowthFactor);
    for (int i=0;i<constraintMatrixRowIndices.size();i++) {
        if (constraintMatrixRowIndices.elementAt(i) == null) constraintMatrixRowIndices.set(i,new Integer(0));
    }


    constraintMatrixColumnIndices.setSize(currentLength + constraintVectorGrowthFactor);
    for (int i=0;i<constraintMatrixColumnIndices.size();i++) {
        if (constraintMatrixColumnIndices.elementAt(i) == null) constraintMatrixColumnIndices.set(i,new Integer(0));
    }

    constraintMatrixValues.setSize(currentLength + constraintVectorGrowthFactor);
    for (int i=0;i<constraintMatrixValues.size();i++) {
        if (constraintMatrixValues.elementAt(i) == null) constraintMatrixValues.set(i,Zero);
    }

}       


/**
 * Translates the definition, then parses it section by section. It returns 0 on success, and 1
 * when translation fails for a reason other than a format error, when a section line fails with an
 * ordinary exception, or when reading fails. Format errors are thrown with the line number set
 * where the parse loop catches them. A failure part-way leaves everything already registered in
 * place.
 */
public int loadModel(InputStream definitionInStream) throws MPEFileFormatException {

    // A placeholder only; the translator's output replaces it before it is read.
    byte[] byteArray = new byte[1];
    try {
		MPELinearModelTranslator tr = new MPELinearModelTranslator(definitionInStream);
		byteArray = tr.translate();
    }
     catch(MPEFileFormatException ex) {
        // A format error of the translation is thrown; any other failure returns 1.
        throw ex;
    }
     catch(Exception ex) {
        ex.printStackTrace();
        return 1;
    } 
    
    ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
    BufferedReader bin = new BufferedReader(new InputStreamReader(bis));    

    // Counts every physical line, blank, comment and header lines included, plus lines read inside
    // cs/csv blocks, so thrown format errors can carry the position.
    int lineNumber = 1;

    // Ordering flags: Variables, Filters and Response set bDefinedVariablesRequired, Definitions
    // sets bDeclarationsRequired, and Variables sets bInterceptRequired. Later headers that must
    // come earlier check them and throw.
    boolean bDefinedVariablesRequired = false;
    boolean bDeclarationsRequired = false;
    boolean bInterceptRequired = false;
    boolean bVariablesPresent = false;
    boolean bEstimationPresent = false;
    boolean bDeclarationsPresent = false;
    boolean bDefinitionsPresent = false;
    boolean bFiltersPresent = false;
    boolean bResponsePresent = false;
    boolean bInterceptPresent = false;

        
    try {

	// When the translated text is empty, nothing is read and the required-section checks below
	// throw because no Intercept section was seen.
	if (bin.ready()) {
            int mode = 0;
            while (true) {
              
		String description = bin.readLine();
		if (description == null) break;
                // The % test is made on the untrimmed line, so only a % in the first column marks
                // a comment line.
                if (description.trim().equals("") || description.startsWith("%")) {
                    lineNumber++;
                    continue;
                }

		// Text after this header is never read, but the Intercept and Variables checks after the
		// loop still apply.
		if (description.trim().equalsIgnoreCase("Forecast_Model_Section:")) {
		    // reading stops at the forecast model section
                    break;
                }

                // lines that are not section headers are read according to the current section
                if (!description.trim().equalsIgnoreCase("Variables:") &&
                          !description.trim().equalsIgnoreCase("Estimation:") &&
                          !description.trim().equalsIgnoreCase("Declarations:") && 
                          !description.trim().equalsIgnoreCase("Definitions:") &&
                          !description.trim().equalsIgnoreCase("Filters:") &&
                          !description.trim().equalsIgnoreCase("Response:") &&
                          !description.trim().equalsIgnoreCase("Intercept:") &&
                          !description.trim().equalsIgnoreCase("Model Variable Lower Bounds:") &&
                          !description.trim().equalsIgnoreCase("Model Variable Upper Bounds:") &&
                          !description.trim().equalsIgnoreCase("Lower Bounds:") &&
                          !description.trim().equalsIgnoreCase("Upper Bounds:") &&
                          !description.trim().startsWith("Constraint") &&
                          !description.trim().equalsIgnoreCase("External Models:") &&
                          !description.trim().equalsIgnoreCase("Index:") &&
                          !description.trim().equalsIgnoreCase("Index Lower Limit:") &&
                          !description.trim().equalsIgnoreCase("Index Upper Limit:") &&
                          !description.trim().equalsIgnoreCase("Initial Observation Count:") &&
                          !description.trim().equalsIgnoreCase("Observation Growth:") && 
                          !(description.trim().startsWith("<") && description.trim().endsWith(">;")) &&
			  !description.trim().equalsIgnoreCase("Smearing factor group index:") &&
			  !description.trim().equalsIgnoreCase("Regression Tolerance:")) {

                // Each data line is split on whitespace, and the active mode decides how the
                // tokens are used. In mode 0, before any header, no case matches and the line is
                // ignored.
                StringTokenizer strtok = new StringTokenizer(description);
		int index = 0;
		int rowIndex = 0;
		int colIndex = 0;
		double bound = 0;
		double coefficient = 0;
		double rhs = 0;                         
                try {
                    switch (mode) {
                       case 1: // variables
                          // The first token is the variable name, and the remaining tokens are
                          // rejoined with a leading space. For example, "x1 log ( a )" gives name
                          // "x1" and value " log ( a )".
                          description = strtok.nextToken();
                          String value = new String();
                          while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                          }
                          addTransformedVariable(description, value, false);
                          break;
                       case 2: // declarations
                          description = strtok.nextToken();
                          value = new String();
                          while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                          }              
                          // A declared name is removed from _modelRawVariableNames before the
                          // declaration is added to the handler.
                          _modelRawVariableNames.remove(description);
			  pHandler.addDeclaration(description, value, _stringUtility);
                          break;
                       case 3: // estimation
                          description = strtok.nextToken();
                          // The token is read but not used, so any Estimation line leaves the type
                          // at 0.
                          _estimationType = 0;
                          break;
                       case 4: // definitions
                          description = strtok.nextToken();
                          // check for cs 
                          if (description.equalsIgnoreCase("cs")) {
                             // read the category lists and definitions
                             Vector levels = new Vector();
                             Vector values = new Vector();
                             String name = strtok.nextToken();
                             _modelRawVariableNames.remove(name);
                             //check for begin keyword
                             description = bin.readLine();
                             lineNumber++;
                             if (description.trim().equalsIgnoreCase("begin")) {
                                 while (true) {
                                  description = bin.readLine();
                                  lineNumber++;
                                  if (description.trim().equalsIgnoreCase("end")) {
                                      pHandler.addCSDefinition(name, levels, values, _stringUtility);
                                      break;
                                  }
                                  else {
                                    StringTokenizer strtok2 = new StringTokenizer(description);
                                    String check = strtok2.nextToken();
                                    // make sure this is a category
                                    if (check.equalsIgnoreCase("category")) {
                                       // A line "category A x > 3" gives level "A" and value " x >
                                       // 3". Levels and values stay parallel and go to the handler
                                       // when "end" is reached.
                                       String level = strtok2.nextToken();
                                       String value2 = new String();
                                       while (strtok2.hasMoreTokens()) {
                                          value2 = value2 + " " + strtok2.nextToken();
                                       }
                                       levels.add(level);
                                       values.add(value2);
                                    }
                                    else {
                                       throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                                    }
                                  }

                                 }
                             }
                             else {
                                throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                             }
                       
                          }
                          // check for csv
                          else if (description.equalsIgnoreCase("csv")) {
                              Vector levels = new Vector();
                              Vector values = new Vector();
                              String name = strtok.nextToken();
                              _modelRawVariableNames.remove(name);
                              //check for begin keyword
                              description = bin.readLine();
                              lineNumber++;
                              if (description.trim().equalsIgnoreCase("begin")) {
                                  while (true) {
                                   description = bin.readLine();
                                   lineNumber++;
                                   if (description.trim().equalsIgnoreCase("end")) {
                                       pHandler.addCSVDefinition(name, levels, values, _stringUtility);
                                       break;
                                   }
                                   else {
                                     StringTokenizer strtok2 = new StringTokenizer(description);
                                     String check = strtok2.nextToken();
                                     // make sure this is a category
                                     if (check.equalsIgnoreCase("category")) {
                                        String level = strtok2.nextToken();
                                        String value2 = new String();
                                        while (strtok2.hasMoreTokens()) {
                                           value2 = value2 + " " + strtok2.nextToken();
                                        }
                                        levels.add(level);
                                        values.add(value2);
                                     }
                                     else {
                                        throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                                     }
                                   }

                                  }
                              }
                              else {
                                 throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                              }
                          }
                          // A definition keyword other than cs or csv is read and otherwise
                          // ignored.
                          break;
		       case 5: // filters
                          // The whole line, rejoined with a leading space, becomes one filter
                          // expression.
                          value = new String();
                          while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                          }              
                          addFilter(value);
                          break;


                       case 6: // response
                          value = new String();
                          while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                          }              
                          // The response is registered as a transformed variable under the fixed
                          // name "response".
                          addTransformedVariable("response", value, false);
                          break;
                       case 7: // intercept
                          if (bInterceptRequired) {
			      throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                          }
                          description = strtok.nextToken();
                          // Only the token "no", in any case, removes the intercept (interceptType
                          // 1); any other token keeps it (interceptType 0). With 0, predictions
                          // place a constant 1 in the first predictor slot.
                          if (description.equalsIgnoreCase("no")) {
                            interceptType = 1;
                          }
                          else interceptType = 0;
                          break;
                       case 8: // predictor variable lower bounds
                          // Lines are "column bound". The bound is stored by predictor column
                          // number, and a later line for the same column overwrites it.
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          bound = Double.parseDouble(value);
                          changePredictorLowerBound(index, bound);
                          break;
                       case 9: // predictor variable upper bounds
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          bound = Double.parseDouble(value);
                          changePredictorUpperBound(index, bound);
                          break;
                       case 10: // constraint coefficients
                          // Lines are "row column coefficient", and each one is appended as a
                          // triplet by changeConstraintValue.
                          description = strtok.nextToken();
                          rowIndex = Integer.parseInt(description);
                          description = strtok.nextToken();
                          colIndex = Integer.parseInt(description);
                          value = strtok.nextToken();
                          coefficient = Double.parseDouble(value);
                          changeConstraintValue(rowIndex, colIndex, coefficient);
                          break;
                      case 11: // constraint RHS
                          // Lines are "row rhs"; a repeated row keeps the last value.
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          rhs = Double.parseDouble(value);
                          setConstraintRHS(index, rhs);
                          break;
                       case 12: // constraint types
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          // Only the first character of the type token is kept. setConstraintType
                          // rejects anything but 'L', 'E' or 'G' with return code 1, which is
                          // ignored here, so such a line stores nothing.
                          char type = value.substring(0,1).charAt(0);
                          setConstraintType(index, type);
                          break;
                       case 13: // external models
                          String modelType = strtok.nextToken();
                          String name = strtok.nextToken();
                          // The model directory is passed to the handler only when this calculator
                          // was built with a path.
                          if (_usingPath) {
                             pHandler.addExternalModel(modelType, name, _path, _stringUtility);
                          }
                          else {
                             pHandler.addExternalModel(modelType, name, _stringUtility);
                          }
                          break;
                        case 14: // lower model variable bounds
                           // Lines are "modelVariableName bound". The pairs are only queued here
                           // and are resolved to predictor columns in runRegression.
                           description = strtok.nextToken();
                           value = strtok.nextToken();
                           bound = Double.parseDouble(value);
                           lowerBoundConstrainedModelVariables.add(description);
                           lowerBounds.add(new Double(bound));
                           break;
                        case 15: // upper model variable bounds
                           description = strtok.nextToken();
                           value = strtok.nextToken();
                           bound = Double.parseDouble(value);
                           upperBoundConstrainedModelVariables.add(description);
                           upperBounds.add(new Double(bound));
                           break;
                        case 16: // index
                          description = strtok.nextToken();
                          // An unknown variable name is skipped silently. A numeric scalar (raw
                          // type 0) that is not indexable is also left unused, while any other raw
                          // type throws a format error.
                          MPERawVariable ind = pHandler.getRawVariable(description);
                          if (ind != null) {
                            if (ind.getRawVariableType() == 0) {
                                MPENumericScalar nsInd = TPETransformation.convertRawToNumericScalar(ind);
                                if (nsInd.isIndexable()) {
                                  _indexRV = (MPEIndexable)nsInd;
                                  _usingIndex = true;
                                }
                            }
                            else {
                                throw new MPEFileFormatException("GLINT Error: index must be numeric scalar");
                            }
                          }
                          break;
                       case 17: // indexLowerLimit
                           value = new String();
                           while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                           }              
                           // The index limits are registered as transformed variables under fixed
                           // names, so the expression may span several tokens.
                           addTransformedVariable("indexLowerLimit", value, false);
                          break;
                        case 18: // indexUpperLimit
                           value = new String();
                           while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                           }              
                           addTransformedVariable("indexUpperLimit", value, false);
                          break;
                      case 19: // initialObservationCount
                          description = strtok.nextToken();
                          // A count of zero or less is replaced by 1000 but still counts as user
                          // supplied, so resetVectors sizes storage to 1000 rows instead of asking
                          // the handler.
                          _initialObservationCount = Integer.parseInt(description);
			  _usingUserSuppliedObservationCount = true;
                          if (_initialObservationCount <= 0) {
                            // fall back to a default count
                            _initialObservationCount = 1000;
                          }
                          break;
                      case 20: // observationGrowth
                          description = strtok.nextToken();
                          // Growth of zero or less becomes 1000, so growVectors always adds at
                          // least one row.
                          _observationGrowth = Integer.parseInt(description);
                          if (_observationGrowth <= 0) {
                             // fall back to a default growth
			     _observationGrowth = 1000;
                          }
                          break;
                       case 21: // Smearing Factor Group Index
                          value = new String();
                          while (strtok.hasMoreTokens()) {
                             value = value + " " + strtok.nextToken();
                          }   
                          addTransformedVariable("smearingFactorGroupIndex", value, false);
                          break;		  

		       case 22: // Regression Tolerance
			  value = new String();
                          // A token that is not a number throws NumberFormatException, which the
                          // catch below turns into return code 1.
                          value = strtok.nextToken();
			  if (value != "") {
			    _tolerance = Double.parseDouble(value);
 			  }
                          break;
                 }
		}
		catch(MPEFileFormatException ex) {
		    // Format errors get the number of the current line before propagating to the caller.
		    ex.setLineNumber(lineNumber);
		    throw ex;
		}
                catch(Exception ex) {
		    // Any other failure, such as a missing token or a bad number, is written to the model
		    // error stream and makes the whole load return 1.
		    _modelErrorOut.write(ex.toString() + "\n");
		    _modelErrorOut.flush();
		    return 1;
	        }
                }
                else if (description.trim().equalsIgnoreCase("Variables:")) {
                    // Once Variables is seen, any later Declarations, Definitions or Intercept
                    // header throws.
                    bVariablesPresent = true;
                    bDefinedVariablesRequired = true;
                    bInterceptRequired = true;
                    mode=1;
                }
                else if (description.trim().equalsIgnoreCase("Declarations:")) {
                    bDeclarationsPresent = true;
                    // Declarations must come before Variables, Filters, Response and Definitions.
                    // For example, the order Declarations, Definitions, Intercept, Variables
                    // passes, while Definitions followed by Declarations throws.
                    if (bDefinedVariablesRequired || bDeclarationsRequired) {
                       throw new MPEFileFormatException("GLINT Error: Declarations section must precede any section " +
                                                        "where raw variables are used");
                    }
                    mode=2;
                 }
                 else if (description.trim().equalsIgnoreCase("Estimation:")) {
                   bEstimationPresent = true;
                   mode=3;
                }
                else if (description.trim().equalsIgnoreCase("Definitions:")) {
                    // Definitions must come before Variables, Filters and Response, and from here
                    // on a Declarations header is rejected.
                    bDefinitionsPresent = true;
                    bDeclarationsRequired = true;
                    if (bDefinedVariablesRequired) {
                     throw new MPEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
                    }
                    mode=4;
                }
                else if (description.trim().equalsIgnoreCase("Filters:")) {
                  bFiltersPresent = true;
                  bDefinedVariablesRequired = true;
                  mode=5;
                }
                else if (description.trim().equalsIgnoreCase("Response:")) {
                   bResponsePresent = true;
                   bDefinedVariablesRequired = true;
                   mode=6;
                }
                else if (description.trim().equalsIgnoreCase("Intercept:")) {
                   bInterceptPresent = true;
                   mode=7;
                   // The same ordering rule is checked in case 7 for each Intercept data line;
                   // here it rejects the header itself.
                   if (bInterceptRequired) {
                     throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                   }
                }
                else if (description.trim().equalsIgnoreCase("Lower Bounds:")) {
                  mode=8;
                }
                else if (description.trim().equalsIgnoreCase("Upper Bounds:")) {
                   mode=9;
                }
                else if (description.trim().equalsIgnoreCase("Constraint Coefficients:")) {
                   mode=10;      
                }
                else if (description.trim().equalsIgnoreCase("Constraint RHS:")) {
                  mode=11;      
                }
                else if (description.trim().equalsIgnoreCase("Constraint Types:")) {
                  mode=12;
                }
                else if (description.trim().equalsIgnoreCase("External Models:")) {
                  mode=13;
                }
                else if (description.trim().equalsIgnoreCase("Model Variable Lower Bounds:")) {
                  mode=14;
                }
                else if (description.trim().equalsIgnoreCase("Model Variable Upper Bounds:")) {
                  mode=15;
                }
                else if (description.trim().equalsIgnoreCase("Index:")) {
                  mode=16;
                }
                else if (description.trim().equalsIgnoreCase("Index Lower Limit:")) {
                  mode=17;
                }
                else if (description.trim().equalsIgnoreCase("Index Upper Limit:")) {
                  mode=18;
                }
                else if (description.trim().equalsIgnoreCase("Initial Observation Count:")) {
                  mode=19;
                }
                else if (description.trim().equalsIgnoreCase("Observation Growth:")) {
                   mode=20;
                }
                else if (description.trim().equalsIgnoreCase("Smearing factor group index:")) {
                   mode=21;
                }
                else if (description.trim().equalsIgnoreCase("Regression Tolerance:")) {
                   mode=22;
                }
                else {
                   // remaining lines, such as "<...>;" statements, become unnamed transformed variables
                   addTransformedVariable("", description, false);
                }
		// Header lines and processed data lines are counted here; skipped blank and comment lines
		// were counted before their continue.
		lineNumber++;    		
            }
	    bin.close();
	}
	// Checked after the loop, so a definition cut short by Forecast_Model_Section: still needs
	// both sections before it.
	if (!bInterceptPresent) throw new MPEFileFormatException("GLINT Error: Intercept section is required");
	if (!bVariablesPresent) throw new MPEFileFormatException("GLINT Error: Variables section is required");
	return 0;
    }
    catch(IOException ex) {
	return 1;
    }

}

/**
 * Reads only bounds and constraint sections from an untranslated stream, storing them through the
 * same methods as loadModel. It returns 0 when reading ends, and 1 when a data line fails to parse
 * or reading fails. When ready() reports nothing available without blocking, the stream is not
 * read and 0 is returned.
 */
public int loadConstraintFile(InputStream definitionInStream) throws MPEFileFormatException {

    BufferedReader bin = new BufferedReader(new InputStreamReader(definitionInStream));

    int lineNumber = 1;

    try {

	if (bin.ready()) {
            int mode = 0;
            while (true) {

		String description = bin.readLine();
		if (description == null) break;

                if (description.trim().equals("") || description.startsWith("%")) {
                    lineNumber++;
                    continue;
                }

                // In this reader any line that is not one of these headers is parsed as data of
                // the current section. An unrelated header under an active section therefore fails
                // number parsing and returns 1, while lines before the first header are ignored.
                if (!description.trim().equalsIgnoreCase("Lower Bounds:") &&
                    !description.trim().equalsIgnoreCase("Upper Bounds:") &&
                    !description.trim().startsWith("Constraint")) {

                StringTokenizer strtok = new StringTokenizer(description);
		int index = 0;
		int rowIndex = 0;
		int colIndex = 0;
		double bound = 0;
		double coefficient = 0;
		double rhs = 0;
                try {
                    switch (mode) {
                       case 8: // predictor variable lower bounds
                          description = strtok.nextToken();
                          String value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          bound = Double.parseDouble(value);
                          changePredictorLowerBound(index, bound);
                          break;
                       case 9: // predictor variable upper bounds
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          bound = Double.parseDouble(value);
                          changePredictorUpperBound(index, bound);
                          break;
                       case 10: // constraint coefficients
                          description = strtok.nextToken();
                          rowIndex = Integer.parseInt(description);
                          description = strtok.nextToken();
                          colIndex = Integer.parseInt(description);
                          value = strtok.nextToken();
                          coefficient = Double.parseDouble(value);
                          changeConstraintValue(rowIndex, colIndex, coefficient);
                          break;
                      case 11: // constraint RHS
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          rhs = Double.parseDouble(value);
                          setConstraintRHS(index, rhs);
                          break;
                       case 12: // constraint types
                          description = strtok.nextToken();
                          value = strtok.nextToken();
                          index = Integer.parseInt(description);
                          char type = value.substring(0,1).charAt(0);
                          setConstraintType(index, type);
                          break;

                 }
		}
                catch(Exception ex) {
		    _modelErrorOut.write(ex.toString() + "\n");
		    _modelErrorOut.flush();
		    return 1;
	        }
                }
                else if (description.trim().equalsIgnoreCase("Lower Bounds:")) {
                  mode=8;
                }
                else if (description.trim().equalsIgnoreCase("Upper Bounds:")) {
                   mode=9;
                }
                else if (description.trim().equalsIgnoreCase("Constraint Coefficients:")) {
                   mode=10;
                }
                else if (description.trim().equalsIgnoreCase("Constraint RHS:")) {
                  mode=11;
                }
                else if (description.trim().equalsIgnoreCase("Constraint Types:")) {
                  mode=12;
                }
		// A line starting with "Constraint" that matches none of the three headers falls through
		// here with no effect.
		lineNumber++;
            }
	    bin.close();
	}
	return 0;
    }
    catch(IOException ex) {
      return 1;
    }

}

/**
* Not computed for the linear model; always 0.
*/
@Override
public double getResponseVariance() {
    return 0.0;
}

/**
* Not computed for the linear model; always 0.
*/
@Override
public double getResponseVariance(double independentParameter) {
    return 0.0;
}

/**
 * Prepares evaluation, applies queued model variable bounds, and loads the native library. It then
 * builds one observation row per kept (item, index value) pair, flattens the rows to triplets,
 * assembles constraint and bound arrays with defaults, and calls the constrained or unconstrained
 * native solver. Evaluation failures surface as IllegalArgumentException with the same message.
 */
@Override
public void runRegression() {

    initializeForEvaluation();

    // if there are any model variable lower or upper bounds, set them at this
    // point before regression. doing this now makes sure that all of the
    // model variables/predictors are present before applying bounds

    if (lowerBoundConstrainedModelVariables.size() > 0) {
      for (int i=0;i<lowerBoundConstrainedModelVariables.size();i++) {
        // Names are resolved through typedVariableIDs, and "Intercept" maps to predictor 0 when an
        // intercept is present. The return code of 1 for an unknown name is ignored, so such a
        // bound is silently dropped.
        changeTransformedVariableLowerBound((String) lowerBoundConstrainedModelVariables.get(i),
                                           ((Double) lowerBounds.get(i)).doubleValue());
      }
    }
    if (upperBoundConstrainedModelVariables.size() > 0) {
      for (int i=0;i<upperBoundConstrainedModelVariables.size();i++) {
        changeTransformedVariableUpperBound((String) upperBoundConstrainedModelVariables.get(i),
                                           ((Double) upperBounds.get(i)).doubleValue());
      }
     }


     if (_usingSmearingFactorGroupIndex) {
        // The group count is the number of categories of the group index variable, and each row's
        // group number is stored in SFGroupIndexValues.
        numSFGroups = _smearingFactorGroupIndex.getCategories().length;
     }

     _smearingFactor = new double[numSFGroups];

	   // load the native solver library
    if (!isLibLoaded) {
        // Searches java.library.path for the native solver library. If it cannot be loaded, the
        // Error passes through the Throwable catch below unchanged.
        System.loadLibrary("tpeglint7d");
        isLibLoaded = true;
    }

    getPredictorVariableIDs();
    getPredictorVariableDescriptions();

    // The response must be a numeric scalar for this cast to succeed.
    _linearResponse = (MPENumericScalar) _response;

    int rc = 0;
    int rowIndex = 0;
    int colIndex = 0;
    int retValue = 0;

    try {

        // Sized from the handler's observation count, or from the user's count, and grown on
        // demand in the loop below.
        resetVectors();

        pHandler.initializeForRegression();

        boolean retBool;

        // loop through the data to build the observation matrix
        
        int lowerIndex = 0;
        int upperIndex = 0;
        int currentIndex = 0;
        // The first item's index range is evaluated at 0.0. An upper limit below the lower limit
        // is raised to it, so each item yields at least one index value. For example, limits 3 and
        // 1 become 3 and 3, giving one pass with index 3.
        if (_usingIndex) {
            lowerIndex = (int) _indexLL.evaluate(0.0);
            upperIndex = (int) _indexUL.evaluate(0.0);
            if (upperIndex < lowerIndex) upperIndex = lowerIndex;
            currentIndex = lowerIndex;
            _indexRV.setIndexValue(lowerIndex);
        }

        // Each pass handles one observation, the current item at the current index value, and
        // writes it into row rowIndex if the filter keeps it.
        while (true) {

            double param = pHandler.getModelParameterForCurrentItem();
            retBool = filterCurrentObservation(param);

            if (retBool) {
              retValue = evaluateTransformedVariables(param, true);

              // Only non-zero predictor values are stored, which keeps the matrix sparse; missing
              // entries read as zero.
              for (colIndex=0;colIndex<numberOfPredictorVariables;colIndex++) {
                double dValue = ((Double) evaluationVector.elementAt(colIndex)).doubleValue();
                if (dValue != 0) observationMatrix.setQuick(rowIndex, colIndex, dValue);
              }

              // The response is reset before and after it is evaluated, so it is left reset for
              // whatever evaluates it next.
              _linearResponse.reset();
              responseValues[rowIndex] = _linearResponse.evaluate(param);
              _linearResponse.reset();
              // Weight and offset are copied from the inherited fields as they stand after
              // evaluateTransformedVariables above.
              weightValues[rowIndex] =  _weightValue;
              offsetValues[rowIndex] = _offsetValue;
              if (_usingSmearingFactorGroupIndex) _smearingFactorGroupIndex.reset();
              // Without a group index every row is in group 0, matching the default of one group.
              SFGroupIndexValues[rowIndex] =  (_usingSmearingFactorGroupIndex) ?
                                                  _smearingFactorGroupIndex.indexEvaluate(param) : 0;
              if (_usingSmearingFactorGroupIndex) _smearingFactorGroupIndex.reset();
           }
           else {
             // Paired with the increment below, this makes the next kept observation reuse the
             // same row. For example, with rows kept, dropped, kept, the third observation is
             // written to row 1. If the very first observation is dropped and it is the last one,
             // rowIndex ends at -1 and the count is 0.
             rowIndex--;
           }

           boolean doBreak = true;
           if (_usingIndex) {
             // With an index, every value from lower to upper limit is visited for the current
             // item before moving on. The next item's limits are then re-evaluated after a reset,
             // with the same clamping as above.
             if (currentIndex != upperIndex) {
               currentIndex++;
               _indexRV.setIndexValue(currentIndex);
               doBreak = false;
             }
             else {
               // check for the next item
               if (pHandler.moveToNextItem()) {
                 _indexLL.reset();
                 _indexUL.reset();
                 lowerIndex = (int) _indexLL.evaluate(param);
                 upperIndex = (int) _indexUL.evaluate(param);
                 if (upperIndex < lowerIndex) upperIndex = lowerIndex;
                 currentIndex = lowerIndex;
                 _indexRV.setIndexValue(lowerIndex);
                 doBreak = false;
               }
             }
           }
           else { // no index
             if (pHandler.moveToNextItem()) doBreak = false;
           }

           if (doBreak) {
              break;
           }
           else {
              // Storage grows when the next row would reach the capacity. For example, with _size
              // 1000 and rowIndex 999, the arrays grow to 2000 rows before row 1000 is written.
              if (rowIndex >= (_size-1)) growVectors();
              rowIndex++;
           }

        }

        // rowIndex is the last row written, so the count is one more.
        _actualObservationCount = rowIndex+1;

        truncateStorageVectors();

        IntArrayList rowList = new IntArrayList();
        IntArrayList colList = new IntArrayList();
        DoubleArrayList valueList = new DoubleArrayList();
        // The matrix is flattened into the triplet arrays and then released, with a garbage
        // collection request so its memory can be reclaimed before solving.
        observationMatrix.getNonZeros(rowList, colList, valueList);
        observationMatrix = null;
        System.gc();
        observationMatrixRowIndices = rowList.elements();
        observationMatrixColumnIndices = colList.elements();
        observationMatrixValues = valueList.elements();
        observationSize = valueList.size();

        // constraint types default to 'L'
        char[] constraintsType = new char[numberConstraints];
        for (int i=0;i<numberConstraints;i++) {
          constraintsType[i] = 'L';
        }

        double[] constraintRHSVector = new double[numberConstraints];
        for (int i = 0; i < numberConstraints; i++) {
            constraintRHSVector[i] = 0.0;
        }
        double[] lowerBoundsVector = new double[numberOfPredictorVariables];
        double[] upperBoundsVector = new double[numberOfPredictorVariables];
        for (int i = 0; i < numberOfPredictorVariables; i++) {
            // These defaults let a predictor with no stated bound range between -1.0e+10 and
            // 1.0e+15.
            lowerBoundsVector[i] = -1.0e+10;
            upperBoundsVector[i] =  1.0e+15;
        }

        boolean bLowerBoundsPresent = false;
        boolean bUpperBoundsPresent = false;
        Enumeration keys;
        Integer key;

        keys = constraintTypes.keys();
        while (keys.hasMoreElements()) {
          key = (Integer) keys.nextElement();
          constraintsType[key.intValue()] = ((String) constraintTypes.get(key)).charAt(0);
        }
        keys = constraintRHS.keys();
        while (keys.hasMoreElements()) {
          key = (Integer) keys.nextElement();
          constraintRHSVector[key.intValue()] = ((Double) constraintRHS.get(key)).doubleValue();
        }
        keys = betaUpperBounds.keys();
        while (keys.hasMoreElements()) {
          // Set only when at least one upper bound exists; together with the lower bound flag and
          // the constraint count, this chooses the constrained solver.
          bUpperBoundsPresent = true;
          key = (Integer) keys.nextElement();
          upperBoundsVector[key.intValue()] = ((Double) betaUpperBounds.get(key)).doubleValue();
        }
        keys = betaLowerBounds.keys();
        while (keys.hasMoreElements()) {
          bLowerBoundsPresent = true;
          key = (Integer) keys.nextElement();
          lowerBoundsVector[key.intValue()] = ((Double) betaLowerBounds.get(key)).doubleValue();
        }

        if (_estimationType == 0) {
          if ((numberConstraints > 0) || bUpperBoundsPresent || bLowerBoundsPresent) {
            rc = solveWithConstraints(constraintsType, constraintRHSVector,
                                      lowerBoundsVector, upperBoundsVector);
          }
          else {
            // The unconstrained solver is handed a zeroed variance array with one slot per
            // predictor.
            double[] betaVariances = new double[numberOfPredictorVariables];
            for (int i=0;i<numberOfPredictorVariables;i++) betaVariances[i] = 0;
            rc = solveWithoutConstraints(betaVariances);
          }
        }

    }
    catch(MPEEvaluationException evalEx) {
       // Evaluation errors are rethrown as an unchecked IllegalArgumentException carrying only the
       // message.
       throw new IllegalArgumentException(evalEx.getMessage());
    }
    catch(Throwable e) {
        throw e;
    }

}

/**
 * Predicts from the inherited evaluation at 0.0, using the coefficient array
 * predictorCoefficients2 and adding the offset when offsets are used. An evaluation failure prints
 * its stack trace and yields 0 instead of propagating.
 */
@Override
public double getResponse() {

   double retValue = 0;

   try {
       retValue = 0;
       evaluate(0.0, true);
       for (int i=0;i<evaluationVector.size();i++)
          retValue += ((Double) evaluationVector.elementAt(i)).doubleValue() *
            predictorCoefficients2[i];

       // include the offset if necessary

       if (_usingOffsets) retValue += _offsetValue;


   }
   catch(MPEEvaluationException evalEx) {
     evalEx.printStackTrace();
     return 0;
   }

   return retValue;
}

/**
 * Predicts by evaluating the transformed variables at the given parameter and summing each value
 * times the matching Double in predictorCoefficients, plus the offset when used. Evaluation
 * failures propagate to the caller.
 */
@Override
public double getResponse(double indep) throws MPEEvaluationException {
    // evaluate the transformed variables

    evaluateTransformedVariables(indep, false);

    // multiply the betas by the transformed values to obtain
    // a response

    double retValue = 0;
    for (int i=0;i<evaluationVector.size();i++)
       retValue += ((Double) evaluationVector.elementAt(i)).doubleValue() *
            ((Double) predictorCoefficients.elementAt(i)).doubleValue();

    // include the offset if necessary

    if (_usingOffsets) retValue += _offsetValue;

    return retValue;
}

/**
 * Predicts from values supplied in a map. The vector from evaluateTransformedVariables(map) has
 * one slot per predictor plus a final offset slot, so the loop stops one short. For example, with
 * 3 predictors slots 0..2 are weighted by coefficients and slot 3 is added as the offset.
 */
public double getResponse(HashMap map) throws MPEEvaluationException {

  double retValue = 0.0;

  Vector evalVec = evaluateTransformedVariables(map);
  int i;
  for (i=0;i<evalVec.size()-1;i++) {
    retValue+= ((Double) evalVec.elementAt(i)).doubleValue() *
     ((Double) predictorCoefficients.elementAt(i)).doubleValue();
  }
  // the last element holds the offset
  if (_usingOffsets) retValue += ((Double) evalVec.elementAt(i)).doubleValue();
  return retValue;
}

/**
 * Builds one Double per predictor from the map in a new vector of numberOfPredictorVariables+1
 * slots. All transformed variables are reset before any is evaluated, then each type code fills
 * its slots in order: 2 numeric scalar, 3 numeric vector, 6 categorical, 7 categorical vector, 8
 * boolean, 9 boolean vector. Other codes fill no slot.
 */
private Vector evaluateTransformedVariables(HashMap map) throws MPEEvaluationException {

    int predictorIndex = 0;
    Vector evaluationVector = new Vector();
    evaluationVector.setSize(numberOfPredictorVariables+1);

    // The offset is 0 when offsets are not used, so the final slot always holds a number.
    _offsetValue = 0.0;
    if (_usingOffsets) {
       _offsetRV.reset();
       _offsetValue = _offsetRV.evaluate(map);
    }

    // With an intercept, slot 0 is the constant 1 and all other predictors shift by one.
    if (interceptType == 0) evaluationVector.set(predictorIndex++, One);

    // reset the variables first

    for (int i=0; i<transformedVariableTypes.size();i++) {
        int index = ((Integer)transformedVariableIndices.elementAt(i)).intValue();
        int type = ((Integer)transformedVariableTypes.elementAt(i)).intValue();
        if (type == 2) {
          MPENumericScalar pNS = (MPENumericScalar) (nsVariables.elementAt(index));
          pNS.reset();
        }
        else if (type == 3) {
          MPENumericVector pNV = (MPENumericVector) (nvVariables.elementAt(index));
          pNV.reset();
        }
        else if (type == 6) {
          MPECategoricalString pCS = (MPECategoricalString) (csVariables.elementAt(index));
          pCS.reset();
        }
        else if (type == 7) {
          MPECategoricalStringVector pCSV = (MPECategoricalStringVector) (csvVariables.elementAt(index));
          pCSV.reset();
        }
        else if (type == 8) {
          MPEBooleanScalar pB = (MPEBooleanScalar) (bVariables.elementAt(index));
          pB.reset();
        }
        else if (type == 9) {
          MPEBooleanVector pBV = (MPEBooleanVector) (bvVariables.elementAt(index));
          pBV.reset();
        }
     }

     // evaluate the variables into the vector

     for (int i=0; i<transformedVariableTypes.size();i++) {
        int index = ((Integer)transformedVariableIndices.elementAt(i)).intValue();
        int type = ((Integer)transformedVariableTypes.elementAt(i)).intValue();
        if (type == 2) {
          MPENumericScalar pNS = (MPENumericScalar) (nsVariables.elementAt(index));
          double tmp = pNS.evaluate(map);
          evaluationVector.set(predictorIndex++, new Double(tmp));
       }
       else if (type == 3) {
          MPENumericVector pNV = (MPENumericVector) (nvVariables.elementAt(index));
          // In the sparse path every position is read, zeros included, so a numeric vector takes
          // as many slots as it has positions in either path.
          if (MPERawVariable.GLINT_USE_SPARSE_VECTORS) {
            SparseDoubleMatrix1D sparseValueVector = pNV.sparseEvaluate(map);
            for (int j=0;j<sparseValueVector.size();j++) {
              evaluationVector.set(predictorIndex++, new Double(sparseValueVector.getQuick(j)));
            }
          }
          else {
            double[] valueVector = pNV.evaluate(map);
            for (int j=0;j<valueVector.length;j++) {
              evaluationVector.set(predictorIndex++, new Double(valueVector[j]));
            }
          }
        }
        else if (type == 6) {
          MPECategoricalString pCS = (MPECategoricalString) (csVariables.elementAt(index));
          // Categories use reference coding: the first category gets no slot, so a variable with n
          // categories takes n-1 slots, all first set to zero. With categories A, B, C, value B
          // (position 1) sets the first of the two slots to 1, while A or an unknown value leaves
          // both at 0.
          int tempPredictorIndex = predictorIndex;
          int numCategories = pCS.getCategories().length;
          for (int j=0;j<numCategories-1;j++) evaluationVector.set(tempPredictorIndex++, Zero);
          if (MPERawVariable.GLINT_USE_CATEGORY_INDEX) {
           int tmp = pCS.indexEvaluate(map);
           int loc = tmp;
           if ((loc != -1) && (loc > 0)) evaluationVector.set((predictorIndex+loc-1), One);
           predictorIndex += pCS.getCategories().length-1;
          }
          else {
            String tmp = pCS.evaluate(map);
            Vector categories = new Vector();
            for (int j=0; j<pCS.getCategories().length; j++) {
              categories.addElement(pCS.getCategories()[j]);
            }
            int loc = categories.indexOf(tmp);
            if ((loc != -1) && (loc > 0)) evaluationVector.set((predictorIndex+loc-1), One);
            predictorIndex += (categories.size()-1);
          }
        }
        else if (type == 7) {
          // A categorical vector takes one slot per category with no reference level, and each
          // category present sets its slot. With categories A, B, C and values {A, C}, the slots
          // read 1, 0, 1.
          MPECategoricalStringVector pCSV = (MPECategoricalStringVector) (csvVariables.elementAt(index));
          int tempPredictorIndex = predictorIndex;
          for (int j=0;j<pCSV.getCategories().length;j++) evaluationVector.set(tempPredictorIndex++, Zero);
          if (MPERawVariable.GLINT_USE_CATEGORY_INDEX) {
           int loc = -1;
           int[] catStringVector = pCSV.indexEvaluate(map);
           for (int j=0;j<catStringVector.length;j++) {
             loc = catStringVector[j];
             if (loc != -1) evaluationVector.set(predictorIndex + loc, One);
           }
           predictorIndex += pCSV.getCategories().length;
          }
          else {
            int loc = -1;
            String[] catStringVector = pCSV.evaluate(map);
            Vector categories = new Vector();
            for (int j=0;j<pCSV.getCategories().length;j++) {
              categories.addElement(pCSV.getCategories()[j]);
            }
            for (int j=0;j<catStringVector.length;j++) {
              loc = categories.indexOf(catStringVector[j]);
              if (loc !=-1) evaluationVector.set(predictorIndex + loc, One);
            }
            predictorIndex += categories.size();
          }
        }
        else if (type == 8) {
          MPEBooleanScalar pB = (MPEBooleanScalar) (bVariables.elementAt(index));
          boolean tmp = pB.evaluate(map);
          // Booleans become 1 or 0 in one slot each.
          if (tmp) evaluationVector.set(predictorIndex++, One);
          else evaluationVector.set(predictorIndex++, Zero);
       }
       else if (type == 9) {
          MPEBooleanVector pBV = (MPEBooleanVector) (bvVariables.elementAt(index));
          boolean[] boolVector = pBV.evaluate(map);
          for (int j=0;j<boolVector.length;j++) {
            if (boolVector[j]) evaluationVector.set(predictorIndex++, One);
            else evaluationVector.set(predictorIndex++, Zero);
          }
        }
     }

     // The offset is written just after the last predictor slot, where getResponse(HashMap) reads
     // it.
     evaluationVector.set(predictorIndex, new Double(_offsetValue));
     return evaluationVector;

}

/**
 * Stores the right-hand side for a row, overwriting any earlier value, and always returns 0.
 */
public int setConstraintRHS(int rowIndex, double dValue) {
  constraintRHS.put(new Integer(rowIndex), new Double(dValue));
  return 0;
}

/**
 * Accepts only uppercase 'L', 'E' or 'G'; any other character returns 1 and leaves the stored type
 * unchanged.
 */
public int setConstraintType(int rowIndex, char type) {
  char[] typeArr = new char[1];
  typeArr[0] = type;

  if ((type != 'L') && (type != 'E') && (type != 'G')) return 1;
   constraintTypes.put(new Integer(rowIndex), new String(typeArr));
   return 0;
}

/**
 * Appends one (row, column, value) triplet; a repeated row and column adds another entry instead
 * of replacing the first. numberConstraints grows only for a row not yet present among the
 * entries. For example, triplets for rows 0, 0 and 3 give 2 constraints.
 */
public int changeConstraintValue(int rowIndex, int colIndex, double value) {

    // check vector sizes and expand if needed

      if (constraintVectorEntries == constraintMatrixRowIndices.size()) increaseConstraintVectors();

      // count a new constraint row if this row index has not been seen

      int increaseCount = 1;
      // A linear scan of all existing entries, so adding n triplets costs time proportional to n
      // squared.
      for (int i=0;i<constraintVectorEntries;i++) {
         if (((Integer) constraintMatrixRowIndices.elementAt(i)).intValue() ==
             rowIndex) increaseCount = 0;
      }
      if (increaseCount > 0) numberConstraints++;

      // set the data

      constraintMatrixRowIndices.set(constraintVectorEntries, new Integer(rowIndex));
      constraintMatrixColumnIndices.set(constraintVectorEntries, new Integer(colIndex));
      constraintMatrixValues.set(constraintVectorEntries, new Double(value));
      constraintVectorEntries++;

      return 0;
}

/**
 * Looks the column up by predictor id. An unknown name adds nothing but still returns 0.
 */
public int changeConstraintValue(int rowIndex, String colName, double value) {

   int colIndex = predictorVariableIDs.indexOf(colName);
   if (colIndex != -1) changeConstraintValue(rowIndex, colIndex, value);
   return 0;
}

/**
 * Stores a lower bound for one predictor column, overwriting any earlier one; runRegression copies
 * it into the solver's bound array.
 */
public int changePredictorLowerBound(int colIndex, double dValue) {
  betaLowerBounds.put(new Integer(colIndex), new Double(dValue));
  return 0;
}

/**
 * An unknown predictor name is ignored and 0 is returned.
 */
public int changePredictorLowerBound(String colName, double dValue) {

   int colIndex = predictorVariableIDs.indexOf(colName);
   if (colIndex != -1) changePredictorLowerBound(colIndex, dValue);

   return 0;
}

/**
 * Applies one lower bound to every predictor column generated by a transformed variable. For
 * example, a variable starting at column 5 with 3 predictors bounds columns 5, 6 and 7.
 */
private int changeTransformedVariableLowerBound(int transformedIndex, double dValue) {
      // determine what predictors correspond to the transformed variable
      int start = getFirstPredictorVariableIndex(transformedIndex);
      int end = start + getNumberOfPredictorsForTransformedVariable(transformedIndex) - 1;
      for (int i=start; i<=end;i++) {
         betaLowerBounds.put(new Integer(i), new Double(dValue));
      }
      return 0;

}

/**
 * "Intercept", in any case, targets column 0 only when the model has an intercept. Otherwise the
 * name is looked up among typed variable ids, and an unknown name returns 1.
 */
public int changeTransformedVariableLowerBound(String transformedId, double dValue) {

   if ((interceptType == 0) && transformedId.equalsIgnoreCase("Intercept")) {
      changePredictorLowerBound(0, dValue);
      return 0;
    }
    int transformedIndex = typedVariableIDs.indexOf(transformedId);

    if (transformedIndex == -1) return 1;
    return changeTransformedVariableLowerBound(transformedIndex, dValue);

}

/**
 * Stores an upper bound for one predictor column, overwriting any earlier one.
 */
public int changePredictorUpperBound(int colIndex, double dValue) {
    betaUpperBounds.put(new Integer(colIndex), new Double(dValue));
    return 0;
}
/**
 * An unknown predictor name is ignored and 0 is returned.
 */
public int changePredictorUpperBound(String colName, double dValue) {

   int colIndex = predictorVariableIDs.indexOf(colName);
   if (colIndex != -1) changePredictorUpperBound(colIndex, dValue);

   return 0;
}

/**
 * Mirrors the lower bound version, bounding every predictor column the transformed variable
 * produces.
 */
private int changeTransformedVariableUpperBound(int transformedIndex, double dValue) {
      // determine what predictors correspond to the transformed variable
      int start = getFirstPredictorVariableIndex(transformedIndex);
      int end = start + getNumberOfPredictorsForTransformedVariable(transformedIndex) - 1;
      for (int i=start; i<=end;i++) {
         betaUpperBounds.put(new Integer(i), new Double(dValue));
      }
      return 0;

}

/**
 * Resolves "Intercept" to column 0 when there is an intercept; otherwise an unknown transformed
 * variable name returns 1.
 */
public int changeTransformedVariableUpperBound(String transformedId, double dValue) {
   if ((interceptType == 0) && transformedId.equalsIgnoreCase("Intercept")) {
      changePredictorUpperBound(0, dValue);
      return 0;
   }
   int transformedIndex = typedVariableIDs.indexOf(transformedId);

   if (transformedIndex == -1) return 1;
   return changeTransformedVariableUpperBound(transformedIndex, dValue);

}

/**
 * Affects only constraint vector growth that happens after this call.
 */
public void setVectorSizeParameters(int initialConstraintVectorSize, int constraintVectorGrowthFactor) {
    this.initialConstraintVectorSize = initialConstraintVectorSize;
    this.constraintVectorGrowthFactor = constraintVectorGrowthFactor;
}

/**
 * The array is replaced by a zeroed one at the next runRegression.
 */
public void setSmearingFactor(double[] value) {
    _smearingFactor = value;
}

public double[] getSmearingFactor() {
   return _smearingFactor;
}

public TPEStringUtility getStringUtility() {
  return _stringUtility;
}

@Override
public void reset() {

    // The constraint entries, types and right-hand sides, bounds, numberConstraints and the model
    // variable bound lists are left as they are: runRegression resets through
    // initializeForEvaluation and then needs them.
    super.reset();
    // The observation arrays are emptied here; runRegression sizes them again through
    // resetVectors.
    responseValues = new double[0];
    weightValues = new double[0];
    offsetValues = new double[0];

}

public MPERawVariable[] getModelDefinitions() {
    return pHandler.getDefinitions();
}

public MPERawVariable[] getModelDeclarations() {
    return pHandler.getDeclarations();
}

/**
 * 1 until a regression runs with a smearing factor group index.
 */
public int getNumberOfSFGroups() {
    return numSFGroups;
}

/**
 * Implemented in the native library that runRegression loads, so these can only be called after
 * that load; runRegression calls the first two after loading it.
 */
private native int solveWithoutConstraints(double[] betaVariances);
private native int solveWithConstraints(char[] constraintsType, double[] constraintRHSVector,
                                        double[] lowerBoundsVector, double[] upperBoundsVector);
private native int solveLinearModelNP();
private native int solveLinearModelRidge();
private native int solveLinearModelMAD();

}
