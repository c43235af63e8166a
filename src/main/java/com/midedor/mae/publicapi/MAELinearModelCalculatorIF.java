package com.midedor.mae.publicapi;

import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAERawVariableNotFoundException;
import com.midedor.mae.glint.base.MAEStringUtility;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.regression.common.MAERegressionException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * Linear model calculator: loads models, data and constraints, and runs
 * regression and forecasting.
 */
public interface MAELinearModelCalculatorIF {

	/**
	 * Every method here is implicitly public and abstract. The explicit abstract modifier on some
	 * of them changes nothing, and each must be implemented.
	 */
	public void loadData(CoreModelDataContainerIF dataContainer);

	/**
	 * Loads the model when it is already broken into intercept
	 * folders. This involves a simple parse of the model into intercept and CPV
	 * arrays.
	 * 
	 * @param ioModelDefinitionFile
	 *             model definition stream
	 * @throws MAEFileFormatException
	 *             if format of a line in the model config file is not correct.
	 */
	public abstract void loadModel(InputStream ioModelDefinitionFile)
			throws MAEFileFormatException;

	public abstract void loadModelForForecast(InputStream ioModelProcessingFile)
			throws MAEFileFormatException;

	public abstract int loadModelForCalibration(
			InputStream ioModelDefinitionFile)
			throws MAEFileFormatException;

	public int loadConstraintFile(InputStream ioConstraintFile)
			throws MAEFileFormatException;

	public abstract double getResponseVariance();

	/**
	 * getResponseVariance
	 * 
	 * @param independentValue
	 * @return
	 */
	public abstract double getResponseVariance(double independentValue);

	public abstract void runRegression() throws MAERegressionException;

	/**
	 * getResponse has three forms: no argument, a single double observation, or a HashMap of data.
	 * Only the last two declare MAEEvaluationException.
	 */
	public abstract double getResponse();

	/**
	 * @param independentValue
	 *            some kind of observation
	 * @return the response for a data point
	 */
	public abstract double getResponse(double independentValue)
			throws MAEEvaluationException;

	/**
	 * @param dataHash
	 *            a hash map to be processed
	 * @return the response for this hashmap
	 */
	public abstract double getResponse(HashMap dataHash)
			throws MAEEvaluationException;

	/**
	 * @param constraintIndex
	 *            row number of constraint
	 * @param rhs
	 *            the RHS of a constraint in double
	 * @return
	 */
	public int setConstraintRHS(int constraintIndex, double rhs);

	/**
	 * @param constraintIndex
	 * @param type
	 *            type of boundary
	 * @return
	 */
	public int setConstraintType(int constraintIndex, char type);

	/**
	 * @param constraintIndex
	 *            row number of constraint
	 * @param columnIndex
	 *            column number of the predictor and constraint
	 * @param value
	 *            new Bound value
	 * @return
	 */
	public int changeConstraintValue(int constraintIndex, int columnIndex,
			double value);

	/**
	 * @param constraintIndex
	 *            row number of constraint
	 * @param predictorVariableID
	 *            column number of the predictor and constraint
	 * @param bound
	 *            new Bound value
	 * @return
	 */
	public int changeConstraintValue(int constraintIndex,
			String predictorVariableID, double bound);

	/**
	 * @param predictorIndex
	 *            predictors starts from 0
	 * @param bound
	 * @return
	 */
	public int changePredictorLowerBound(int predictorIndex, double bound);

	/**
	 * @param predictorVariableID
	 * @param bound
	 * @return
	 */
	public int changePredictorLowerBound(String predictorVariableID,
			double bound);

	/**
	 * @param variableID
	 * @param bound
	 * @return
	 */
	public int changeTransformedVariableLowerBound(String variableID,
			double bound);

	/**
	 * @param predictorIndex
	 *            predictors starts from 0
	 * @param bound
	 * @return
	 */
	public int changePredictorUpperBound(int predictorIndex, double bound);

	/**
	 * @param predictorVariableID
	 * @param bound
	 * @return
	 */
	public int changePredictorUpperBound(String predictorVariableID,
			double bound);

	/**
	 * @param variableID
	 * @param bound
	 * @return
	 */
	public int changeTransformedVariableUpperBound(String variableID,
			double bound);

	/**
	 * Sets the initial size and the growth factor of the constraint vectors.
	 * 
	 * @param initialConstraintVectorSize
	 * @param constraintVectorGrowthFactor
	 */
	public void setVectorSizeParameters(int initialConstraintVectorSize, int constraintVectorGrowthFactor); 

	/**
	 * @param betaSF
	 *            double array that contains smearing factor coefficient.
	 *            Double.NEGATIVE_INFINITY if disabled. Size of the array match
	 *            the size of smearing factor group. SFDY39A_50 6.0
	 *            SFDY39B_50 0.0 SFDY39C_50 10.0
	 */
	public void setSmearingFactor(double[] betaSF);

	/**
	 * Counterpart of setSmearingFactor. Per its documentation a disabled entry holds
	 * Double.NEGATIVE_INFINITY, so callers check for that value.
	 */
	public double[] getSmearingFactor();

	/**
	 * @return StringUtility class for string manipulation
	 */
	public MAEStringUtility getStringUtility();

	public void reset();

	/**
	 * Returns the original formulas loaded from the model.
	 * 
	 * @return <code>RawVariable</code>
	 */
	public MAERawVariable[] getModelDefinitions();

	/**
	 * Returns the model declarations from original model file.
	 * 
	 * @return <code>RawVariable</code>
	 */
	public MAERawVariable[] getModelDeclarations();

	/**
	 * setSmearingFactor expects an array of this size, per its documentation.
	 */
	public int getNumberOfSFGroups();

	public Vector getForecastVariableNames();

	/**
	 * The name is kept as it stands; renaming it breaks every implementation and caller.
	 */
	public Vector getForcastVariableTreeNodes();

	public Vector getForecastVariables();

	/**
	 * Sets up the underlying expression engine in prepartion for a forecast.
	 */
	public void initializeForForecast() throws MAEEvaluationException,
			MAEInvalidArgumentException, MAERawVariableNotFoundException;

	public Vector getPredictorVariableCoefficients();

	public Vector getPredictorVariableIDs();

	public Vector getPredictorVariableDescriptions();

	public String getTransformedVariableID(int transformedVariableIndex);

	public Vector getTransformedVariableIDs();

	public int getFirstPredictorVariableIndex(int transformedVariableIndex); 

	public Vector getFirstPredictorVariableIndices();

	public int getNumberOfTransformedVariables();

	public int getNumberOfPredictorVariables();

	public String[] getSmearingFactorDescription();

	/**
	 * Sets debugging print level.
	 * 
	 * @param level
	 *            -1 no messages, 10 most detailed
	 */
	public void setPrintLevel(int level);

	/**
	 * Returns the calculation method.
	 * @return
	 */
	public int getCalcMethod();
	
	/**
	 * Set flag for determining if a statistics object is calculated after
	 * the regression is done (i.e., in this <code>MAELinearModelCalculatorIF</code> process).
	 * @param sw
	 */
	public void setRetrieveStatSw(boolean sw);
	
	/**
	 * Enables presolve.
	 * @param sw
	 */
	public void setPreSolveSw(boolean sw);
	
	/**
	 * Sets size of the regression matrix.
	 * @param size
	 */
	public void setMaxRegressionMatrixSize(int size);


	/**
	 * Declares no exception, unlike runRegression. setRetrieveStatSw is the switch for whether
	 * statistics are computed after a regression.
	 */
	public abstract CoreRegressionStatisticsIF getStatistics();
}
