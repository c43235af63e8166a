/*
 * Fits a linear model to observations and evaluates it. The loadModel methods translate a model
 * description, then read it line by line: section headers switch a parse mode, and each data line
 * registers a transformed variable, declaration, definition, filter, bound, constraint entry or
 * setting with the inherited calculator state or the raw variable handler. runRegression walks the
 * handler's items, and each index value when an index is set, through the filters. Each accepted
 * observation becomes one row of a sparse matrix plus parallel response, weight, offset and
 * smearing-group arrays, which go to the unconstrained or constrained solver. The getResponse
 * methods then multiply the evaluated predictors by the stored coefficients and add the offset, so
 * a model must be loaded and regressed, or given coefficients, first.
 */
package com.midedor.mae.glint.base;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix1D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEDerivedBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedCategoricalString;
import com.midedor.mae.glint.rawvariables.MAEDerivedCategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedDate;
import com.midedor.mae.glint.rawvariables.MAEDerivedDateVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedNumericScalar;
import com.midedor.mae.glint.rawvariables.MAEDerivedNumericVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedString;
import com.midedor.mae.glint.rawvariables.MAEDerivedStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEIndexable;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.transform.MAETransformation;
import com.midedor.mae.glint.translator.MAELinRegModelTranslator;
import com.midedor.mae.publicapi.CoreModelDataContainerIF;
import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;
import com.midedor.mae.publicapi.MAELinearModelCalculatorIF;
import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.regression.constrainedmlr.MAEConstrainedLinRegInputImpl;
import com.midedor.mae.regression.constrainedmlr.MAEConstrainedLinRegSolver;
import com.midedor.mae.regression.mlr.MAELinearRegressionInputIF;
import com.midedor.mae.regression.mlr.MAELinearRegressionInputImpl;
import com.midedor.mae.regression.mlr.MAELinearRegressionOutputIF;
import com.midedor.mae.regression.mlr.MAELinearRegressionSolver;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Linear model calculator. It reads a model description and builds one row per accepted
 * observation in a sparse observation matrix. It fits the predictor coefficients with the MAE
 * linear regression solver, or with the constrained solver when constraints or bounds are given.
 * The response is evaluated as the linear predictor plus any offset.
 * <p>
 * In the calibration run mode the top-level sections of the translated model are read and the
 * model sections (<code>*_MODEL_SECTION:</code>) are left out. In the evaluation run mode only the
 * model section named by setModelSectionName is read: its Intercept, Declarations, Variables and
 * Forecast Variables.
 */
public class MAELinearModelCalculator extends MAEGLMCalculator implements MAELinearModelCalculatorIF, Serializable
{
	/**
	 * Passed to the unconstrained solver's input through setDataID; the constrained path does not
	 * use it.
	 */
	private String _dataID = new String("out");
	/**
	 * Set from the token of a Regression Tolerance: line; a token that does not parse as a double
	 * makes loading return 1.
	 */
	private double _tolerance = 1.0e-6;

// constraint storage
	private int constraintVectorEntries = 0;  // number of entries stored in the constraint vectors
	/**
	 * Only written here and by setVectorSizeParameters; the constraint vectors start empty and
	 * grow by constraintVectorGrowthFactor.
	 */
	private int initialConstraintVectorSize = 500;
	/**
	 * When every slot of the constraint vectors is filled, increaseConstraintVectors adds this
	 * many; with the default 100 the first entry grows them from 0 to 100 slots.
	 */
	private int constraintVectorGrowthFactor = 100; // Increase storage by this amount when vectors full
	
// observation matrix and its non-zero entries
	private SparseDoubleMatrix2D observationMatrix; 
	/**
	 * Parallel arrays extracted from observationMatrix, where entry i is (row, column, value).
	 */
	private int[] observationMatrixRowIndices; 
	/**
	 * Entry i of each parallel array belongs to the same non-zero; the unconstrained solver
	 * receives these arrays after observationMatrix is released.
	 */
	private int[] observationMatrixColumnIndices; 
	private double[] observationMatrixValues;
	/**
	 * Count of non-zeros in the parallel arrays, passed to the solver as the number of non-zero
	 * elements.
	 */
	private int observationSize = 0;

// constraint matrix
	private Vector constraintMatrixRowIndices = new Vector();
	/**
	 * Parallel with constraintMatrixRowIndices and constraintMatrixValues: slot k is one (row,
	 * column, value) entry, and slots from constraintVectorEntries on are zero padding until
	 * truncateStorageVectors cuts them.
	 */
	private Vector constraintMatrixColumnIndices = new Vector();
	private Vector constraintMatrixValues = new Vector();

// data vectors maintained in Java

	private double[] responseValues = new double[0]; 
	/**
	 * Indexed by observation row like responseValues; resetVectors sizes these arrays to the
	 * initial count and growVectors enlarges them.
	 */
	private double[] weightValues = new double[0]; 
	private double[] offsetValues  = new double[0];
	/**
	 * Smearing factor group of each row; 0 when no group index is in use.
	 */
	private int[]    SFGroupIndexValues = new int[0];
	/**
	 * Replaced in runRegression by the number of categories of the group index when one is used;
	 * it sizes _smearingFactor.
	 */
	private int       numSFGroups = 1; //this is default
	
// constraint information

	int numberConstraints = 0;
	/**
	 * Keys are Integer constraint rows; values are one-character Strings holding L, E or G.
	 */
	private Hashtable constraintTypes = new Hashtable(64);
	/**
	 * Integer constraint row to Double right-hand side; a later value for the same row replaces
	 * the earlier one.
	 */
	private Hashtable constraintRHS = new Hashtable(64);
	/**
	 * Integer predictor column to Double bound; columns without an entry get 1.0e15 in
	 * runRegression.
	 */
	private Hashtable betaUpperBounds = new Hashtable();
	/**
	 * Integer predictor column to Double bound; columns without an entry get -1.0e10 in
	 * runRegression.
	 */
	private Hashtable betaLowerBounds = new Hashtable();
	
	/**
	 * runRegression fits only when this is 0; each Estimation: data line sets it back to 0.
	 */
	private int _estimationType = 0; // 0 = default
	
	/**
	 * The response cast to a numeric scalar in runRegression; a response of any other type makes
	 * that cast throw ClassCastException.
	 */
	private MAENumericScalar _linearResponse;

	/**
	 * One entry per smearing factor group; set by runRegression and otherwise by callers.
	 */
	private double[] _smearingFactor = new double[0];

// bounds on model variables, applied when the regression runs
	private Vector lowerBoundConstrainedModelVariables = new Vector();
	/**
	 * Paired by position with lowerBoundConstrainedModelVariables; each pair is applied as a
	 * transformed-variable bound at the start of runRegression.
	 */
	private Vector lowerBounds = new Vector();
	/**
	 * Paired by position with upperBounds, filled from Model Variable Upper Bounds: lines.
	 */
	private Vector upperBoundConstrainedModelVariables = new Vector();
	private Vector upperBounds = new Vector();

// forecast variables of the model section (evaluation run mode), paired by position
	private Vector _forecastVariableNames = new Vector();
	/**
	 * Parallel with _forecastVariableNames: entry i is the parsed expression node of name i.
	 */
	private Vector _forecastVariableTreeNodes = new Vector();
	/**
	 * Rebuilt from the two vectors above by initializeForForecast, one variable per name.
	 */
	private Vector _forecastVariables = new Vector();

// regression switches and results
	private boolean preSolveSw = false;
	/**
	 * Largest observation matrix (rows times predictors) that runRegression accepts.
	 */
	private int maxRegressionMatrixSize = Integer.MAX_VALUE;
	/**
	 * Copied from the solver output by setRegressionOutput; 0 until a regression has run.
	 */
	private int calcMethod = 0;
	/**
	 * Transient: the solvers' statistics are not Serializable, and the factories deep-copy
	 * calculators by serialization.
	 */
	private transient CoreRegressionStatisticsIF statistics;
	
	
// constructors	
		
	/**
	 * The calculator keeps its data in a MAERawVariableHandlerImpl2, filled by loadData.
	 */
	public MAELinearModelCalculator()
	{
		// The default constructor does not set _stringUtility, which parsing declarations,
		// definitions, external models and forecast nodes hands to the handler.
		super();
		_estimationMode = new String("MLE");
	}

	public MAELinearModelCalculator(MAEStringUtility stringUtility, MAERawVariableHandler handler, String path)
	{
		// The path is kept for external models: when the superclass marks _usingPath, loading an
		// external model passes _path on.
		super(handler, 0, path);
		_estimationMode = new String("MLE");
		// Shared with the handler and with MAEDescriptionNode construction, whose repository this
		// calculator also uses.
		_stringUtility = stringUtility;
	}

	public MAELinearModelCalculator(MAEStringUtility stringUtility, MAERawVariableHandler handler)
	{
		super(handler, 0);
		_estimationMode = new String("MLE");
		_stringUtility = stringUtility;
	}

	/**
	 * Hands the data container to the calculator's MAERawVariableHandlerImpl2.
	 */
	public void loadData(CoreModelDataContainerIF dataContainer)
	{
		((MAERawVariableHandlerImpl2)getHandler()).loadData(dataContainer);
	}

/**
 *  Resets the data vectors to the initial observation count
 *
 */
	private void resetVectors()
	{
		// An Initial Observation Count: section fixes the starting capacity; otherwise it is the
		// handler's observation count.
		if(!_usingUserSuppliedObservationCount)
		{
			_initialObservationCount = pHandler.getNumberOfObservations();
		}
		// _size is the current capacity of the row arrays; runRegression grows them before
		// rowIndex can reach it.
		_size = _initialObservationCount;
		// A new matrix drops any entries left from an earlier regression, so each run starts with
		// no non-zeros.
		observationMatrix = new SparseDoubleMatrix2D(_initialObservationCount, numberOfPredictorVariables);
		SFGroupIndexValues = new int[_initialObservationCount];
		responseValues = new double[_initialObservationCount];
		weightValues = new double[_initialObservationCount];
		offsetValues = new double[_initialObservationCount];
		return;
	}
	
	
/**
 *  Increases size of java vectors.  Excludes constraints
 *
 *
 */
	private void growVectors()
	{
		// Java arrays cannot be resized, so the first _size entries are copied out, larger arrays
		// are allocated and the entries are copied back.
		int[] SFGroupIndexValuesTemp = new int[_size];
		double[] responseValuesTemp = new double[_size];
		double[] weightValuesTemp = new double[_size];
		double[] offsetValuesTemp = new double[_size];
		for(int i = 0; i < _size; i++)
		{
			
			SFGroupIndexValuesTemp[i] = SFGroupIndexValues[i];
			responseValuesTemp[i] = responseValues[i];
			weightValuesTemp[i] = weightValues[i];
			offsetValuesTemp[i] = offsetValues[i];
		}
		int oldSize = _size;
		// Capacity goes up by a fixed step, not a factor: with _size 1000 and _observationGrowth
		// 1000 the arrays become 2000 long.
		_size += _observationGrowth;
		SFGroupIndexValues =  new int[_size];
		responseValues = new double[_size];
		weightValues = new double[_size];
		offsetValues = new double[_size];
		for(int i = 0; i < oldSize; i++)
		{
			
			SFGroupIndexValues[i] = SFGroupIndexValuesTemp[i];
			responseValues[i] = responseValuesTemp[i];
			weightValues[i] = weightValuesTemp[i];
			offsetValues[i] = offsetValuesTemp[i];
		}

// observation matrix
		IntArrayList rowList = new IntArrayList();
		IntArrayList colList = new IntArrayList();
		DoubleArrayList valueList = new DoubleArrayList();
		
		observationMatrix.getNonZeros(rowList, colList, valueList);
		int[] tempObservationMatrixRowIndices = rowList.elements(); 
		int[] tempObservationMatrixColumnIndices = colList.elements();
		double[] tempObservationMatrixValues = valueList.elements(); 
		// The count comes from size(), because elements() returns the list's backing array, which
		// can be longer than the number of entries.
		int tempObservationSize = valueList.size();
		observationMatrix = new SparseDoubleMatrix2D(_size, numberOfPredictorVariables);
		
		for(int i = 0; i<tempObservationSize; i++)
		{
			// setQuick skips bounds checks; every copied index fits because the new matrix has at
			// least as many rows and the same columns.
			observationMatrix.setQuick(tempObservationMatrixRowIndices[i], tempObservationMatrixColumnIndices[i], tempObservationMatrixValues[i]);
		}
		return;
	}

	private void truncateStorageVectors()
	{

		// Drops the zero padding beyond the stored entries; the observation and data arrays are
		// not touched here.
		constraintMatrixRowIndices.setSize(constraintVectorEntries);
		constraintMatrixColumnIndices.setSize(constraintVectorEntries);
		constraintMatrixValues.setSize(constraintVectorEntries);
	}
	
	private void increaseConstraintVectors()
	{
//  grows the constraint storage vectors, filling new slots with zeros

		int currentLength = constraintMatrixRowIndices.size();
		// setSize pads with nulls; the loop below turns every null slot into a zero so later casts
		// to Integer and Double cannot meet a null.
		constraintMatrixRowIndices.setSize(currentLength + constraintVectorGrowthFactor);
		for(int i = 0; i < constraintMatrixRowIndices.size(); i++)
		{
			if((constraintMatrixRowIndices.elementAt(i)) == null)
			{
				constraintMatrixRowIndices.set(i, new Integer(0));
			}
		}
		
		constraintMatrixColumnIndices.setSize(currentLength + constraintVectorGrowthFactor);
		for(int i = 0; i < constraintMatrixColumnIndices.size(); i++)
		{
			if((constraintMatrixColumnIndices.elementAt(i)) == null)
			{
				constraintMatrixColumnIndices.set(i, new Integer(0));
			}
		}

		
		constraintMatrixValues.setSize(currentLength + constraintVectorGrowthFactor);
		for(int i = 0; i < constraintMatrixValues.size(); i++)
		{
			if((constraintMatrixValues.elementAt(i)) == null)
			{
				// Zero is the inherited shared Double constant for 0.0.
				constraintMatrixValues.set(i, Zero);
			}
		}
	
	}
		
	
/**
 *  Loads the model description in the current run mode
 *
 *
 */
	
	public void loadModel(InputStream in) throws MAEFileFormatException
	{
		// Reads in whatever run mode is already set, unlike the two methods below, which set it
		// first.
		loadModelDescription(in);
	}

	/**
	 * Loads the model section named by setModelSectionName, in the evaluation run mode.
	 */
	public void loadModelForForecast(InputStream in) throws MAEFileFormatException
	{
		// The section read is the one named by modelSectionName, so setModelSectionName must be
		// called before this.
		setRunMode(EvaluationRunMode);
		loadModelDescription(in);
	}

	/**
	 * Loads the top-level sections of the model, in the calibration run mode; returns 0 on
	 * success, 1 on an I/O error or a failure while reading a data line.
	 */
	public int loadModelForCalibration(InputStream in) throws MAEFileFormatException
	{
		setRunMode(CalibrationRunMode);
		return loadModelDescription(in);
	}

	/**
	 * Translates the stream into plain text, then reads it in one pass. Header lines set a mode
	 * number, and each later data line is parsed by the case for that mode. Returns 0 on success
	 * and 1 when translation fails with an exception other than MAEFileFormatException, when
	 * reading fails, or when a data line throws anything but MAEFileFormatException. Format errors
	 * are thrown, carrying the line number where they arose.
	 */
	private int loadModelDescription(InputStream in) throws MAEFileFormatException
	{   
		byte[] byteArray = new byte[1];
		try {
			// A MAEFileFormatException from the translator is passed on; any other exception is
			// printed and the method returns 1 without reading anything.
			MAELinRegModelTranslator tr = new MAELinRegModelTranslator(in);
			byteArray = tr.translate();
		}catch(MAEFileFormatException e){throw e;
		}catch(Exception e){e.printStackTrace(); return 1;}
		ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
		// InputStreamReader without a charset decodes the translated bytes with the platform
		// default charset.
		BufferedReader bin = new BufferedReader(new InputStreamReader(bis));
		// Counts every line read, including skipped ones and the lines of cs and csv blocks, so
		// the number set on a format error is its line in the translated text.
		int lineNumber = 1;
		// Order rules: Variables, Filters and Response set this flag, and a Declarations or
		// Definitions section after them throws; Definitions sets the next flag, and a
		// Declarations section after it throws.
		boolean bDefinedVariablesRequired = false;
		boolean bDeclarationsRequired = false;
		boolean bInterceptRequired = false;
		// Of the Present flags only Intercept and Variables are checked at the end; the other
		// flags are only recorded.
		boolean bVariablesPresent = false;
		boolean bEstimationPresent = false;
		boolean bDeclarationsPresent = false;
		boolean bDefinitionsPresent = false;
		boolean bFiltersPresent = false;
		boolean bResponsePresent = false;
		boolean bInterceptPresent = false;
		try
		{			
			// An empty translation is not ready, so no line is read and the check for the
			// Intercept section throws.
			if (bin.ready())
			{
				// Mode 0 means no section yet: data lines before the first header reach the
				// default case and are ignored.
				int mode = 0;
				String description;
				// The calibration run mode reads the top level; the evaluation run mode reads
				// only the lines of its model section.
				boolean inSection = m_runMode != EvaluationRunMode;
				while((description = bin.readLine()) != null) 
				{
					// The percent sign marks a comment only as the very first character; an
					// indented one is read as an ordinary line.
					if (description.trim().equals("") || description.startsWith("%"))
					{
						lineNumber++;
						continue;
					}
					// A model section header ends the lines read; the calibration section's header
					// only marks the top level, and the evaluation run mode starts at its own
					// section. The translator may pass a later header on as "NAME:    ".
					if(description.trim().toUpperCase().endsWith("_MODEL_SECTION:"))
					{
						// In the evaluation run mode inSection starts false, and only the header
						// equal to modelSectionName plus a colon turns it on; in the calibration
						// run mode it is already true, so this branch never runs there.
						if(description.trim().equalsIgnoreCase(modelSectionName + ":") && !inSection)
						{
							inSection = true;
						}
						else if(inSection && !description.trim().equalsIgnoreCase("Calibration_Model_Section:"))
						{
							// Reached at the first section header after reading has started,
							// unless it is the calibration header; the rest of the text is not
							// read.
							break;
						}
						lineNumber++;
						continue;
					}
					if(!inSection)
					{
						lineNumber++;
						continue;
					}
					// The startsWith test lets any line beginning with Constraint act as a header;
					// one not named below, like a line enclosed in angle brackets and ending with
					// a semicolon, reaches the final fallback.
					if(description.trim().equalsIgnoreCase("Variables:") || 
							description.trim().equalsIgnoreCase("Estimation:") || 
							description.trim().equalsIgnoreCase("Declarations:") || 
							description.trim().equalsIgnoreCase("Definitions:") || 
							description.trim().equalsIgnoreCase("Filters:") || 
							description.trim().equalsIgnoreCase("Response:") ||  
							description.trim().equalsIgnoreCase("Intercept:") || 
							description.trim().equalsIgnoreCase("Model Variable Lower Bounds:") ||
							description.trim().equalsIgnoreCase("Model Variable Upper Bounds:") ||
							description.trim().equalsIgnoreCase("Lower Bounds:") || 
							description.trim().equalsIgnoreCase("Upper Bounds:") || 
							description.trim().startsWith("Constraint") || 
							description.trim().equalsIgnoreCase("External Models:") || 
							description.trim().equalsIgnoreCase("Index:") ||
							description.trim().equalsIgnoreCase("Index Lower Limit:") ||
							description.trim().equalsIgnoreCase("Index Upper Limit:") ||
							description.trim().equalsIgnoreCase("Initial Observation Count:") ||
							description.trim().equalsIgnoreCase("Observation Growth:") ||
							(description.trim().startsWith("<") && description.trim().endsWith(">;")) ||
							description.trim().equalsIgnoreCase("Smearing factor group index:") ||
							description.trim().equalsIgnoreCase("Regression Tolerance:") ||
							description.trim().equalsIgnoreCase("Forecast Variables:"))
						
					{ 
						// bDone stays true until a header matches, so at most one of the tests
						// below sets the mode.
						boolean bDone = true;
						if(description.trim().equalsIgnoreCase("Variables:")) 
						{
							bVariablesPresent = true;
							bDefinedVariablesRequired = true;
							bInterceptRequired = true;
							bDone = false;
							mode = 1;
						}
						if(bDone && description.trim().equalsIgnoreCase("Declarations:")) 
						{
							bDeclarationsPresent = true;
							// Example: Definitions then Declarations sets bDeclarationsRequired
							// first, so the Declarations header throws here.
							if(bDefinedVariablesRequired || bDeclarationsRequired)
							{
								throw new MAEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
							}
							bDone = false;
							mode = 2;
						}
						if(bDone && description.trim().equalsIgnoreCase("Estimation:")) 
						{
							bEstimationPresent = true;
							bDone = false;
							mode = 3;
						}
						if(bDone && description.trim().equalsIgnoreCase("Definitions:")) 
						{
							bDefinitionsPresent = true;
							bDeclarationsRequired = true;
							if(bDefinedVariablesRequired)
							{
								throw new MAEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
							}
							bDone = false;
							mode = 4;
						}
						if(bDone && description.trim().equalsIgnoreCase("Filters:")) 
						{
							bFiltersPresent = true;
							bDefinedVariablesRequired = true;
							bDone = false;
							mode = 5;
						}
						if(bDone && description.trim().equalsIgnoreCase("Response:")) 
						{
							bResponsePresent = true;
							bDefinedVariablesRequired = true;
							bDone = false;
							mode = 6;
						}
						if(bDone && description.trim().equalsIgnoreCase("Intercept:")) 
						{
							bInterceptPresent = true;
							bDone = false;
							mode = 7;
							// Variables sets bInterceptRequired, so an Intercept header after it
							// is rejected.
							if(bInterceptRequired)
							{
								throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
							}
						} 
						if(bDone && description.trim().equalsIgnoreCase("Lower Bounds:")) 
						{
							bDone = false;
							mode = 8;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Upper Bounds:")) 
						{
							bDone = false;
							mode = 9;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Constraint Coefficients:")) 
						{
							bDone = false;
							mode = 10;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Constraint RHS:")) 
						{
							bDone = false;
							mode = 11;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Constraint Types:")) 
						{
							bDone = false;
							mode = 12;
						} 
						if(bDone && description.trim().equalsIgnoreCase("External Models:")) 
						{
							bDone = false;
							mode = 13;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Model Variable Lower Bounds:")) 
						{
							bDone = false;
							mode = 14;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Model Variable Upper Bounds:")) 
						{
							bDone = false;
							mode = 15;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Index:")) 
						{
							bDone = false;
							mode = 16;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Index Lower Limit:")) 
						{
							bDone = false;
							mode = 17;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Index Upper Limit:")) 
						{
							bDone = false;
							mode = 18;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Initial Observation Count:")) 
						{
							bDone = false;
							mode = 19;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Observation Growth:")) 
						{
							bDone = false;
							mode = 20;
						}
						if(bDone && description.trim().equalsIgnoreCase("Smearing factor group index:"))
						{
							bDone = false;
							mode = 21;
						}
						if (bDone && description.trim().equalsIgnoreCase("Regression Tolerance:"))
						{
							bDone = false;
							mode = 22;
						}
						if (bDone && description.trim().equalsIgnoreCase("Forecast Variables:"))
						{
							bDone = false;
							mode = 23;
						}
						// Only header-like lines that matched no section name get here, passed on
						// with an empty name.
						if(bDone)
						{
							// a header-like line that starts no section is passed on as a transformed variable
							addTransformedVariable("", description, false);
						}
						lineNumber++;
						continue;
					}
					
					// any other line belongs to the current section
					StringTokenizer strtok = new StringTokenizer(description);
					int index = 0;
					int rowIndex = 0;
					int colIndex = 0;
					String value1;
					String value2;
					double bound = 0.0;
					double coefficient = 0.0;
					double rhs = 0.0;
					// Anything other than a format error, such as NumberFormatException on a bad
					// number or NoSuchElementException on a line with too few tokens, is logged
					// and makes the whole load return 1.
					try
					{
						switch(mode)
						{ 
						case 1: // add transformed variable
						{
							description = strtok.nextToken();
							value1 = new String();;
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							addTransformedVariable(description, value1, false);
							break;
						}
						case 2: // add declaration
						{	
							description = strtok.nextToken();
							value1 = new String();;
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							_modelRawVariableNames.remove(description);							
							pHandler.addDeclaration(description, value1, _stringUtility);
							break;
						}
						case 3: // change an estimation parameter
						{	
							// The token is required, so an empty Estimation line fails, but any
							// word sets _estimationType to 0.
							description = strtok.nextToken();
							_estimationType = 0;	
							break;
						}
						case 4: // add definition
						{	
							// Only cs and csv definitions are handled; the lines of their begin
							// and end block are read here through bin directly, and any other
							// definition type leaves the line ignored.
							description = strtok.nextToken(); // determine the type of definition
							if(description.equalsIgnoreCase("cs"))
							{
								Vector levels = new Vector();
								Vector values = new Vector();
								
								// Example block: cs region, then begin, category north x, category
								// south y, end gives levels north and south with values " x" and "
								// y".
								value1 = strtok.nextToken();
								_modelRawVariableNames.remove(value1);
								description = bin.readLine();
								lineNumber++;
								if(description.trim().equalsIgnoreCase("begin"))
								{
									while(true)
									{
										// If the text ends before an end line, readLine returns
										// null and trim throws, so the load returns 1.
										description = bin.readLine();
										lineNumber++;
										if(description.trim().equalsIgnoreCase("end"))
										{
											pHandler.addCSDefinition(value1, levels, values, _stringUtility);
											break;
										}
										
										StringTokenizer strtok2 = new StringTokenizer(description);
										String check = strtok2.nextToken();
										// Every line inside the block must start with the word
										// category in any case, or the load fails with a format
										// error.
										if(!check.equalsIgnoreCase("category"))
										{
											throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
										}
										
										String level = strtok2.nextToken();
										value2 = new String();
										while(strtok2.hasMoreTokens())
										{
											value2 = value2 + " " + strtok2.nextToken();
										}
										levels.add(level);
										values.add(value2);
									}
									
									
								}
								else
								{
									throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
								}
								
								break;
							}
							
							// Same block layout as cs; the collected levels and values go to
							// addCSVDefinition.
							if(description.equalsIgnoreCase("csv"))
							{
								Vector levels = new Vector();
								Vector values = new Vector();
								
								value1 = strtok.nextToken();
								_modelRawVariableNames.remove(value1);
								description = bin.readLine();
								lineNumber++;
								if(description.trim().equalsIgnoreCase("begin"))
								{
									while(true)
									{
										
										description = bin.readLine();
										lineNumber++;
										if(description.trim().equalsIgnoreCase("end"))
										{
											pHandler.addCSVDefinition(value1, levels, values, _stringUtility);
											break;
										}
										
										StringTokenizer strtok2 = new StringTokenizer(description);
										String check = strtok2.nextToken();
										if(!check.equalsIgnoreCase("category"))
										{
											throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
										}
										
										String level = strtok2.nextToken();
										value2 = new String();
										while(strtok2.hasMoreTokens())
										{
											value2 = value2 + " " + strtok2.nextToken();
										}
										levels.add(level);
										values.add(value2);
									}
								}
								else
								{
									throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
								}
								break;
							}
							
							break;
						}
						case 5: // add filter
						{	
							value1 = new String();;
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							// The filter keeps the leading space that the token joining adds.
							addFilter(value1);
							break;
						}
						case 6: // add response
						{	
							
							value1 = new String();
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							// A Response line becomes the transformed variable named response.
							addTransformedVariable("response", value1, false);
							break;
						}
						case 7: // intercept
						{	
							if(bInterceptRequired)
							{
								throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
							}
							description = strtok.nextToken();
							// Only the word no in any case gives interceptType 1, with no
							// intercept column; any other token gives 0, where evaluation puts One
							// in column 0.
							if (description.equalsIgnoreCase("no"))
							{
								interceptType = 1;
							}
							else
							{
								interceptType = 0;
							}
							
							break;
						}
						case 8: // change lower bound
						{	
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							// Line format is column then bound: 3 0.5 sets the lower bound of
							// predictor column 3 to 0.5.
							index = Integer.parseInt(description);
							bound = Double.parseDouble(value1);
							changePredictorLowerBound(index, bound);
							break;
						}
						case 9: // change upper bound
						{	
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							index = Integer.parseInt(description);
							bound = Double.parseDouble(value1);
							changePredictorUpperBound(index, bound);
							break;
						}
						case 10: // change constraint coefficient
						{	
							description = strtok.nextToken();
							// Line format is row, column, coefficient: 0 2 1.5 appends the entry
							// 1.5 at constraint row 0, predictor column 2.
							rowIndex = Integer.parseInt(description);
							description = strtok.nextToken();
							colIndex = Integer.parseInt(description);
							value1 = strtok.nextToken();
							coefficient = Double.parseDouble(value1);
							
							changeConstraintValue(rowIndex, colIndex, coefficient);
							break;
						} 
						case 11: // change constraint RHS
						{	
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							index = Integer.parseInt(description);
							rhs = Double.parseDouble(value1);
							setConstraintRHS(index, rhs);
							break;
						}
						case 12: // change constraint type
						{	
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							index = Integer.parseInt(description);
							// Only the first character counts, so Less gives L; a letter other
							// than L, E or G is not stored, and the row keeps the default type L.
							char type = value1.substring(0, 1).charAt(0);
							setConstraintType(index, type);
							break;
						}
						case 13: // add external model: model type and name
						{	
							value1 = strtok.nextToken();
							value2 = strtok.nextToken();
							// _usingPath selects the handler overload that also takes _path.
							if (_usingPath)
								pHandler.addExternalModel(value1, value2, _path, _stringUtility);
							else
								pHandler.addExternalModel(value1, value2, _stringUtility);				
							break;
						}
						case 14: // change model variable lower bound
						{	
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							bound = Double.parseDouble(value1);
							// Model-variable bounds are kept by name here and converted to
							// predictor-column bounds only in runRegression, after
							// initializeForEvaluation has run.
							lowerBoundConstrainedModelVariables.add(description);
							lowerBounds.add(new Double(bound));
							break;
						}
						case 15: // change model variable upper bound
						{	
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							bound = Double.parseDouble(value1);
							upperBoundConstrainedModelVariables.add(description);
							upperBounds.add(new Double(bound));
							break;
						}
						case 16: // set the index variable
						{	
							MAERawVariable ind;
							description = strtok.nextToken();
							ind = pHandler.getRawVariable(description);
							
							// An unknown name leaves the index unset without error; a numeric
							// scalar that is not indexable is also left unset, while any other
							// type throws.
							if(ind != null)
							{	if(ind.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
								{
									MAENumericScalar nsInd = MAETransformation.convertRawToNumericScalar(ind);
									if(nsInd.isIndexable())
									{
										_indexRV = (MAEIndexable)nsInd;
										_usingIndex = true;
									}
								}
								else
								{
									throw new MAEFileFormatException("GLINT Error: index must be numeric scalar");
								}
							}
							
							break;
						}
						
						
						case 17: // change lower index limit
						{	
							value1 = new String();
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							// The limit expression is stored as the transformed variable
							// indexLowerLimit.
							addTransformedVariable("indexLowerLimit", value1, false);
							break;
						}
						
						
						
						case 18: // change upper index limit
						{	
							value1 = new String();;
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							addTransformedVariable("indexUpperLimit", value1, false);
							break;
						}
						
						case 19: // set the initial observation count
						{	
							description = strtok.nextToken();
							_initialObservationCount = Integer.parseInt(description);
							_usingUserSuppliedObservationCount = true;
							// A count of zero or below becomes 1000; a token that is not an
							// integer makes the load return 1.
							if(_initialObservationCount <= 0)
							{
								_initialObservationCount = 1000;
							}
							break;
						}
						case 20: // set the observation growth factor
						{	
							description = strtok.nextToken();
							_observationGrowth = Integer.parseInt(description);
							// As with the observation count, 0 or a negative value becomes 1000.
							if(_observationGrowth <= 0)
							{
								_observationGrowth = 1000;
							}
							break;
						}
						case 21: // smearing factor group index
						{
							value1 = new String();
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							addTransformedVariable("smearingFactorGroupIndex", value1, false);
							break;
						}
						case 22: //  regression tolerance
						{
							value1 = strtok.nextToken();
							_tolerance = Double.parseDouble(value1);
							break;
						}
						case 23: // add forecast variable: name and expression
						{
							description = strtok.nextToken();
							value1 = new String();
							while(strtok.hasMoreTokens())
							{
								value1 = value1 + " " + strtok.nextToken();
							}
							_forecastVariableNames.add(description);
							// The expression is trimmed, so the leading space from token joining
							// does not change the repository key.
							_forecastVariableTreeNodes.add(getForecastVariableNode(value1.trim()));
							break;
						}
						default:
						{
							break;
						}
						}
					}
					catch(MAEFileFormatException e)
					{
						// Format errors from any case, including cs blocks, get the current line
						// number before they are thrown.
						e.setLineNumber(lineNumber);
						throw e;
					}
					catch(Exception e)
					{
						logGlintErr(e.toString());
						return 1;
					}
					lineNumber++;
				}
				bin.close();
			}
			// These checks run in both run modes, so an evaluation-mode section without Intercept
			// and Variables is rejected.
			if(!(bInterceptPresent))
			{
				throw new MAEFileFormatException("GLINT Error: Intercept section is required");
			}
			if(!(bVariablesPresent))
			{
				throw new MAEFileFormatException("GLINT Error: Variables section is required");
			}
		}
		catch(IOException e)
		{
			// Read errors are reported by the return value, not by an exception.
			return 1;
		}
		return 0;
	}


	/**
	 * The node of a forecast variable's expression, shared through the string utility's
	 * repository, which also holds the RESPONSE node that a forecast's extended handler registers
	 * for this calculator.
	 */
	private MAEDescriptionNode getForecastVariableNode(String value) throws MAEFileFormatException
	{
		// The repository is keyed by expression text, so equal expressions share one node across
		// all calculators using this string utility.
		MAEDescriptionNode aNode = (MAEDescriptionNode)_stringUtility.MAEDescriptionNodeRepository.get(value);
		if(aNode == null)
		{
			try
			{
				aNode = new MAEDescriptionNode(value, pHandler, _stringUtility);
			}
			catch(MAEUnknownFunctionException exc)
			{
				// Node construction errors are turned into format errors naming the unknown
				// function or raw variable.
				throw new MAEFileFormatException("GLINT Error: Unknown Function Name " + exc.getFunctionName());
			}
			catch(MAEUnknownRawVariableException exc)
			{
				throw new MAEFileFormatException("GLINT Error: Unknown Raw Variable " + exc.getRawVariableName());
			}
			catch(Exception exc)
			{
				throw new MAEFileFormatException("GLINT Error: " + exc.toString());
			}
			// Stored only after construction succeeds, so a failed expression leaves no entry.
			_stringUtility.MAEDescriptionNodeRepository.put(value, aNode);
		}
		return aNode;
	}

	/**
	 * Reads only Lower Bounds:, Upper Bounds: and Constraint sections into the same tables the
	 * model loader fills; any failure, including a bad number, returns 1. Other section headers
	 * are not recognised and are parsed as data lines of the current mode.
	 */
	public int loadConstraintFile(InputStream in) throws MAEFileFormatException
	{
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		int lineNumber = 1;
		
		try
		{			
			if (bin.ready())
			{
				int mode = 0;
				String description;
				while((description = bin.readLine()) != null) 
				{

					if (description.trim().equals("") || description.startsWith("%"))
					{
						lineNumber++;
						continue;
					}
					
					// Lines before the first of these headers are in mode 0 and are ignored by the
					// default case.
					if(description.trim().equalsIgnoreCase("Lower Bounds:") || 
							description.trim().equalsIgnoreCase("Upper Bounds:") || 
							description.trim().startsWith("Constraint"))
					{ 
						boolean bDone = true;

						
						if(bDone && description.trim().equalsIgnoreCase("Lower Bounds:")) 
						{
							bDone = false;
							mode = 8;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Upper Bounds:")) 
						{
							bDone = false;
							mode = 9;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Constraint Coefficients:")) 
						{
							bDone = false;
							mode = 10;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Constraint RHS:")) 
						{
							bDone = false;
							mode = 11;
						} 
						if(bDone && description.trim().equalsIgnoreCase("Constraint Types:")) 
						{
							bDone = false;
							mode = 12;
						} 
						lineNumber++;
						continue;
					}
					
					

					lineNumber++;
					StringTokenizer strtok = new StringTokenizer(description);
					int index = 0;
					int rowIndex = 0;
					int colIndex = 0;
					String value;
					double bound = 0.0;
					double coefficient = 0.0;
					double rhs = 0.0;
					try
					{
						switch(mode)
						{ 
	
						case 8: // change lower bound
						{	
							description = strtok.nextToken();
							value = strtok.nextToken();
							index = Integer.parseInt(description);
							bound = Double.parseDouble(value);
							changePredictorLowerBound(index, bound);
							break;
						}
						case 9: // change upper bound
						{	
							description = strtok.nextToken();
							value = strtok.nextToken();
							index = Integer.parseInt(description);
							bound = Double.parseDouble(value);
							changePredictorUpperBound(index, bound);
							break;
						}
						case 10: // change constraint coefficient
						{	
							description = strtok.nextToken();
							rowIndex = Integer.parseInt(description);
							description = strtok.nextToken();
							colIndex = Integer.parseInt(description);
							value = strtok.nextToken();
							coefficient = Double.parseDouble(value);
							
							changeConstraintValue(rowIndex, colIndex, coefficient);
							break;
						} 
						case 11: // change constraint RHS
						{	
							description = strtok.nextToken();
							value = strtok.nextToken();
							index = Integer.parseInt(description);
							rhs = Double.parseDouble(value);
							setConstraintRHS(index, rhs);
							break;
						}
						case 12: // change constraint type
						{	
							description = strtok.nextToken();
							value = strtok.nextToken();
							index = Integer.parseInt(description);
							char type = value.substring(0, 1).charAt(0);
							setConstraintType(index, type);
							break;
						}
						
						default:
						{
							break;
						}
						}
					}
					catch(Exception e)
					{
						logGlintErr(e.toString());
						return 1;
					}
				}
				bin.close();
			}
			
		}
		catch(IOException e)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Both variance overloads return 0.0 for any input.
	 */
	@Override
	public double getResponseVariance()
	{
		return 0.0;
	}
		
    @Override
    public double getResponseVariance(double independentValue)
    {
    	return 0.0;
    }

	/**
	 * Builds the observation rows, then fits. The model-variable bounds, the smearing group count
	 * and the predictor IDs are set up first, then the rows are collected, the bound and
	 * constraint tables are turned into arrays, and one solver runs. predictorCoefficients,
	 * statistics and _smearingFactor change only when a solve completes.
	 */
	@Override
	public void runRegression() throws MAERegressionException
	{
		// Runs first: the model-variable bounds below look up typedVariableIDs and predictor index
		// ranges.
		initializeForEvaluation();
		
		if(lowerBoundConstrainedModelVariables.size() > 0)
		{
			for(int i = 0; i < lowerBoundConstrainedModelVariables.size(); i++)
			{
				// Each name's bound is set on every predictor column of that transformed variable,
				// and a name not found is skipped with a return of 1 that is not checked.
				changeTransformedVariableLowerBound((String) lowerBoundConstrainedModelVariables.get(i), ((Double) lowerBounds.get(i)).doubleValue());
			}
		}
		if(upperBoundConstrainedModelVariables.size() > 0)
		{
			for(int i = 0; i < upperBoundConstrainedModelVariables.size(); i++)
			{
				changeTransformedVariableUpperBound((String) upperBoundConstrainedModelVariables.get(i), ((Double) upperBounds.get(i)).doubleValue());
			}
		}	
		
		if(_usingSmearingFactorGroupIndex)
		{
			// Without a group index numSFGroups keeps its previous value, 1 by default.
			numSFGroups = _smearingFactorGroupIndex.getCategories().length;
		}
	
			
		_smearingFactor = new double[numSFGroups];
		
		getPredictorVariableIDs();
		getPredictorVariableDescriptions();
		
		// Cast once here so that each row below evaluates the response as a number.
		_linearResponse = (MAENumericScalar)_response;
		
		int rc = 0;
		int rowIndex = 0;
		int colIndex = 0;
		int retValue = 0;
		try
		{
			// The row arrays and matrix are rebuilt before the handler is prepared, so capacity
			// follows the current observation count.
			resetVectors();
			pHandler.initializeForRegression();
			int lowerIndex = 0;
			int upperIndex = 0;
			int currentIndex = 0;
			if(_usingIndex)
			{
				// For the first item the limits are evaluated at 0.0; for later items they use
				// that item's parameter.
				lowerIndex = (int)_indexLL.evaluate(0.0);
				upperIndex = (int)_indexUL.evaluate(0.0);
				// An upper limit below the lower one gives a single pass: lower 5 and upper 3
				// become 5 and 5.
				if(upperIndex < lowerIndex)
				{
					upperIndex = lowerIndex;
				}
				currentIndex = lowerIndex;
				_indexRV.setIndexValue(lowerIndex);
			}
			
			// collect one row per observation that passes the filters; a handler that holds its
			// items as maps (MAERawVariableHandlerImpl2) is evaluated through each item's map
			while(true)
			{
				// The parameter is read before getNextEvalItem so it belongs to the same current
				// item.
				double param = pHandler.getModelParameterForCurrentItem();
				HashMap item = pHandler.getNextEvalItem();
				// A null item means the handler works through parameters: evaluation fills the
				// inherited evaluationVector; otherwise a new vector comes from the item's map.
				if(item == null ? filterCurrentObservation(param) : filterCurrentObservation(item))
				{
					Vector values = evaluationVector;
					if(item == null)
					{
						retValue = evaluateTransformedVariables(param, true);
					}
					else
					{
						values = evaluateTransformedVariables(item);
					}
					for(colIndex = 0; colIndex < numberOfPredictorVariables; colIndex++)
					{
						double dValue = ((Double)values.elementAt(colIndex)).doubleValue();
						// Only non-zero values are stored, keeping the matrix sparse; the solvers
						// see absent entries as 0.
						if(dValue != 0.0)
						{
							observationMatrix.setQuick(rowIndex, colIndex, dValue);
						}
					}
					_linearResponse.reset();
					// The response is reset before and after, so it evaluates afresh for this row
					// and leaves no value for the next.
					responseValues[rowIndex] = item == null ? _linearResponse.evaluate(param) : _linearResponse.evaluate(item);
					_linearResponse.reset();
					// _weightValue and _offsetValue are set as side effects of evaluating the
					// transformed variables just above.
					weightValues[rowIndex] = _weightValue;
					offsetValues[rowIndex] = _offsetValue;
					if(_usingSmearingFactorGroupIndex)
					{
						_smearingFactorGroupIndex.reset();
					}
					SFGroupIndexValues[rowIndex] = !_usingSmearingFactorGroupIndex ? 0 : item == null ? _smearingFactorGroupIndex.indexEvaluate(param) : _smearingFactorGroupIndex.indexEvaluate(item);
					if(_usingSmearingFactorGroupIndex)
					{
						_smearingFactorGroupIndex.reset();
					}
				}
				else
				{
					// filtered out: the row is reused by the next observation
					rowIndex--;
				}
				
				// move to the next index value, or to the next item
				if(_usingIndex)
				{
					// Each item gives one row per index value: lower 1 and upper 3 give three rows
					// before the handler moves on.
					if(currentIndex != upperIndex)
					{
						currentIndex++;
						_indexRV.setIndexValue(currentIndex);
					}
					else if(pHandler.moveToNextItem())
					{
						_indexLL.reset();
						_indexUL.reset();
						lowerIndex = (int)_indexLL.evaluate(param);
						upperIndex = (int)_indexUL.evaluate(param);
						if(upperIndex < lowerIndex)
						{
							upperIndex = lowerIndex;
						}
						currentIndex = lowerIndex;
						_indexRV.setIndexValue(lowerIndex);
					}
					else
					{
						break;
					}
				}
				else if(!pHandler.moveToNextItem())
				{
					break;
				}
				
				// Grows before the increment, so rowIndex stays below _size: with _size 1000, the
				// arrays grow when rowIndex is 999 and the next row is 1000.
				if(rowIndex >= _size - 1)
				{
					growVectors();
				}
				rowIndex++;
			}
			
			// rowIndex is the last filled row, so the count is one more.
			_actualObservationCount = rowIndex + 1;
			truncateStorageVectors();
			
			IntArrayList rowList = new IntArrayList();
			IntArrayList colList = new IntArrayList();
			DoubleArrayList valueList = new DoubleArrayList();
			observationMatrix.getNonZeros(rowList, colList, valueList);
			// elements() returns the backing arrays, trimmed here to the entry count, which
			// preSolve takes as their length.
			rowList.trimToSize();
			colList.trimToSize();
			valueList.trimToSize();
			observationMatrixRowIndices = rowList.elements();
			observationMatrixColumnIndices = colList.elements();
			observationMatrixValues = valueList.elements();
			observationSize = valueList.size();
			// The long product avoids int overflow: 100000 rows by 50000 predictors is 5e9, above
			// Integer.MAX_VALUE, and is rejected instead of wrapping.
			if((long)_actualObservationCount * numberOfPredictorVariables > maxRegressionMatrixSize)
			{
				throw new MAERegressionException("Regression matrix of " + _actualObservationCount + " x " + numberOfPredictorVariables + " exceeds the maximum size " + maxRegressionMatrixSize);
			}

			// Each row starts as type L with right-hand side 0.0, then the stored types and values
			// overwrite those that were set.
			char[] constraintsType = new char[numberConstraints];
			for(int i = 0; i < numberConstraints; i++)
			{
				constraintsType[i] = 'L';
			}

			double[] constraintRHSVector = new double[numberConstraints];
			for(int i = 0; i < numberConstraints; i++)
			{
				constraintRHSVector[i] = 0.0;
			}

			double[] lowerBoundsVector = new double[numberOfPredictorVariables];
			double[] upperBoundsVector = new double[numberOfPredictorVariables];
			for(int i = 0; i < numberOfPredictorVariables; i++)
			{
				// Columns without a stored bound get these wide defaults in the constrained solve.
				lowerBoundsVector[i] = -1.0e10;
				upperBoundsVector[i] = 1.0e15;
			}

			// These flags turn true as soon as any bound entry exists, even one equal to the
			// default, and then the constrained solver is used.
			boolean bLowerBoundsPresent = false;
			boolean bUpperBoundsPresent = false;
			//set the constraint types
			Enumeration keys = constraintTypes.keys();
			Integer key;
			while(keys.hasMoreElements())
			{
				key = (Integer)keys.nextElement();
				// Stored constraint rows must be below numberConstraints, or the array index
				// throws.
				constraintsType[key.intValue()] = ((String)constraintTypes.get(key)).charAt(0);
			}

			keys = constraintRHS.keys();
			while(keys.hasMoreElements())
			{
				key = (Integer)keys.nextElement();
				constraintRHSVector[key.intValue()] = ((Double)constraintRHS.get(key)).doubleValue();
			}
			keys = betaUpperBounds.keys();
			while(keys.hasMoreElements())
			{
				bUpperBoundsPresent = true;
				key = (Integer)keys.nextElement();
				upperBoundsVector[key.intValue()] = ((Double)betaUpperBounds.get(key)).doubleValue();
			}

			keys = betaLowerBounds.keys();
			while(keys.hasMoreElements())
			{
				bLowerBoundsPresent = true;
				key = (Integer)keys.nextElement();
				lowerBoundsVector[key.intValue()] = ((Double)betaLowerBounds.get(key)).doubleValue();
			}

			// With any other _estimationType neither solver runs and the method returns with the
			// previous coefficients.
			if(_estimationType == 0)
			{
				// The unconstrained solver is used only when there are no constraint rows and no
				// coefficient bounds at all.
				if(numberConstraints <= 0 && !bUpperBoundsPresent && !bLowerBoundsPresent)
				{
					// the unconstrained solver works from the extracted non-zero entries only
					observationMatrix = null;
					System.gc();

					double[] betaVariances = new double[numberOfPredictorVariables];
					for(int i = 0; i < numberOfPredictorVariables; i++)
					{
						betaVariances[i] = 0.0;
					}
					MAELinearRegressionInputIF input = new MAELinearRegressionInputImpl();
					input.setNumberOfObservations(_actualObservationCount);
					input.setNumberOfPredictors(numberOfPredictorVariables);
					input.setResponseValues(responseValues);
					input.setObservationMatrixColumnIndices(observationMatrixColumnIndices);
					input.setObservationMatrixRowIndices(observationMatrixRowIndices);
					input.setObservationMatrixValues(observationMatrixValues);
					input.setInterceptType(interceptType);
					input.setNumberOfSFGroups(numSFGroups);
					input.setSfGroupIndexValues(SFGroupIndexValues);
					input.setOffSetValues(offsetValues);
					input.setWeightValues(weightValues);
					input.setNumberOfNonZeroElements(observationSize);
					input.setNativePrintLevel(_printLevel);
					// Statistics are retrieved when asked for, and always at print level 2 or higher.
					input.setRetrieveStatSw(retrieveStatSw || _printLevel >= 2);
					input.setDataID(_dataID);

					MAELinearRegressionSolver solver = new MAELinearRegressionSolver();
					solver.setInput(input);
					// With the pre-solve switch, duplicate and constant predictors are left out of
					// the solve and get 0 as their coefficients.
					if(preSolveSw)
					{
						try
						{
							solver.preSolve();
						}
						catch(MAERegressionException e)
						{
							throw e;
						}
						catch(Exception e)
						{
							// Non-regression failures in the pre-solve are wrapped so callers see
							// only MAERegressionException.
							throw new MAERegressionException(e.getMessage(), e);
						}
						solver.solve();
						solver.postSolve();
					}
					else
					{
						solver.solve();
					}
					setRegressionOutput((MAELinearRegressionOutputIF)solver.getOutput());
					return;
				}

				MAEConstrainedLinRegInputImpl input = new MAEConstrainedLinRegInputImpl();
				input.setNumberOfObservations(_actualObservationCount);
				input.setNumberOfPredictors(numberOfPredictorVariables);
				// Unlike the unconstrained path, the constrained solver takes the sparse matrix
				// itself.
				input.setObservationMatrix(observationMatrix);
				input.setResponseValues(responseValues);
				input.setInterceptType(interceptType);					  	
				input.setNumberOfSFGroups(numSFGroups);
				input.setSfGroupIndexValues(SFGroupIndexValues);
				input.setOffSetValues(offsetValues);
				input.setWeightValues(weightValues);
				input.setPrintLevel(_printLevel);
				input.setLowerBounds(lowerBoundsVector);
				input.setUpperBounds(upperBoundsVector);
				// the types L, G and E become the ranges lhs <= row <= rhs
				double[] lhsVector = new double[numberConstraints];
				double[] rhsVector = new double[numberConstraints];
				int[] rowEntries = new int[numberConstraints];
				for(int i = 0; i < numberConstraints; i++)
				{
					// Example: a G row with right-hand side 2 becomes 2 <= row <=
					// Double.MAX_VALUE; an E row gets 2 on both sides; an L row gets
					// -Double.MAX_VALUE on the left.
					lhsVector[i] = constraintsType[i] == 'L' ? -Double.MAX_VALUE : constraintRHSVector[i];
					rhsVector[i] = constraintsType[i] == 'G' ? Double.MAX_VALUE : constraintRHSVector[i];
				}
				// A first pass counts entries per row; rows 0, 1, 0 give counts 2 and 1, which
				// size each row's arrays.
				for(int k = 0; k < constraintVectorEntries; k++)
				{
					// Rows are assumed to be numbered from 0 up to numberConstraints minus 1,
					// because numberConstraints counts distinct rows; rows 0 and 5 would give a
					// count of 2 and the index 5 would throw.
					rowEntries[((Integer)constraintMatrixRowIndices.elementAt(k)).intValue()]++;
				}
				int[][] constraintIndices = new int[numberConstraints][];
				double[][] constraintValues = new double[numberConstraints][];
				for(int i = 0; i < numberConstraints; i++)
				{
					constraintIndices[i] = new int[rowEntries[i]];
					constraintValues[i] = new double[rowEntries[i]];
					// Counts are reset so the second pass can use them as each row's next free
					// slot.
					rowEntries[i] = 0;
				}
				for(int k = 0; k < constraintVectorEntries; k++)
				{
					int row = ((Integer)constraintMatrixRowIndices.elementAt(k)).intValue();
					constraintIndices[row][rowEntries[row]] = ((Integer)constraintMatrixColumnIndices.elementAt(k)).intValue();
					constraintValues[row][rowEntries[row]++] = ((Double)constraintMatrixValues.elementAt(k)).doubleValue();
				}
				input.setLHS(lhsVector);
				input.setRHS(rhsVector);
				input.setConstraintMatrixIndices(constraintIndices);
				input.setConstraintMatrixValues(constraintValues);

				MAEConstrainedLinRegSolver solver = new MAEConstrainedLinRegSolver();
				solver.setInput(input);
				solver.solve();
				setRegressionOutput((MAELinearRegressionOutputIF)solver.getOutput());
			}
			return;
		}
		catch(MAEEvaluationException e)
		{
			// Evaluation errors reach callers as IllegalArgumentException. Solver errors reach
			// them as they are, leaving predictorCoefficients and statistics as they were.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Takes the coefficients, statistics, smearing factors and calculation method of a solve.
	 */
	private void setRegressionOutput(MAELinearRegressionOutputIF output)
	{
		// Coefficients are copied into a new Vector, in predictor column order, as the getResponse
		// methods read them.
		predictorCoefficients = new Vector(output.getPredictorCoefficients());
		statistics = output.getStatistics();
		_smearingFactor = output.getSmearingFactors();
		calcMethod = output.getCalcMethod();
	}
	 
    @Override
    public double getResponse()
    {
		double retValue;
		try
		{
			// Evaluates the current item into the inherited evaluationVector, then takes its dot
			// product with the coefficients: values 1 and 2.0 with coefficients 0.5 and 3 give
			// 6.5, plus the offset when offsets are used.
			evaluate(0.0, true);
			retValue = 0.0;
			for(int i = 0; i < evaluationVector.size(); i++)
			{
				retValue += ((Double)evaluationVector.elementAt(i)).doubleValue() * ((Double)predictorCoefficients.elementAt(i)).doubleValue();
			}
			if(_usingOffsets)
			{
				retValue += _offsetValue;
			}
		} 
		catch (MAEEvaluationException e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
		return retValue;
    }

    @Override
    public double getResponse(double independentValue) throws MAEEvaluationException
    {
		double retValue;
		// Same dot product as above, but evaluated at the given independent value and with the
		// flag false.
		evaluateTransformedVariables(independentValue, false);
		retValue = 0.0;
		for(int i = 0; i < evaluationVector.size(); i++)
		{
			retValue += ((Double)evaluationVector.elementAt(i)).doubleValue() * ((Double)predictorCoefficients.elementAt(i)).doubleValue();
		}
		if(_usingOffsets)
		{
			retValue += _offsetValue;
		}
		return retValue;
    }
	
    public double getResponse(HashMap map) throws MAEEvaluationException
    {
		double retValue = 0.0;
		
		Vector evalVec = evaluateTransformedVariables(map);
		int i;
		// The loop stops before the last element because it holds the offset; with two predictors
		// the vector has three slots and the offset is at index 2.
		for(i = 0; i < evalVec.size() - 1; i++)
		{
			retValue += (((Double)evalVec.elementAt(i)).doubleValue() * ((Double)predictorCoefficients.elementAt(i)).doubleValue());
		}
		// the last element of the evaluation vector holds the offset
		if(_usingOffsets)
		{
			retValue += ((Double)evalVec.elementAt(i)).doubleValue();
		}
		return retValue;		
    }

	/**
	 * Returns a new vector for each call, so map-based evaluation does not touch the inherited
	 * evaluationVector. Every variable is reset in a first pass before any is evaluated in the
	 * second.
	 */
	private Vector evaluateTransformedVariables(HashMap map) throws MAEEvaluationException
	{
		// evaluates the transformed variables from a map of raw values;
		// the last element of the returned vector holds the offset
		int predictorIndex = 0;
		
		Vector evaluationVector = new Vector();
		evaluationVector.setSize(numberOfPredictorVariables+1);
		
		// The offset defaults to 0.0 and the weight to 1.0 when not used; runRegression reads both
		// fields after this call.
		_offsetValue = 0.0;
		if(_usingOffsets)
		{
			_offsetRV.reset();
			_offsetValue = _offsetRV.evaluate(map);
		}
		_weightValue = 1.0;
		if(_usingWeights)
		{
			_weightsRV.reset();
			_weightValue = _weightsRV.evaluate(map);
		}
		
		// set the intercept in the evaluation vector
		// this isn't a transformed variable...
		if(interceptType == 0)
		{
			// With an intercept, column 0 is always One and the transformed variables start at
			// column 1.
			evaluationVector.set(predictorIndex++, One);
		}
		
		for(int i = 0; i < transformedVariableTypes.size(); i++)
		{
			int index = ((Integer)transformedVariableIndices.elementAt(i)).intValue();
			int type = ((Integer)transformedVariableTypes.elementAt(i)).intValue();
			if(type == 2) // numeric scalar
			{
				MAENumericScalar pNS = (MAENumericScalar)nsVariables.elementAt(index);
				pNS.reset();
			}
			else if(type == 3) // numeric vector
			{
				MAENumericVector pNV = (MAENumericVector)nvVariables.elementAt(index);
				pNV.reset();
			}
			else if(type == 6) // categorical string
			{
				MAECategoricalString pCS = (MAECategoricalString)csVariables.elementAt(index);
				pCS.reset();
			}
			else if(type == 7) // categorical string vector
			{
				MAECategoricalStringVector pCSV = (MAECategoricalStringVector)csvVariables.elementAt(index);
				pCSV.reset();
			}
			else if(type == 8) // boolean scalar
			{
				MAEBooleanScalar pB = (MAEBooleanScalar)bVariables.elementAt(index);
				pB.reset();
			}
			else if(type == 9) // boolean vector
			{
				MAEBooleanVector pBV = (MAEBooleanVector)bvVariables.elementAt(index);
				pBV.reset();
			}
		}
		
		for(int i = 0; i < transformedVariableTypes.size(); i++)
		{
			// need to add to the evaluation vector here
			int index = ((Integer)transformedVariableIndices.elementAt(i)).intValue();
			int type = ((Integer)transformedVariableTypes.elementAt(i)).intValue();
			if(type == 2) // numeric scalar
			{
				MAENumericScalar pNS = (MAENumericScalar)nsVariables.elementAt(index);
				double tmp = pNS.evaluate(map);
				evaluationVector.set(predictorIndex++, new Double(tmp));
			}
			else if(type == 3) // numeric vector
			{
				MAENumericVector pNV = (MAENumericVector)nvVariables.elementAt(index);
				if(MAERawVariable.GLINT_USE_SPARSE_VECTORS)
				{
					SparseDoubleMatrix1D sparseValueVector = pNV.sparseEvaluate(map);
					for(int j = 0; j < sparseValueVector.size(); j++)
					{
						evaluationVector.set(predictorIndex++, new Double(sparseValueVector.getQuick(j)));
					}
				}
				else
				{
					double[] valueVector = pNV.evaluate(map);
					for(int j = 0; j < valueVector.length; j++)
					{
						evaluationVector.set(predictorIndex++, new Double(valueVector[j]));
					}
				}
			}
			else if(type == 6) // categorical string
			{
				
				
				MAECategoricalString pCS = (MAECategoricalString)csVariables.elementAt(index);
				int tempPredictorIndex = predictorIndex;
				// Dummy coding with category 0 as baseline: k categories take k-1 columns, all set
				// to Zero first.
				int numCategories = pCS.getCategories().length;
				for(int j = 0; j < numCategories-1; j++)
				{
					evaluationVector.set(tempPredictorIndex++, Zero);
				}	
				
				if(MAERawVariable.GLINT_USE_CATEGORY_INDEX)
				{	
					int tmp = pCS.indexEvaluate(map);
					
					
					int loc = tmp;
					if (loc != -1) // -1 returned if category not found
					{
						if(loc > 0) // leave 0th category out (this is baseline)
						{
							// Example: categories a, b, c and value c give loc 2, so column
							// predictorIndex+1 is One; value a or an unknown value leaves all
							// columns Zero.
							evaluationVector.set(predictorIndex+loc-1, One); // adjust index for 0 baseline
						}
					}
					predictorIndex += pCS.getCategories().length - 1;
				}
				else
				{
					String tmp = pCS.evaluate(map);
					Vector categories = new Vector();
					for(int j = 0; j < pCS.getCategories().length; j++)
					{
						categories.addElement(pCS.getCategories()[j]);
					}
					int loc = categories.indexOf(tmp);
					
					if (loc != -1) // -1 returned if category not found
					{
						if(loc > 0) // leave 0th category out (this is baseline)
						{
							evaluationVector.set(predictorIndex+loc-1, One); // adjust index for 0 baseline
						}
					}
					predictorIndex += categories.size()-1;
				}
				
				
				
			}
			else if(type == 7) // categorical string vector
			{
				// A categorical vector takes one column per category with no baseline, and each
				// listed value sets its own column to One.
				MAECategoricalStringVector pCSV = (MAECategoricalStringVector)csvVariables.elementAt(index);

				int tempPredictorIndex = predictorIndex;
				for(int j = 0; j < pCSV.getCategories().length; j++)
				{
					evaluationVector.set(tempPredictorIndex++, Zero);
				}	
				
				if(MAERawVariable.GLINT_USE_CATEGORY_INDEX)
				{	
					int[] catStringVector = pCSV.indexEvaluate(map);
					for(int j = 0; j < catStringVector.length; j++)
					{
						int loc = catStringVector[j];
						if (loc != -1) // -1 returned if category not found
						{
							evaluationVector.set(predictorIndex+loc, One);
						}
					}
					predictorIndex += pCSV.getCategories().length;
				}
				else
				{
					String[] catStringVector = pCSV.evaluate(map);
					Vector categories = new Vector();
					for(int j = 0; j < pCSV.getCategories().length; j++)
					{
						categories.addElement(pCSV.getCategories()[j]);
					}

					for(int j = 0; j < catStringVector.length; j++)
					{
						int loc = categories.indexOf(catStringVector[j]);
						if (loc != -1) // -1 returned if category not found
						{
							evaluationVector.set(predictorIndex+loc, One);
						}
					}
					predictorIndex += categories.size();
				}
				
				
			}
			
			else if(type == 8) // boolean scalar
			{
				MAEBooleanScalar pB = (MAEBooleanScalar)bVariables.elementAt(index);
				boolean tmp = pB.evaluate(map);
				if(tmp)
				{	
					evaluationVector.set(predictorIndex++, One);
				}
				else
				{
					evaluationVector.set(predictorIndex++, Zero);
				}

			}
			
			else if(type == 9) // boolean vector
			{
				MAEBooleanVector pBV = (MAEBooleanVector)bvVariables.elementAt(index);
				boolean[] boolVector = pBV.evaluate(map);				
				for(int j = 0; j < boolVector.length; j++)
				{
					if(boolVector[j])
					{	
						evaluationVector.set(predictorIndex++, One);
					}
					else
					{
						evaluationVector.set(predictorIndex++, Zero);
					}
				}
			}
		}
		// The offset goes in the slot right after the last predictor, the one the HashMap
		// getResponse excludes from the dot product.
		evaluationVector.set(predictorIndex, new Double(_offsetValue));
		return evaluationVector;
	}
	
    /**
     * A later call for the same row replaces the earlier value; the return is always 0.
     */
    public int setConstraintRHS(int rowIndex, double dValue)
    {
    	constraintRHS.put(new Integer(rowIndex), new Double(dValue));
    	return 0;
    }
    
    
    public int setConstraintType(int rowIndex, char type)
    {
    	char[] typeArr = {type};
    	// The test is case-sensitive: only upper-case L, E and G are stored, and anything else
    	// returns 1.
    	if(type != 'L' && type != 'E' && type != 'G')
    	{
    		return 1;
    	}
    	constraintTypes.put(new Integer(rowIndex), new String(typeArr));
    	return 0;
    }
    
    
    /**
     * Appends one (row, column, value) entry per call; a repeated pair is appended again, not
     * replaced. numberConstraints goes up when rowIndex is not found among the stored
     * entries, and that count sizes the type and right-hand side arrays in
     * runRegression.
     */
    public int changeConstraintValue(int rowIndex, int colIndex, double value)
    {
    	// The vectors start empty, so the first call grows them; after that they grow each time
    	// every slot is filled.
    	if(constraintVectorEntries == constraintMatrixRowIndices.size())
    	{
    		increaseConstraintVectors();
    	}

    	int increaseCount = 1;
    	// Scans all stored entries for the row: with rows 0 and 0 stored, adding row 1 raises
    	// numberConstraints from 1 to 2, while adding row 0 again does not.
    	for(int i = 0; i < constraintVectorEntries; i++)
	    {
    		if(((Integer)constraintMatrixRowIndices.elementAt(i)).intValue() == rowIndex)
    		{
    			increaseCount = 0;
    		}
    	}
    	if(increaseCount > 0)
    	{
    		numberConstraints++;
    	}
    	
    	constraintMatrixRowIndices.set(constraintVectorEntries, new Integer(rowIndex));
    	constraintMatrixColumnIndices.set(constraintVectorEntries, new Integer(colIndex));
    	constraintMatrixValues.set(constraintVectorEntries, new Double(value));

    	constraintVectorEntries++;
    	
    	return 0; // successful change
    	
    }

    public int changeConstraintValue(int rowIndex, String colName, double value)
    {
    	// An unknown column name changes nothing, yet 0 is still returned.
    	int colIndex = predictorVariableIDs.indexOf(colName);
    	
    	if(colIndex != -1) // column  found
    	{
    		changeConstraintValue(rowIndex, colIndex, value);
    	}
        
    	return 0; // successful change
    	
    }

    public int changePredictorLowerBound(int colIndex, double dValue)
    {
 		betaLowerBounds.put(new Integer(colIndex), new Double(dValue));
		
    	return 0;
    }
    
    public int changePredictorLowerBound(String colName, double dValue)
    {
    	// Column names are looked up in predictorVariableIDs, which getPredictorVariableIDs fills;
    	// an unknown name is ignored.
    	int colIndex = predictorVariableIDs.indexOf(colName);
    	
    	if(colIndex != -1) // column  found
    	{
    		changePredictorLowerBound(colIndex, dValue);
    	}
        
		return 0; // success
    	
    }
    
    /**
     * Sets the bound on each predictor column of the transformed variable, from its first column
     * through first plus count minus 1.
     */
    private int changeTransformedVariableLowerBound(int transformedIndex, double dValue)
    {
    	int start = getFirstPredictorVariableIndex(transformedIndex);
		int end = start + getNumberOfPredictorsForTransformedVariable(transformedIndex) - 1;
		for(int i = start; i <= end; i++)
		{
			betaLowerBounds.put(new Integer(i), new Double(dValue));
		}
		return 0;
    }
    
    public int changeTransformedVariableLowerBound(String transformedId, double dValue)
    {
    	// The name Intercept in any case maps to column 0, only when an intercept column exists.
    	if(interceptType == 0 && transformedId.equalsIgnoreCase("Intercept"))
		{
			changePredictorLowerBound(0, dValue);
			return 0;
		}
    	// Returns 1 for a name not in typedVariableIDs; a match is converted to its column range.
    	int transformedIndex = typedVariableIDs.indexOf(transformedId);
    	if(transformedIndex == -1)
    	{
    		return 1; // column not found
    	}
    	return changeTransformedVariableLowerBound(transformedIndex, dValue);
    }
    
    
    public int changePredictorUpperBound(int colIndex, double dValue)
    {
    	betaUpperBounds.put(new Integer(colIndex), new Double(dValue));
    	return 0;
    }
    
    
    /**
     * Same lookup rule as the lower-bound version: an unknown name is ignored and 0 returned.
     */
    public int changePredictorUpperBound(String colName, double dValue)
    {
    	int colIndex = predictorVariableIDs.indexOf(colName);

    	if(colIndex != -1) // column  found
    	{
    		changePredictorUpperBound(colIndex, dValue);
    	}
    	
    	return 0; // success
    	
    }


    
    private int changeTransformedVariableUpperBound(int transformedIndex, double dValue)
    {
    	int start = getFirstPredictorVariableIndex(transformedIndex);
		int end = start + getNumberOfPredictorsForTransformedVariable(transformedIndex) - 1;
		for(int i = start; i <= end; i++)
		{
			betaUpperBounds.put(new Integer(i), new Double(dValue));
		}
		return 0;
    	
    }
    



    public int changeTransformedVariableUpperBound(String transformedId, double dValue)
    {
    	// As for lower bounds, Intercept targets column 0 only when interceptType is 0.
    	if(interceptType == 0 && transformedId.equalsIgnoreCase("Intercept"))
		{
			changePredictorUpperBound(0, dValue);
			return 0;
		}
    	int transformedIndex = typedVariableIDs.indexOf(transformedId);
    	if(transformedIndex == -1)
    	{
    		return 1; // column not found
    	}
    	return changeTransformedVariableUpperBound(transformedIndex, dValue);
    }

    /**
     * Only the growth factor affects later growth of the constraint vectors.
     */
    public void setVectorSizeParameters(int initialConstraintVectorSize, int constraintVectorGrowthFactor)
    {
    	this.initialConstraintVectorSize = initialConstraintVectorSize;
    	this.constraintVectorGrowthFactor = constraintVectorGrowthFactor;
    	
    }

	public void setSmearingFactor(double[] value)
	{

		// Keeps the given array itself; runRegression later replaces it with a new array and then
		// with the solver's.
		_smearingFactor = value;
	}

	public double[] getSmearingFactor()
	{
		return _smearingFactor;
	}

	public MAEStringUtility getStringUtility()
	{
		return _stringUtility;
	}
		
	
	/**
	 * Empties the data arrays. The constraint entries, types and right-hand sides, coefficient
	 * bounds, model-variable bounds and numberConstraints are left as they are: runRegression
	 * resets through initializeForEvaluation and then needs them.
	 */
	@Override
	public void reset()
	{
		// The superclass reset runs first; the data arrays are then emptied here.
		super.reset();
		responseValues = new double[0];
		weightValues = new double[0];
		offsetValues = new double[0];
	}
	public MAERawVariable[] getModelDefinitions()
	{
		return  pHandler.getDefinitions();
	}

	public MAERawVariable [] getModelDeclarations()
	{
		return pHandler.getDeclarations();
	}
	public int getNumberOfSFGroups()
	{
		return numSFGroups;
	}

	public Vector getForecastVariableNames()
	{
		return _forecastVariableNames;
	}

	public Vector getForcastVariableTreeNodes()
	{
		return _forecastVariableTreeNodes;
	}

	/**
	 * The forecast variables built by initializeForForecast, each named as in its section.
	 */
	public Vector getForecastVariables()
	{
		return _forecastVariables;
	}

	/**
	 * Builds the forecast variables of the model section from their expressions. Runs after
	 * initializeForEvaluation, which binds the section's raw variables.
	 */
	public void initializeForForecast() throws MAEEvaluationException, MAEInvalidArgumentException, MAERawVariableNotFoundException
	{
		// Cleared first so repeated calls rebuild the list instead of appending to it.
		_forecastVariables.removeAllElements();
		// Every node is initialised and reset before any is wrapped, so each variable is bound
		// before use.
		for(int ind = 0; ind < _forecastVariableTreeNodes.size(); ind++)
		{
			((MAEDescriptionNode)_forecastVariableTreeNodes.elementAt(ind)).initializeVariables();
			((MAEDescriptionNode)_forecastVariableTreeNodes.elementAt(ind)).pVariable.reset();
		}
		// each variable takes the raw variable type of its node and the name it has in the section
		for(int ind = 0; ind < _forecastVariableTreeNodes.size(); ind++)
		{
			MAEDescriptionNode aNode = (MAEDescriptionNode)_forecastVariableTreeNodes.elementAt(ind);
			String name = (String)_forecastVariableNames.elementAt(ind);
			MAERawVariable rv = aNode.pVariable;
			// The node type codes follow the numbering used by the evaluation code: 2 numeric
			// scalar, 3 numeric vector, 6 categorical string, 7 categorical string vector, 8
			// boolean scalar, 9 boolean vector.
			switch(aNode.nodeType)
			{
			case 2: rv = new MAEDerivedNumericScalar(MAETransformation.convertRawToNumericScalar(rv), name); break;
			case 3: rv = new MAEDerivedNumericVector(MAETransformation.convertRawToNumericVector(rv), name); break;
			case 4: rv = new MAEDerivedString(MAETransformation.convertRawToString(rv), name); break;
			case 5: rv = new MAEDerivedStringVector(MAETransformation.convertRawToStringVector(rv), name); break;
			case 6: rv = new MAEDerivedCategoricalString(MAETransformation.convertRawToCategoricalString(rv), name); break;
			case 7: rv = new MAEDerivedCategoricalStringVector(MAETransformation.convertRawToCategoricalStringVector(rv), name); break;
			case 8: rv = new MAEDerivedBooleanScalar(MAETransformation.convertRawToBooleanScalar(rv), name); break;
			case 9: rv = new MAEDerivedBooleanVector(MAETransformation.convertRawToBooleanVector(rv), name); break;
			case 11: rv = new MAEDerivedDate(MAETransformation.convertRawToDate(rv), name); break;
			case 12: rv = new MAEDerivedDateVector(MAETransformation.convertRawToDateVector(rv), name); break;
			// For node types without a case the node's own variable is added, under its own name.
			default: break; // other types are used unchanged
			}
			_forecastVariables.add(rv);
		}
	}

	public Vector getTransformedVariableIDs()
	{
		return typedVariableIDs;
	}

	public Vector getFirstPredictorVariableIndices()
	{
		return firstPredictorVariableIndices;
	}

	public String[] getSmearingFactorDescription()
	{
		return getSmearingFactorDescriptions();
	}

	/**
	 * The method the solver computed the smearing factors with, set by runRegression.
	 */
	public int getCalcMethod()
	{
		return calcMethod;
	}

	public void setPreSolveSw(boolean sw)
	{
		// Read only on the unconstrained path of runRegression.
		preSolveSw = sw;
	}

	public void setMaxRegressionMatrixSize(int size)
	{
		// Checked in runRegression after the rows are collected, against rows times predictors.
		maxRegressionMatrixSize = size;
	}

	/**
	 * The statistics of the last runRegression, or null before one.
	 */
	public CoreRegressionStatisticsIF getStatistics()
	{
		return statistics;
	}
}
