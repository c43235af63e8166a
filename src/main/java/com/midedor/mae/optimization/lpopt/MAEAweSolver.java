package com.midedor.mae.optimization.lpopt;

import com.midedor.mae.optimization.miqpopt.MAEMIQPConstants;

import ilog.concert.IloException;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.cplex.IloCplex;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that contains the necessary methods to construct a Quadratic Programming model. <br>
 * The model generation uses ILOG CPLEX to solve the mathematical model
 */
public class MAEAweSolver implements MAEMIQPConstants {

	private static final Logger logger = LoggerFactory.getLogger(MAEAweSolver.class);

	/** The solution status message */
	private String solStatusMessage;

	/** IloCplex object that refers to the solver */
	private IloCplex cplex;

	/** The number of instantiated variables */
	private int varsCount = 0;

	/** Matrix of size [numOfVarTypes, numOfVarsByType] that contains the corresponding Cplex's start index/size to use when accessing the variable information through the <i>cplex</i> object */
	private int[][] colIndices;
	private int[][] colSizes;

	/** The matrix of objects used to Add columns to the model bu batch */
	private IloLPMatrix lpMatrix;
	/** The number of columns that will be used for batch enablement */
	private int COLUMN_BATCH_SIZE = 200000;
	/** The temporary list of columns */
	private ArrayList columnsList = new ArrayList(COLUMN_BATCH_SIZE);
	/** The overall objective function */
	private IloNumExpr objectiveTerm = null;
	/** The objective added to the model */
	private IloObjective objConstraint;

	public MAEAweSolver(int numVarTypes, int numConsTypes, int colBatSize) throws IloException {
		cplex = new IloCplex();
		// This capacity uses the field's starting value, because COLUMN_BATCH_SIZE is only
		// replaced below. The flush threshold reads the field at each call, so colBatSize still
		// governs when batches are flushed.
		columnsList = new ArrayList(COLUMN_BATCH_SIZE);
		colIndices = new int[numVarTypes][];
		colSizes = new int[numVarTypes][];
		// All variables become columns of this one matrix, so their column positions serve as the
		// indices the constraint builders use.
		lpMatrix = cplex.addLPMatrix();
		objectiveTerm = cplex.numExpr();
		// This value is the flush threshold checked in setColumnsInModel.
		COLUMN_BATCH_SIZE = colBatSize;
	}

	private void createMemoryForColumnType(int varType, int numVarByType) throws IloException {

		//Check if the memory for the column type has been created
		if(colIndices[varType] != null) {
			// The first call for a type fixes the array size. Later calls with a larger
			// numVarByType do not grow it, so instance must stay below the first size given.
			// createVariable passes 1, so if it comes first for a type, only instance 0 fits.
			return;
		}

		colIndices[varType] = new int[numVarByType];
		colSizes[varType] = new int[numVarByType];
		//Initialized memory
		for(int j=0;j<numVarByType;j++) {
			// Integer.MIN_VALUE marks an instance that has no variable yet. getVariableStartIndex
			// returns it as is, so using it as a column index fails.
			colIndices[varType][j] = Integer.MIN_VALUE;
			colSizes[varType][j] = Integer.MIN_VALUE;
		}
	}

	/**
	 * Creates a variable with lower and upper bounds and also a name. <br>
	 * It also assign the index of this variable in the model that is constructed
	 * 
	 * @param numIntervals
	 *            the number periods to consider for this variable
	 * @param lb
	 *            the lower bound
	 * @param ub
	 *            the upper bound
	 * @param varType
	 *            the variable type
	 * @param instance
	 *            the species index
	 * @param intervalName
	 *            The period name array
	 */
	public void createArrayVariable(String name, int instance, int numIntervals, double[] lb, double[] ub, int varType, int numVarByType, String[] intervalName, boolean normalBounds) throws IloException {

		//Creates the memory for the variable type
		createMemoryForColumnType(varType, numVarByType);

		//Create variable
		IloNumVar[] varArray = null;
		String[] varNames = null;
		// intervalName needs at least numIntervals entries.
		if(intervalName != null) {
			varNames = new String[numIntervals];
			for(int t=0;t<numIntervals;t++) {
				varNames[t] = name+"("+intervalName[t]+")"; 
			}
			if(normalBounds) {
				// With normalBounds the lb and ub arrays are ignored, so they may be null. The
				// bounds become 0 and Double.MAX_VALUE.
				varArray = cplex.numVarArray(numIntervals, 0, Double.MAX_VALUE, varNames);
			} else {
				varArray = cplex.numVarArray(numIntervals, lb, ub, varNames);
			}
		} else {
			if(normalBounds) {
				varArray = cplex.numVarArray(numIntervals, 0, Double.MAX_VALUE);
			} else {
				varArray = cplex.numVarArray(numIntervals, lb, ub);
			}
		}

		// This start index is the column position the variable will get in lpMatrix. It holds only
		// because every variable goes through addColumnToBatch in creation order and addCols
		// appends, so the start indices of a type and instance follow creation order.
		colIndices[varType][instance] = varsCount;
		colSizes[varType][instance] = numIntervals;
		// varsCount advances by the real array length. For example, three intervals created at
		// start 10 put the next variable at 13.
		varsCount += varArray.length;
		for(int t=0;t<numIntervals;t++) {
			addColumnToBatch(varArray[t]);
		}
		varArray = null;
	}

	/**
	 * Creates a variable
	 */
	public void createVariable(String name, int instance, double lb, double ub, int varType) throws IloException {

		//Creates the memory for the variable type
		createMemoryForColumnType(varType, 1);

		IloNumVar var = null;

		//Create variable
		var = cplex.numVar(lb, ub, name);
		IloNumVar[] vars = new IloNumVar[1];
		vars[0] = var;
		colIndices[varType][instance] = varsCount;
		colSizes[varType][instance] = 1;
		varsCount++;
		addColumnToBatch(vars[0]);

		//Reset values
		var = null;
		vars = null;
	}

	/**
	 * Obtain the start index of the column generated in Cplex that corresponds to a certain decision variable. 
	 * @param varType The decision variable type
	 * @param instance The instance of the decision variable type
	 * @return The start index, Integer.MIN_VALUE if no memory exists for the variable type.
	 * @throws IloException Thrown by Cplex if there is problems while getting the variable
	 */
	public int getVariableStartIndex(int varType, int instance) throws IloException {
		if(colIndices[varType] == null) {
			return Integer.MIN_VALUE;
		}
		// A varType or instance outside the allocated arrays throws
		// ArrayIndexOutOfBoundsException.
		return colIndices[varType][instance];
	}

	/*
	 * Adds a new column to the columnList. If the column list is full, it adds the columns to the model
	 * and resets the batch.
	 */
	private void addColumnToBatch(IloNumVar var) throws IloException {

		columnsList.add(var);
		setColumnsInModel(false);

	}

	public void setColumnsInModel(boolean forceColsToModel) throws IloException {

		// Columns sit in columnsList until the batch is full or a flush is forced. Index lookups
		// through lpMatrix.getNumVar only see flushed columns, so call setColumnsInModel(true)
		// after the last variable and before building constraints or reading values. A forced
		// flush with an empty list does nothing.
		if(columnsList.size() >= COLUMN_BATCH_SIZE || forceColsToModel) {
			IloNumVar[] varArray = null;
			if(columnsList.size() > 0) { 
				varArray = (IloNumVar[]) columnsList.toArray(new IloNumVar[0]);
				if(varArray != null) {
					lpMatrix.addCols(varArray);
				}
				columnsList.clear();
				varArray = null;
			}
		}
	}

	/**
	 * Adds a lower elasticity expression into the model as follows. <br><br>
	 * <b>S + E &ge; &Lambda;</b> where: <br>
	 * S = The minimum slack variable <br>
	 * E = The elasticity variable <br>
	 * &Lambda; = The minimum elasticity bound<br>
	 * @param varElasMinSlIndex The index of the minimum slack variable in the LPMatrix model
	 * @param minElas The minimum elasticity bound value
	 * @param constraintName The constraint name
	 * @param varElasIndex The index of the elasticity variable in the LPMatrix model
	 */
	public void addLowerElasNumExpr(int varElasMinSlIndex, double minElas,
			String constraintName, int varElasIndex) throws IloException {
		//Obtain the slack intersection with the elasticity
		IloNumExpr lowerElasExpr = lpMatrix.getNumVar(varElasMinSlIndex);
		lowerElasExpr = cplex.sum(lowerElasExpr,lpMatrix.getNumVar(varElasIndex));

		//Add constraint
		if(constraintName != null) {
			// Double.MAX_VALUE as the upper limit leaves S + E bounded only from below.
			cplex.addRange(minElas, lowerElasExpr, Double.MAX_VALUE,  constraintName);
		} else {
			cplex.addRange(minElas, lowerElasExpr, Double.MAX_VALUE);
		}

		lowerElasExpr = null;
	}

	/**
	 * Adds a normalized expression into the model as follows. <br><br>
	 * <b>&sum;<sub>j &isin; T</sub> DV(i,j) = 1.0</b> where: <br>
	 * DV(i,j) = The decision variable (i,j)<br>
	 * T = The number of distribution types
	 * @param varCompWgtIndex The index of the variable in the LPMatrix model (first appearance of the variable)
	 * @param size the number of segments to consider
	 * @param constraintName The constraint name
	 */
	public void addNormalizeWgtNumExpr(int varCompWgtIndex, int size, String constraintName) throws IloException {
		//Obtain the first equation variable
		IloNumExpr normalizeWgtExpr = lpMatrix.getNumVar(varCompWgtIndex);

		//Add the remaining variables to the equation
		for(int i=1;i<size;i++) {
			// The weights must be consecutive columns starting at varCompWgtIndex. The first
			// variable is always included, even when size is 0 or 1.
			normalizeWgtExpr = cplex.sum(normalizeWgtExpr,lpMatrix.getNumVar(varCompWgtIndex+i));
		}

		//Add constraint
		if(constraintName != null) {
			cplex.addRange(1.0,normalizeWgtExpr,1.0,constraintName);
		} else {
			cplex.addRange(1.0,normalizeWgtExpr,1.0);
		}

		normalizeWgtExpr = null;

	}

	/**
	 * Adds a predicted occupancy equation into the model as follows. <br><br>
	 * <b>r<sub>i</sub> = &sum;<sub>j &isin; T</sub> P<sub>j</sub>DV(i,j)</b> where: <br>
	 * DV(i,j) = The decision variable (i,j)<br>
	 * P<sub>j</sub> = The predicted occupancy of type &isin; T.<br>
	 * r<sub>i</sub> = The predicted richness for species <i>i</i><br>
	 * T = The number of distribution types
	 * @param varPredRateIndex The index of the occupancy rate variable (variable of equation)
	 * @param varCompWgtIndex The indices of the distribution type variables in the LPMatrix model (set of variables of equation)
	 * @param adjustedPRate The set of predicted occupancy types (coefficients of the constraints)
	 * @param constraintName The constraint name
	 */
	public void addPredRateNumExpr(int varPredRateIndex, int[] varCompWgtIndex, double[] adjustedPRate, String constraintName) throws IloException {
		//Obtain the first equation variable
		IloNumExpr predRateExpr = lpMatrix.getNumVar(varPredRateIndex);

		//Add the remaining variables to the equation
		for(int i=0;i<varCompWgtIndex.length;i++) {
			// Moving the sum to the left side gives r - sum of P_j*DV(i,j) = 0. adjustedPRate
			// needs at least as many entries as varCompWgtIndex.
			predRateExpr = cplex.diff(predRateExpr,cplex.prod(lpMatrix.getNumVar(varCompWgtIndex[i]),adjustedPRate[i]));
		}

		//Add constraint
		if(constraintName != null) {
			cplex.addRange(0, predRateExpr, 0, constraintName);
		} else {
			cplex.addRange(0, predRateExpr, 0);
		}

		predRateExpr = null;

	}

	/**
	 * Adds a center elasticity expression into the model as follows. <br><br>
	 * <b>&sum;<sub>i</sub>E(i)D(i) - C&sum;<sub>i</sub>D(i) = 0</b> where: <br>
	 * E(i) = The elasticity variable i <br>
	 * D(i) = The base demand for element i <br>
	 * C = The center value <br>
	 * @param varElasIndex The indices of the elasticity variables in the LPMatrix model
	 * @param baseDemand The base demand
	 * @param centerValue The center value
	 * @param constraintName The constraint name used
	 */
	public void addCenterElasNumExpr(ArrayList varElasIndex, ArrayList baseDemand, double centerValue, String constraintName) throws IloException {
		//Base equation
		IloNumExpr centerElasExpr = cplex.numExpr();
		double totDemand = 0;
		//Add constraint elements
		for(int i=0; i < baseDemand.size(); i++) {	
			// varElasIndex and baseDemand are parallel lists holding Integer and Double, and the
			// loop runs over baseDemand's size. For example, demands 2 and 3 with center 0.5 give
			// 2*E1 + 3*E2 - 2.5 = 0.
			centerElasExpr = cplex.sum(centerElasExpr,cplex.prod(lpMatrix.getNumVar(((Integer)varElasIndex.get(i)).intValue()),((Double) baseDemand.get(i)).doubleValue()));
			totDemand += ((Double) baseDemand.get(i)).doubleValue();
		}
		// The constant goes into the expression, so the range stays at [0, 0]. With an empty list,
		// the constraint reduces to 0 = 0.
		centerElasExpr = cplex.diff(centerElasExpr, totDemand * centerValue);

		//Add constraint
		if(constraintName != null) {
			cplex.addRange(0, centerElasExpr, 0, constraintName);
		} else {
			cplex.addRange(0, centerElasExpr, 0);
		}

		//Reset values
		centerElasExpr = null;
	}

	/**
	 * Adds an expression to calculate the element distance into the linear model as follows. <br><br>
	 * <b>d<sub>x</sub> - El<sub>x</sub> + El<sub>(x-1)</sub> = 0; </b> where: <br>
	 * d<sub>x</sub> = The distance variable<br>
	 * El<sub>x</sub> = The elasticity variable x. <br>
	 *
	 * @param varElasIndex The index of the variable in the LPMatrix model that represents the elasticity x
	 * @param varDistIndex The index of the variable in the LPMatrix model that represents the distance
	 * @param constraintName The constraint name used
	 */
	public void addDistSepNumExpr(int varElasIndex, int varDistIndex, String constraintName) throws IloException {
		//Obtain the first distance variable
		IloNumExpr distSepExpr = lpMatrix.getNumVar(varDistIndex);

		//Add all segments
		distSepExpr = cplex.diff(distSepExpr,lpMatrix.getNumVar(varElasIndex));
		// The previous elasticity must be the column just before varElasIndex, so varElasIndex
		// must be at least 1.
		distSepExpr = cplex.sum(distSepExpr,lpMatrix.getNumVar(varElasIndex-1));

		//Add constraint
		if(constraintName != null) {
			cplex.addRange(0, distSepExpr,0,constraintName);
		} else {
			cplex.addRange(0, distSepExpr,0);
		}

		distSepExpr = null;

	}

	/**
	 * Adds an expression to fix the elasticity value into the linear model as follows. <br><br>
	 * <b>El + Z<sup>+</sup> - Z<sup>-</sup> = F; </b> where: <br>
	 * El = The elasticity variable<br>
	 * Z<sup>+</sup>, Z<sup>-</sup> = The positive and negative deviation variables<br>
	 * F = The fixed elasticity value<br>
	 *
	 * @param varElasIndex The index of the elasticity variable in the LPMatrix model
	 * @param varZElasP The index of the positive deviation variable in the LPMatrix model
	 * @param varZElasM The index of the negative deviation variable in the LPMatrix model
	 * @param fixedElas The fixed elasticity value
	 * @param constraintName The constraint name used
	 */
	public void addFixedElasNumExpr(int varElasIndex, int varZElasP, int varZElasM, double fixedElas, String constraintName) throws IloException {
		//Obtain the fixed elas variable
		IloNumExpr fixedElasExpr = lpMatrix.getNumVar(varElasIndex);

		//Add all fixed variables
		fixedElasExpr = cplex.sum(fixedElasExpr,lpMatrix.getNumVar(varZElasP));
		fixedElasExpr = cplex.diff(fixedElasExpr,lpMatrix.getNumVar(varZElasM));

		//Add constraint
		if(constraintName != null) {
			// Equal lower and upper limits make this an equality to fixedElas.
			cplex.addRange(fixedElas, fixedElasExpr, fixedElas,constraintName);
		} else {
			cplex.addRange(fixedElas, fixedElasExpr, fixedElas);
		}

		fixedElasExpr = null;
	}

	/**
	 * Adds an expression to bound the element distance by the minimum distance into the linear model as follows. <br><br>
	 * <b>d<sub>x</sub> - mD &le; 0; </b> where: <br>
	 * d<sub>x</sub> = The distance variable<br>
	 * <b>mD</b> = The minimum distance variable.<br>
	 *
	 * @param varDistIndex The index of the variable in the LPMatrix model that represents the distance
	 * @param varMinDistIndex The index of the variable in the LPMatrix model that represents the minimum distance for the set of distance measurements
	 * @param constraintName The constraint name used
	 */
	public void addMinSepNumExpr(int varDistIndex, int varMinDistIndex, String constraintName) throws IloException {
		//Obtain the distance variable
		IloNumExpr minSepExpr = lpMatrix.getNumVar(varDistIndex);

		//Add the remaining variables (no need for iterator since there is only 1 variable)
		minSepExpr = cplex.diff(minSepExpr,lpMatrix.getNumVar(varMinDistIndex));

		//Add constraint
		if(constraintName != null) {
			// -Double.MAX_VALUE as the lower limit leaves only the upper bound d - mD <= 0.
			cplex.addRange(-Double.MAX_VALUE, minSepExpr, 0,constraintName);
		} else {
			cplex.addRange(-Double.MAX_VALUE, minSepExpr, 0);
		}

		minSepExpr = null;

	}

	/**
	 * Adds a term to the objective expression as follows. <br><br>
	 * <b>z = z + (r<sub>x</sub> - p<sub>x</sub>) <sup>2</sup></b> <br>
	 * r<sub>x</sub> = The predicted rate variable <br>
	 * p<sub>x</sub> = The given predicted rate value
	 */
	public void buildObjectiveTerm(int varPredRateIndex, double predRate) throws IloException {

		//Define the main expression
		IloNumExpr objectiveExpr = lpMatrix.getNumVar(varPredRateIndex);
		objectiveExpr = cplex.diff(objectiveExpr, predRate);
		// Terms accumulate into a new expression each time. For example, r = 0.4 and p = 0.3 add
		// 0.01 at that point. setObjective uses the expression built so far, and later terms
		// rebind objectiveTerm without touching the objective already added.
		objectiveTerm = cplex.sum(objectiveTerm,cplex.square(objectiveExpr));
	}

	/**
	 * Adds the defined objective function to the model reflecting if it should be maximized or minimized
	 * 
	 * @param objMaxSense A true flag indicates that the objective function must be maximized, otherwise minimized
	 * @param modelName The name of the objective function
	 * @throws IloException Thrown by cplex if there is an error adding the objective function
	 */
	public void setObjective(boolean objMaxSense, String modelName) throws IloException {

		if(objMaxSense) {
			objConstraint = cplex.addObjective(IloObjectiveSense.Maximize, objectiveTerm, modelName);
		} else {
			objConstraint = cplex.addObjective(IloObjectiveSense.Minimize, objectiveTerm, modelName);
		}

	}

	/**
	 * Solves the QP using CPLEX
	 * @param lpFileGeneration A flag that specifies if a .lp file will be generated for the model
	 * @return An ArrayList where
	 * <li>The first element contains a boolean variable <i>true</i> if solution exists, <i>false</i> otherwise</li>
	 * <li>The second element contains the solution status message</li>
	 * @throws An exception if an IO exception occurs while generating the model's .lp file
	 */
	public ArrayList solveQP(boolean lpFileGeneration) throws Exception {

		//Write the .lp file
		FileOutputStream solveOutput = null;
		OutputStream previousOut = cplex.output();
		// A failed export is only logged and the solve still runs. Both files are written relative
		// to the working directory. A FileNotFoundException from opening the output file is not an
		// IloException, so it leaves this method.
		try {
			if(lpFileGeneration == true) {

				//Export model to file
				cplex.exportModel("awe.lp");

				//Change output stream format
				solveOutput = new FileOutputStream("CplexOutput.txt");
				cplex.setOut(solveOutput);
			}
		} catch (IloException e) {
			logger.error("Exception while writing AWE CplexOutput.txt or awe.lp file:", e);
		}

		boolean solutionFound;
		// The output file is closed even when solve throws.
		try {
			solutionFound = cplex.solve();
		} finally {
			if (solveOutput != null){
				cplex.setOut(previousOut);
				solveOutput.close();
			}
		}

		//Get the solution status message to be set
		IloCplex.CplexStatus cplexStatus = cplex.getCplexStatus();
		// An Unknown status is reported with a readable message, and any other status with its
		// enum name.
		if (cplexStatus.equals(IloCplex.CplexStatus.Unknown)) {
			solStatusMessage = "The optimization problem does not have a solution."; 
		} else {
			solStatusMessage = cplexStatus.toString();
		} 

		ArrayList solutionStatus = new ArrayList();
		// The list holds a Boolean first and the status message String second, and callers cast
		// them in that order.
		solutionStatus.add(solutionFound);
		solutionStatus.add(solStatusMessage);
		//Reset values
		cplexStatus = null;

		return solutionStatus;
	}    

	/**
	 * Sets a custom output FileOutputStream for the CPLEX solver.
	 * @param solveOutput The custom FileOutputStream to use.
	 * @throws IloException Thrown by Cplex when adding the output stream.
	 */
	public void setOutputFile(FileOutputStream solveOutput) throws IloException {
		cplex.setOut(solveOutput);
	}

	/**
	 * Obtain all the decision variable values from the current solution
	 * @return An array with the variable values from the current solution
	 * @throws IloException 
	 */
	public double[] getVariablesValues() throws IloException {
		double[] varValues = null;
		//Get values
		varValues = cplex.getValues(lpMatrix);
		return varValues;
	}

	/**
	 * Obtain the decision variable values from the current solution based on a certain given distribution variable type in the model
	 * @param distVarType The distribution variable type
	 * @param numVar The number of distribution variables by type
	 * @param totalSize The sum of the distribution variables for this variable type
	 * @return An array with the variable values from the current solution for the required set of distribution variables
	 * @throws IloException 
	 */
	public double[] getVariablesValues(int distVarType, int[] numVar, int totalSize) throws IloException {
		double[] solVaues = new double[totalSize];

		//Save variables in a collection array
		ArrayList<IloNumVar> colArray = new ArrayList<>();
		// Values are concatenated in instance order, numVar[i] columns per instance. getValues
		// replaces the array allocated above, so the result length is the sum of numVar, whatever
		// totalSize says.
		for(int i=0;i<numVar.length;i++) {
			int varIndex = getVariableStartIndex(distVarType, i);
			for(int j=varIndex; j < varIndex+numVar[i]; j++) {
				colArray.add(lpMatrix.getNumVar(j));
			}
		}

		IloNumVar[] varArray = colArray.toArray(new IloNumVar[0]);

		//Get values
		solVaues = cplex.getValues(varArray);

		return solVaues;
	}

	/**
	 * Obtain the decision variable values from the current solution based on a certain given instance.
	 * @param compWgtVarType The base decision variable type
	 * @param instance The instance to obtain
	 * @param totalSize The number of variables being requested
	 * @return An array with the variable values from the current solution for the required species
	 * @throws IloException 
	 */
	public double[] getVariablesValues(int compWgtVarType, int instance, int totalSize) throws IloException {
		double[] solVaues = new double[totalSize];

		//Save variables in a collection array
		ArrayList<IloNumVar> colArray = new ArrayList<>();
		int varIndex = getVariableStartIndex(compWgtVarType, instance);

		// totalSize consecutive columns are read from the instance's start index. An instance that
		// was never created starts at Integer.MIN_VALUE, and the lookup fails.
		for(int j=varIndex; j < varIndex+totalSize; j++) {
			colArray.add(lpMatrix.getNumVar(j));
		}

		IloNumVar[] varArray = colArray.toArray(new IloNumVar[0]);

		//Get values
		solVaues = cplex.getValues(varArray);

		return solVaues;
	}

	/**
	 * Obtain the objective solution value
	 * @return The objective function value
	 * @throws IloException Thrown by Cplex while getting the info from the objective function
	 */
	public double getObjectiveValue() throws IloException {
		return cplex.getObjValue();
	}

	/**
	 * Sets the advanced CPLEX property into the model
	 * @param advancedOptions The CPLEX advanced option list to be set
	 * @param paramValue The parameter value for the <code>advancedOptions</code> list
	 */
	public void setCPLEXOptions(String advancedOptions[], String paramValue[]) {

		String param = null;
		String option = null;
		// paramValue must be at least as long as advancedOptions. The option name is tried against
		// IntParam, BooleanParam, DoubleParam and StringParam in that order, and the first class
		// with a matching field wins.
		for(int i=0; i<advancedOptions.length; i++){
			option = advancedOptions[i];
			param = paramValue[i];
			Field fld = null;
			int optionVal = 0;
			try {
				// First, try the option as an IntParam.
				fld = IloCplex.IntParam.class.getField(option);
				// A value that does not parse, such as "1.5" for an IntParam, throws
				// NumberFormatException. The outer catch logs it, and the option is skipped
				// without trying the other parameter types.
				optionVal = Integer.parseInt(param);
				setCplexIntParam(option, optionVal);

			} catch(NoSuchFieldException eInt) {
				try {
					// If option isn't an IntParam, try BooleanParam.
					fld = IloCplex.BooleanParam.class.getField(option);
					setCplexBooleanParam(option, parseBoolean(param));

				} catch(NoSuchFieldException eBoolean) {
					try {
						// This time, try DoubleParam.
						fld = IloCplex.DoubleParam.class.getField(option);
						setCplexDoubleParam(option, Double.parseDouble(param));

					} catch(NoSuchFieldException eDouble) {
						try {
							// Now try StringParam
							fld = IloCplex.StringParam.class.getField(option);
							setCplexStringParam(option, param);

						} catch(NoSuchFieldException e) {
							// Unsupported options are skipped
							String errMsg = "Option " + option + " is not a supported CPLEX parameter.";
							logger.warn(errMsg);
						} catch(Exception ex) {
							//Ignore options that cannot be set
						}

					} catch(Exception ex) {
						//Ignore options that cannot be set
					}

				} catch(Exception ex) {
					//Ignore options that cannot be set
				}

			} catch(Exception ex) {
				logger.warn("Invalid value " + param + " for CPLEX option " + option, ex);
			}
		}
	}

	/*
	 * Actually sets the advanced IntParam option.
	 * 
	 * @param param name of the advanced IntParam to be set
	 * @param val value to set the parameter to.
	 */
	private void setCplexIntParam(String param, int val) {
		IloCplex.IntParam intParam = null;
		try {
			// The parameter constants are public static fields, so get(null) reads them without an
			// instance. Any failure here is logged and the parameter stays unchanged.
			intParam = (IloCplex.IntParam)IloCplex.IntParam.class.getField(param).get(null);
			cplex.setParam(intParam, val);

		} catch(Exception ex) {
			String errMsg = "Error attempting to set IloCplex.IntParam." + param
					+ " to value " + val + ": " + ex;
			logger.warn(errMsg);
		}
	}

	/*
	 * Actually sets the advanced DoubleParam option.
	 * 
	 * @param param name of the advanced DoubleParam to be set
	 * @param val value to set the parameter to.
	 */
	private void setCplexDoubleParam(String param, double val) {
		try {
			cplex.setParam((IloCplex.DoubleParam)IloCplex.DoubleParam.class.getField(param).get(null), val);

		} catch(Exception ex) {
			String errMsg = "Error attempting to set IloCplex.StringParam." + param
					+ " to value " + val + ": " + ex;
		}
	}

	/*
	 * Actually sets the advanced BooleanParam option.
	 * 
	 * @param param name of the advanced BooleanParam to be set
	 * @param val value to set the parameter to.
	 */
	private void setCplexBooleanParam(String param, boolean val) {
		try {
			cplex.setParam((IloCplex.BooleanParam)IloCplex.BooleanParam.class.getField(param).get(null), val);

		} catch(Exception ex) {
			String errMsg = "Error attempting to set IloCplex.StringParam." + param
					+ " to value " + val + ": " + ex;
		}
	}

	/*
	 * Actually sets the advanced StringParam option.
	 * 
	 * @param param name of the advanced StringParam to be set
	 * @param val value to set the parameter to.
	 */
	private void setCplexStringParam(String param, String val) {
		try {
			cplex.setParam((IloCplex.StringParam)IloCplex.StringParam.class.getField(param).get(null), val);

		} catch(Exception ex) {
			String errMsg = "Error attempting to set IloCplex.StringParam." + param
					+ " to value " + val + ": " + ex;
		}
	}

	/*
	 * Parse the string argument as a boolean. The boolean returned represents
	 * the value true if the string argument is equal, ignoring case, to "true";
	 * otherwise a false is returned.
	 * 
	 * @param val String object to parse
	 * @return boolean equivalent of String object
	 */
	private boolean parseBoolean(String val) throws IloException {

		// Only "true" in any letter case gives true, and every other string gives false. A null
		// value throws NullPointerException, which setCPLEXOptions catches and then skips that
		// option.
		return (val.toUpperCase().equals("TRUE"));
	}      

	/**
	 *  Method to impose a cleaning of all the model elements
	 */
	public void destroy() throws IloException {
		solStatusMessage = null;
		colIndices = null;
		colSizes = null;
		lpMatrix = null;
		columnsList = null;
		objectiveTerm = null;
		objConstraint = null;
		//Finally
		cplex.end();
		// end() releases the solver's native resources, so this object cannot be used afterwards,
		// and a second destroy call fails on the null cplex.
		cplex = null;
	}
}
