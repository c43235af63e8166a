package com.midedor.mae.optimization.qpopt;

import com.midedor.mae.optimization.miqpopt.MAEMIQPConstants;
import com.midedor.mae.optimization.miqpopt.MAEMIQPOptException;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloLQNumExpr;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloQuadNumExprIterator;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class constructs Outer Loop(Quadratic) Objective equation and constraints and solves
 * Optimization problem with given bounds By using IBM Ilog Cplex Solver.
 */
public class MAEQPSolver extends IloCplex implements MAEMIQPConstants {

	private static final Logger logger = LoggerFactory.getLogger(MAEQPSolver.class);

	private String solStatusMessage;

	private IloCplex cplex = null;

	/**
	 * varsCount is the number of columns created so far, counted in the order they are queued.
	 * columnsList is flushed first in, first out, so a column's position in lpMatrix equals the
	 * varsCount value when it was created. Every index passed to lpMatrix.getNumVar, setNZs or the
	 * result getters is such a value.
	 */
	private int varsCount = 0; // For indexing the variables in the LP Matrix

	/**
	 * Counts only rows made by addGe, addLe and addEq, which go into lpMatrix. Constraints added
	 * through addConstraint or cplex.addRange are model ranges beside the LP matrix. They are not
	 * counted and have no row index here.
	 */
	private int consCount = 0; // For indexing the constraints in the LP Matrix

	/**
	 * Slots start at Integer.MIN_VALUE so an instance never created can be told apart from column
	 * 0.
	 */
	private int[][] colIndices = null; // Stores actual IDs of all NumVar(Column) cplex

	private int[][] colSizes = null; // Stores sizes of all NumVar(Column) cplex

	private int[][][] colMatIndices = null; // Stores actual IDs of multi-dimensional
	// NumVar(Column) cplex

	private int[][][] colMatSizes = null; // Stores sizes of multi-dimensional NumVar(Colum) cplex

	/**
	 * Holds lpMatrix row positions, with Integer.MIN_VALUE for instances never created.
	 */
	private int[][] rowIndices = null; // Stores actual IDs of all IloRange(Row) cplex

	private int[][] rowSizes = null; // Stores sizes of all IloRange(Row) cplex

	private int[][][] rowMatIndices = null; // Stores actual IDs of multi-dimensional IloRange(Row)
	// cplex

	private int[][][] rowMatSizes = null; // Stores sizes of multi-dimensional IloRange(Row)

	private IloLPMatrix lpMatrix = null; // For storing the values in the LP Matrix

	private int[] rowids = null; // Stores Row IDs of all variables in the LP Matrix

	private int[] colids = null; // Stores Column IDs of all variables in the LP Matrix

	private double[] coeff = null; // Stores coefficient values of all variables in the
	// LP Matrix

	private int numNZs; // number of non-zeros elements entered in the LP Matrix

	/**
	 * Size of the rowids, colids and coeff buffer; a full buffer goes to lpMatrix in one setNZs
	 * call.
	 */
	private int MAX_NUM_NZS = 5000;

	private int COLUMN_BATCH_SIZE = 200000;

	/**
	 * Columns wait here until setColumnsInModel adds them to lpMatrix. A column cannot be fetched
	 * by index until its batch has been flushed.
	 */
	private ArrayList columnsList = new ArrayList(COLUMN_BATCH_SIZE);

	private IloNumExpr objectiveTerm = null;

	private IloNumExpr[] obSubTerm = null;

	private IloNumExpr[][] objectivePriceTerm = null;
	
	private IloNumExpr[][] objectiveDmdRFTerm = null;

	private IloNumExpr[][] objectiveDemandTerm = null;

	private IloNumExpr[][][] objectiveMenuImpTerm = null;

	private IloNumExpr objectiveResPenTerm = null;
	
	private IloNumExpr[] objectiveUpPenTerm = null;

	private IloNumExpr[][] objectiveCrossDFUTerm = null;
	
	private IloNumExpr[][] objectiveVNTPenaltyTerm = null;

	private IloObjective objConstraint = null;

	private IloNumExpr[][] demandVariable = null;

	private IloNumExpr[][] bookVariable = null;

	private boolean problemIsQP;

	private boolean solStatus = true;

	private ArrayList columnsArrList = new ArrayList();

	private int columnsArrSize = 0;
	
	private IloNumExpr[][] objectiveDFUDemandTerm = null;

	private IloNumExpr[][] objectiveAcceptedBookingsTerm = null;

	private IloNumExpr[][] objectiveCrossPenaltyTerm = null;
	
	/**
	 * Operation codes: 0 adds, 1 subtracts, 2 multiplies, 3 adds the square, and any other value
	 * adds.
	 */
	private final int addExpr = 0, subExpr = 1, mulExpr = 2, sqExpr = 3;
	
	private static double time1 = 0, time2 = 0, time3 = 0, time4 = 0, time5 = 0, time6 = 0,
			time7 = 0, time8 = 0;
	
	/**
	 * Power-of-ten exponents for the perturbation retries; the low end is replaced in the
	 * constructor.
	 */
	private int PERTUBATION_VALUE_LOW = -10;
	private int PERTUBATION_VALUE_HIGH = -3;
	private int PERTUBATION_STEP_SIZE = 1;

	/**
	 *
	 * @param numVarTypes
	 * @param numConsTypes
	 * @param numMatVarTypes
	 * @param numMatConTypes
	 * @param numObj
	 * @param numDfu
	 * @param numPkg
	 * @param colBatSize
	 * @param cplexFeasibilityTolerance 
	 * @throws IloException
	 */
	public MAEQPSolver(int numVarTypes, int numConsTypes, int numMatVarTypes, int numMatConTypes,
			int numObj, int numDfu, int numPkg, int colBatSize, int cplexFeasibilityTolerance) throws IloException {
		cplex = new IloCplex();
		columnsList = new ArrayList(COLUMN_BATCH_SIZE);
		colIndices = new int[numVarTypes][];
		colSizes = new int[numVarTypes][];

		colMatIndices = new int[numMatVarTypes][][];
		colMatSizes = new int[numMatVarTypes][][];

		rowMatIndices = new int[numMatConTypes][][];
		rowMatSizes = new int[numMatConTypes][][];

		rowIndices = new int[numConsTypes][];
		rowSizes = new int[numConsTypes][];

		rowids = new int[MAX_NUM_NZS];
		colids = new int[MAX_NUM_NZS];
		coeff = new double[MAX_NUM_NZS];

		// All columns and every addGe, addLe and addEq row live in this matrix, so their positions
		// are the indices kept in the bookkeeping arrays.
		lpMatrix = cplex.addLPMatrix();

		objectiveTerm = cplex.numExpr();
		objectiveResPenTerm = cplex.numExpr();

		obSubTerm = new IloNumExpr[numObj];

		// Assigned after columnsList was created at the default size. An ArrayList capacity is
		// only a starting size, so when to flush is decided by colBatSize alone.
		COLUMN_BATCH_SIZE = colBatSize;

		for (int i = 0; i < numObj; i++) {
			obSubTerm[i] = cplex.numExpr();
		}

		objectivePriceTerm = new IloNumExpr[numDfu][];
		objectiveDemandTerm = new IloNumExpr[numDfu][];

		objectiveMenuImpTerm = new IloNumExpr[numPkg][][];

		demandVariable = new IloNumExpr[numDfu][];
		bookVariable = new IloNumExpr[numDfu][];

		objectiveAcceptedBookingsTerm = new IloNumExpr[numDfu][];

		objectiveDFUDemandTerm = new IloNumExpr[numDfu][];

		objectiveCrossDFUTerm = new IloNumExpr[numDfu][];

		objectiveVNTPenaltyTerm = new IloNumExpr[numPkg][];
		
		objectiveCrossPenaltyTerm = new IloNumExpr[numDfu][];
		
		// cplexFeasibilityTolerance becomes the starting power-of-ten exponent for perturbation
		// retries, so -10 gives a first shift based on 1e-10. PERTUBATION_VALUE_HIGH stays -3, so
		// any value above -3 means no retry is tried at all.
		PERTUBATION_VALUE_LOW = cplexFeasibilityTolerance;

	}

	/**
	 *
	 * @param varType
	 * @param numVarByType
	 * @throws IloException
	 */
	private void createMemoryForColumnType(int varType, int numVarByType) throws IloException {
		// The first call for a type fixes the length; later calls, even with a larger size, reuse
		// it. Every instance must be below the first size given.
		if (colIndices[varType] != null) {
			// reuse existing array whenever possible...
			return;
		}
		colIndices[varType] = new int[numVarByType];
		colSizes[varType] = new int[numVarByType];
		for (int j = 0; j < numVarByType; j++) {
			colIndices[varType][j] = Integer.MIN_VALUE;
			colSizes[varType][j] = Integer.MIN_VALUE;
		}

	}

	/**
	 *
	 * @param varMatType
	 * @param numInstance
	 * @throws IloException
	 */
	private void createMemoryForMatColumnType(int varMatType, int numInstance) throws IloException {
		// The first numInstance for a matrix type bounds every later instance.
		if (colMatIndices[varMatType] != null) {
			// reuse existing arrays whenever possible...
			return;
		}
		colMatIndices[varMatType] = new int[numInstance][];
		colMatSizes[varMatType] = new int[numInstance][];
	}

	/**
	 *
	 * @param varMatType
	 * @param firstInstance
	 * @param secondInstance
	 * @throws IloException
	 */
	private void createMemoryForMatSDColumnType(int varMatType, int firstInstance,
			int secondInstance) throws IloException {
		// Called once per matrix row but allocates only on the first call, sized by the row count.
		if (colMatIndices[varMatType][firstInstance] != null) {
			return;
		}
		colMatIndices[varMatType][firstInstance] = new int[secondInstance];
		colMatSizes[varMatType][firstInstance] = new int[secondInstance];
		for (int j = 0; j < secondInstance; j++) {
			colMatIndices[varMatType][firstInstance][j] = Integer.MIN_VALUE;
			colMatSizes[varMatType][firstInstance][j] = Integer.MIN_VALUE;
		}
	}

	/**
	 *
	 * @param conMatType
	 * @param numInstance
	 * @throws IloException
	 */
	private void createMemoryForMatRowType(int conMatType, int numInstance) throws IloException {
		if (rowMatIndices[conMatType] != null) {
			return;
		}
		rowMatIndices[conMatType] = new int[numInstance][];
		rowMatSizes[conMatType] = new int[numInstance][];
	}

	/**
	 *
	 * @param conMatType
	 * @param firstInstance
	 * @param secondInstance
	 * @throws IloException
	 */
	private void createMemoryForMatSDRowType(int conMatType, int firstInstance, int secondInstance)
			throws IloException {
		// Allocates only on the first call for this instance, sized by the row count.
		if (rowMatIndices[conMatType][firstInstance] != null) {
			return;
		}
		rowMatIndices[conMatType][firstInstance] = new int[secondInstance];
		rowMatSizes[conMatType][firstInstance] = new int[secondInstance];
		for (int j = 0; j < secondInstance; j++) {
			rowMatIndices[conMatType][firstInstance][j] = Integer.MIN_VALUE;
			rowMatSizes[conMatType][firstInstance][j] = Integer.MIN_VALUE;
		}
	}

	/**
	 *
	 * @param consType
	 * @param numConsByType
	 * @throws IloException
	 */
	private void createMemoryForRowType(int consType, int numConsByType) throws IloException {
		if (rowIndices[consType] != null) {
			// reuse existing array whenever possible...
			return;
		}
		rowIndices[consType] = new int[numConsByType];
		rowSizes[consType] = new int[numConsByType];
		for (int j = 0; j < numConsByType; j++) {
			rowIndices[consType][j] = Integer.MIN_VALUE;
			rowSizes[consType][j] = Integer.MIN_VALUE;
		}
	}

	/**
	 *
	 * @param name
	 * @param instance
	 * @param numIntervals
	 * @param lb
	 * @param ub
	 * @param varType
	 * @param numVarByType
	 * @param intervalName
	 * @param normalBounds
	 * @param print
	 * @throws IloException
	 */
	public void createArrayVariable(String name, int instance, int numIntervals, double[] lb,
			double[] ub, int varType, int numVarByType, String[] intervalName, boolean normalBounds,
			boolean print) throws IloException {

		createMemoryForColumnType(varType, numVarByType);

		IloNumVar[] varArray = null;

		String[] varNames = null;

		if (intervalName != null) {
			varNames = new String[numIntervals];
			for (int t = 0; t < numIntervals; t++) {
				varNames[t] = name + "(" + intervalName[t] + ")";
			}
			// normalBounds ignores lb and ub and gives every interval [0, Double.MAX_VALUE];
			// otherwise lb and ub need numIntervals entries.
			if (normalBounds) {
				varArray = numVarArray(numIntervals, 0, Double.MAX_VALUE, varNames);
			} else {
				varArray = numVarArray(numIntervals, lb, ub, varNames);
			}
		} else {
			if (normalBounds) {
				varArray = numVarArray(numIntervals, 0, Double.MAX_VALUE);
			} else {
				varArray = numVarArray(numIntervals, lb, ub);
			}
		}

		// Records the first column: varsCount 40 and 12 intervals give start 40 and size 12, and
		// the next variable starts at 52.
		colIndices[varType][instance] = varsCount;

		colSizes[varType][instance] = numIntervals;

		varsCount += varArray.length;

		for (int t = 0; t < numIntervals; t++) {
			addColumnToBatch(varArray[t]);
		}

		varArray = null;
	}

	/**
	 * This method allocates memory to create CPLEX Matrix Variables. This can be done after getting
	 * a unique ID for Type of Matrix Variable from the calling program.
	 *
	 * @param name
	 * @param instance
	 * @param firstDimen
	 * @param secondDim
	 * @param varMatType
	 * @param numVarByType
	 * @param intName
	 * @throws IloException
	 */
	public void createMatrixVariable(String name, int instance, String[] firstDimen, int[] secondDim,
			int varMatType, int numVarByType, String[][] intName) throws IloException {
		int indexDfuPk = 0;
		int numDfuPk = secondDim.length;
		int numMatrixVars = 0;
		int index = 0;
		createMemoryForMatColumnType(varMatType, numVarByType);
		IloNumVar[][] matrixVariable = new IloNumVar[numDfuPk][];
		for (int i = 0; i < numDfuPk; i++) {
			numMatrixVars += secondDim[i];
		}
		// Only sizes the combined list. Every slot is overwritten below by the per-row variables,
		// so the queued columns are those of matrixVariable in row order.
		IloNumVar[] matVars = numVarArray(numMatrixVars, 0, Double.MAX_VALUE);
		for (indexDfuPk = 0; indexDfuPk < numDfuPk; indexDfuPk++) {
			matrixVariable[indexDfuPk] = numVarArray(secondDim[indexDfuPk], 0,
					Double.MAX_VALUE);
			createMemoryForMatSDColumnType(varMatType, instance, numDfuPk);
			// Rows are laid out back to back: varsCount 10 with secondDim {3, 2} gives row 0
			// columns 10 to 12 and row 1 columns 13 and 14.
			colMatIndices[varMatType][instance][indexDfuPk] = varsCount;
			colMatSizes[varMatType][instance][indexDfuPk] = secondDim[indexDfuPk];
			varsCount += matrixVariable[indexDfuPk].length;
			for (int j = 0; j < secondDim[indexDfuPk]; j++) {
				if (firstDimen != null) {
					// A null firstDimen leaves variables unnamed; otherwise intName must match
					// secondDim row by row.
					matrixVariable[indexDfuPk][j].setName(name + "." + firstDimen[indexDfuPk] + "("
							+ intName[indexDfuPk][j] + ")");
				}
				matVars[index++] = matrixVariable[indexDfuPk][j];
			}
		}

		for (int t = 0; t < matVars.length; t++) {
			addColumnToBatch(matVars[t]);
		}

		matVars = null;
		matrixVariable = null;
		index = 0;
	}

	/**
	 *
	 * @param name
	 * @param instance
	 * @param firstDimen
	 * @param secondDim
	 * @param varMatType
	 * @param numVarByType
	 * @param intName
	 * @throws IloException
	 */
	public void createBoolMatrixVariable(String name, int instance, String[] firstDimen,
			int[] secondDim, int varMatType, int numVarByType, String[][] intName)
			throws IloException {
		int indexDfuPk = 0;
		int numDfuPk = secondDim.length;
		int numMatrixVars = 0;
		int index = 0;

		createMemoryForMatColumnType(varMatType, numVarByType);

		IloIntVar[][] matrixVariable = new IloIntVar[numDfuPk][];

		for (int i = 0; i < numDfuPk; i++) {
			numMatrixVars += secondDim[i];
		}
		IloIntVar[] matVars = new IloIntVar[numMatrixVars];
		matVars = cplex.boolVarArray(numMatrixVars);
		for (indexDfuPk = 0; indexDfuPk < numDfuPk; indexDfuPk++) {
			matrixVariable[indexDfuPk] = cplex.boolVarArray(secondDim[indexDfuPk]);
			createMemoryForMatSDColumnType(varMatType, instance, numDfuPk);
			colMatIndices[varMatType][instance][indexDfuPk] = varsCount;
			colMatSizes[varMatType][instance][indexDfuPk] = secondDim[indexDfuPk];
			varsCount += matrixVariable[indexDfuPk].length;
			for (int j = 0; j < secondDim[indexDfuPk]; j++) {
				matVars[index++] = matrixVariable[indexDfuPk][j];
			}
		}

		for (int t = 0; t < matVars.length; t++) {
			addColumnToBatch(matVars[t]);
		}

		matVars = null;
		index = 0;
		// Naming works on the variable objects, so doing it after queuing does not change any
		// index.
		if (firstDimen != null) {
			for (int i = 0; i < numDfuPk; i++) {
				for (int w = 0; w < secondDim[i]; w++) {
					matrixVariable[i][w].setName(
							name + "." + firstDimen[i] + "(" + intName[i][w] + ")");
				}
			}
		}
	}

	/**
	 *
	 * @param name
	 * @param instance
	 * @param lb
	 * @param ub
	 * @param varType
	 * @throws IloException
	 */
	public void createVariable(String name, int instance, double lb, double ub, int varType)
			throws IloException {

		// A first call for this type allocates one slot, so only instance 0 fits unless the type
		// was allocated larger before.
		createMemoryForColumnType(varType, 1);

		IloNumVar var = null;

		var = numVar(lb, ub, name);

		IloNumVar[] vars = new IloNumVar[1];
		vars[0] = var;
		colIndices[varType][instance] = varsCount;
		colSizes[varType][instance] = 1;
		varsCount++;
		addColumnToBatch(vars[0]);
		var = null;
		vars = null;
	}

	/**
	 *
	 * @param Index
	 * @param size
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][] createPriceExpression(int Index, int size) throws IloException {
		// All three slot arrays get empty expressions, so later sums can accumulate into them.
		// Returns the whole price array.
		objectivePriceTerm[Index] = new IloNumExpr[size];
		objectiveDemandTerm[Index] = new IloNumExpr[size];
		objectiveDFUDemandTerm[Index] = new IloNumExpr[size];
		for (int i = 0; i < objectivePriceTerm[Index].length; i++) {
			objectivePriceTerm[Index][i] = cplex.numExpr();
		}
		for (int i = 0; i < objectiveDemandTerm[Index].length; i++) {
			objectiveDemandTerm[Index][i] = cplex.numExpr();
		}

		for (int i = 0; i < objectiveDFUDemandTerm[Index].length; i++) {
			objectiveDFUDemandTerm[Index][i] = cplex.numExpr();
		}

		return objectivePriceTerm;
	}

	/**
	 *
	 * @param Index
	 * @param size
	 * @throws IloException
	 */
	public void createPrDmdExpression(int Index, int size) throws IloException {
		// Slots stay null until an addDemand method fills them, and the build loops skip null
		// slots.
		objectivePriceTerm[Index] = new IloNumExpr[size];
		objectiveDemandTerm[Index] = new IloNumExpr[size];
	}
	
	public void initializeVNTPenaltyExpression(int Index, int size) throws IloException {
		objectiveVNTPenaltyTerm[Index] = new IloNumExpr[size];
		for (int i = 0; i < objectiveVNTPenaltyTerm[Index].length; i++) {
			objectiveVNTPenaltyTerm[Index][i] = cplex.numExpr();
		}
	}

	public void initializeCrossDFUExpression(int Index, int size) throws IloException {
		objectiveCrossDFUTerm[Index] = new IloNumExpr[size];
		for (int i = 0; i < objectiveCrossDFUTerm[Index].length; i++) {
			objectiveCrossDFUTerm[Index][i] = cplex.numExpr();
		}
	}

	public void initializeCrossPenaltyTerm(int Index, int size) throws IloException {
		objectiveCrossPenaltyTerm[Index] = new IloNumExpr[size];
		for (int i = 0; i < objectiveCrossPenaltyTerm[Index].length; i++) {
			objectiveCrossPenaltyTerm[Index][i] = cplex.numExpr();
		}
	}

	public void createAcceptedBookigsExpression(int Index, int size) throws IloException {
		objectiveAcceptedBookingsTerm[Index] = new IloNumExpr[size];
		for (int i = 0; i < objectiveAcceptedBookingsTerm[Index].length; i++) {
			objectiveAcceptedBookingsTerm[Index][i] = cplex.numExpr();
		}
	}

	/**
	 *
	 * @param Index
	 * @param size
	 * @throws IloException
	 */
	public void createDmdVarExpression(int Index, int size) throws IloException {
		demandVariable[Index] = new IloNumExpr[size];
		bookVariable[Index] = new IloNumExpr[size];
	}
	
	/**
	 *
	 * @param size
	 * @throws IloException
	 */
	public void createUpgradePenaltyExpression(int size) throws IloException {
		objectiveUpPenTerm = new IloNumExpr[size];
		for (int i = 0; i < objectiveUpPenTerm.length; i++) {
			objectiveUpPenTerm[i] = cplex.numExpr();
		}
	}

	/**
	 * This method creates the Menu Impact Expressions for the given package instance
	 *
	 * @param name
	 * @param instance
	 * @param firstDimen
	 * @param secondDim
	 * @param conMatType
	 * @param numConByType
	 * @param intName
	 * @param rhs
	 * @param sense
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][][] createMenuImpactExpression(String name, int instance,
			String[] firstDimen, int[] secondDim, int conMatType, int numConByType,
			String[][] intName, double[][] rhs, int sense) throws IloException {

		int indexDfuPk = 0;

		int numDfuPk = firstDimen.length;

		objectiveMenuImpTerm[instance] = new IloNumExpr[numDfuPk][];

		for (indexDfuPk = 0; indexDfuPk < numDfuPk; indexDfuPk++) {
			objectiveMenuImpTerm[instance][indexDfuPk] = new IloNumExpr[secondDim[indexDfuPk]];
			for (int indexDfuT = 0; indexDfuT < secondDim[indexDfuPk]; indexDfuT++) {
				objectiveMenuImpTerm[instance][indexDfuPk][indexDfuT] = cplex.numExpr();
			}
		}

		return objectiveMenuImpTerm;
	}

	/**
	 *
	 * @param name
	 * @param instance
	 * @param numIntervals
	 * @param rhs
	 * @param sense
	 * @param consType
	 * @param numConsByType
	 * @param intName
	 * @throws IloException
	 */
	public void createArrayConstraint(String name, int instance, int numIntervals, double[] rhs,
			int sense, int consType, int numConsByType, String[] intName) throws IloException {

		IloRange[] constraintArray = new IloRange[0];
		createMemoryForRowType(consType, numConsByType);
		constraintArray = new IloRange[numIntervals];
		// The block starts at the row count before these rows; each addLe, addGe or addEq advances
		// consCount by one.
		rowIndices[consType][instance] = consCount;
		rowSizes[consType][instance] = numIntervals;

		// Sense 1 makes a <= row, 2 a >= row, and any other value an equality.
		switch (sense) {
		case LE:
			for (int t = 0; t < numIntervals; t++) {
				constraintArray[t] = addLe(rhs[t]);
				// With a name, intName needs numIntervals entries.
				if (name != null) {
					constraintArray[t].setName(name + "(" + intName[t] + ")");
				}
			}
			break;
		case GE:
			for (int t = 0; t < numIntervals; t++) {
				constraintArray[t] = addGe(rhs[t]);
				if (name != null) {
					constraintArray[t].setName(name + "(" + intName[t] + ")");
				}
			}
			break;
		default:
			for (int t = 0; t < numIntervals; t++) {
				constraintArray[t] = addEq(rhs[t]);
				if (name != null) {
					constraintArray[t].setName(name + "(" + intName[t] + ")");
				}
			}
			break;
		}
		constraintArray = null;
	}

	/**
	 * This method Constructs Array of Constraints required for time duration and allocates these
	 * constraints to cplex
	 *
	 * @param name
	 * @param instance
	 * @param numIntervals
	 * @param rhs
	 * @param sense
	 * @param consType
	 * @param numConsByType
	 * @param intName
	 * @return
	 * @throws IloException
	 */
	public IloRange[] createArrayConstraintRhs(String name, int instance, int numIntervals,
			double[] rhs, int[] sense, int consType, int numConsByType, String[] intName)
			throws IloException {

		createMemoryForRowType(consType, numConsByType);
		IloRange[] constraintArray = new IloRange[numIntervals];
		rowIndices[consType][instance] = consCount;
		rowSizes[consType][instance] = numIntervals;
		for (int t = 0; t < numIntervals; t++) {
			switch (sense[t]) {
			case LE:
				constraintArray[t] = addLe(rhs[t]);
				break;
			case GE:
				constraintArray[t] = addGe(rhs[t]);
				break;
			default:
				constraintArray[t] = addEq(rhs[t]);
				break;
			}
		}

		if (name != null) {
			for (int t = 0; t < numIntervals; t++) {
				constraintArray[t].setName(name + "(" + intName[t] + ")");
			}
		}

		return constraintArray;
	}

	/**
	 * This method Creates Matrix Constraints given Constraint Matrix ID, Constraint type and
	 * Matrix(dfu,time) of RHS and Equation type
	 *
	 * @param name
	 * @param instance
	 * @param firstDimen
	 * @param secondDim
	 * @param conMatType
	 * @param numConByType
	 * @param intName
	 * @param rhs
	 * @param sense
	 * @return
	 * @throws IloException
	 */
	public IloRange[][] createMatrixConstraint(String name, int instance, String[] firstDimen,
			int[] secondDim, int conMatType, int numConByType, String[][] intName, double[][] rhs,
			int sense) throws IloException {

		int indexDfuPk = 0;

		int numDfuPk = firstDimen.length;

		createMemoryForMatRowType(conMatType, numConByType);

		IloRange[][] matrixConstraint = new IloRange[numDfuPk][];

		for (indexDfuPk = 0; indexDfuPk < numDfuPk; indexDfuPk++) {
			matrixConstraint[indexDfuPk] = new IloRange[secondDim[indexDfuPk]];
			createMemoryForMatSDRowType(conMatType, instance, numDfuPk);
			rowMatIndices[conMatType][instance][indexDfuPk] = consCount;
			rowMatSizes[conMatType][instance][indexDfuPk] = secondDim[indexDfuPk];
			switch (sense) {
			case LE:
				for (int t = 0; t < secondDim[indexDfuPk]; t++) {
					matrixConstraint[indexDfuPk][t] = addLe(rhs[indexDfuPk][t]);
				}
				break;
			case GE:
				for (int t = 0; t < secondDim[indexDfuPk]; t++) {
					matrixConstraint[indexDfuPk][t] = addGe(rhs[indexDfuPk][t]);
				}
				break;
			default:
				for (int t = 0; t < secondDim[indexDfuPk]; t++) {
					matrixConstraint[indexDfuPk][t] = addEq(rhs[indexDfuPk][t]);
				}
				break;
			}
		}

		for (int i = 0; i < numDfuPk; i++) {
			for (int w = 0; w < secondDim[i]; w++) {
				// Names are always set, so firstDimen and intName are required.
				matrixConstraint[i][w]
						.setName(name + "." + firstDimen[i] + "(" + intName[i][w] + ")");
			}
		}

		return matrixConstraint;
	}

	/**
	 *
	 * @param name
	 * @param instance
	 * @param rhs
	 * @param sense
	 * @param consType
	 * @return
	 * @throws IloException
	 */
	public IloRange createConstraint(String name, int instance, double rhs, int sense, int consType)
			throws IloException {
		// A first call for this type allocates one slot, so only instance 0 fits unless the type
		// was allocated larger before.
		createMemoryForRowType(consType, 1);
		IloRange[] constraintArray = new IloRange[1];
		rowIndices[consType][instance] = consCount;
		rowSizes[consType][instance] = 1;

		IloRange constraint = null;

		switch (sense) {
		case LE:
			constraint = addLe(rhs);
			break;
		case GE:
			constraint = addGe(rhs);
			break;
		default:
			constraint = addEq(rhs);
			break;
		}

		if (name != null) {
			constraint.setName(name);
		}

		return constraint;
	}

	/**
	 *
	 * @param rhs
	 * @return
	 * @throws IloException
	 */
	public IloRange addGe(double rhs) throws IloException {
		// Upper bound Double.MAX_VALUE leaves the row unbounded above. The row starts without
		// coefficients, which setNZs fills in later.
		int index = lpMatrix.addRow(rhs, Double.MAX_VALUE, null, null);
		IloRange constraint = lpMatrix.getRange(index);
		consCount++;
		return constraint;
	}

	/**
	 *
	 * @param rhs
	 * @return
	 * @throws IloException
	 */
	public IloRange addLe(double rhs) throws IloException {
		int index = lpMatrix.addRow(-Double.MAX_VALUE, rhs, null, null);
		IloRange constraint = lpMatrix.getRange(index);
		consCount++;
		return constraint;
	}

	/**
	 *
	 * @param rhs
	 * @return
	 * @throws IloException
	 */
	public IloRange addEq(double rhs) throws IloException {
		int index = lpMatrix.addRow(rhs, rhs, null, null);
		IloRange constraint = lpMatrix.getRange(index);
		consCount++;
		return constraint;
	}

	/**
	 *
	 * @param varType
	 * @param instance
	 * @return
	 * @throws IloException
	 */
	public int getVariableStartIndex(int varType, int instance) throws IloException {
		// Integer.MIN_VALUE means the type was never allocated or this instance never created.
		if (colIndices[varType] == null) {
			return Integer.MIN_VALUE;
		}
		return colIndices[varType][instance];
	}

	/**
	 *
	 * @param varType
	 * @param firstInstance
	 * @param secondInstance
	 * @return
	 * @throws IloException
	 */
	public int getVariableMatStartIndex(int varType, int firstInstance, int secondInstance)
			throws IloException {
		// Only the instance array is checked; colMatIndices[varType] itself must already be
		// allocated.
		if (colMatIndices[varType][firstInstance] == null) {
			return Integer.MIN_VALUE;
		}
		return colMatIndices[varType][firstInstance][secondInstance];
	}

	/**
	 *
	 * @param varType
	 * @param firstInstance
	 * @param secondInstance
	 * @return
	 * @throws IloException
	 */
	public int getVariableMatSize(int varType, int firstInstance, int secondInstance)
			throws IloException {
		if (colMatSizes[varType][firstInstance] == null) {
			return Integer.MIN_VALUE;
		}
		return colMatSizes[varType][firstInstance][secondInstance];
	}

	/**
	 *
	 * @param consType
	 * @param instance
	 * @return
	 * @throws IloException
	 */
	public int getConstraintStartIndex(int consType, int instance) throws IloException {
		if (rowIndices[consType] == null) {
			return Integer.MIN_VALUE;
		}
		return rowIndices[consType][instance];
	}

	/**
	 *
	 * @param consType
	 * @param firstInstance
	 * @param secondInstance
	 * @return
	 */
	public int getConstraintMatStartIndex(int consType, int firstInstance, int secondInstance) {
		if (rowMatIndices[consType][firstInstance] == null) {
			return Integer.MIN_VALUE;
		}
		return rowMatIndices[consType][firstInstance][secondInstance];
	}

	/**
	 * This method shifts the constraint bounds by given quantity
	 *
	 * @param index
	 * @param quantity
	 * @throws IloException
	 */
	public void increaseConstraintRhs(int index, double quantity) throws IloException {
		IloRange constraint = lpMatrix.getRange(index);
		double lBound = constraint.getLB();
		double uBound = constraint.getUB();
		lBound += quantity;
		uBound += quantity;
		constraint.setBounds(lBound, uBound);
	}

	/**
	 * This method sets the constraint RHS upper Bound to given quantity
	 *
	 * @param index
	 * @param quantity
	 * @throws IloException
	 */
	public void updateConstraintRhsUpper(int index, double quantity) throws IloException {
		// Only the upper bound changes; the lower bound is written back as it was.
		IloRange constraint = lpMatrix.getRange(index);
		double uBound = constraint.getUB();
		double lBound = constraint.getLB();
		uBound = quantity;
		constraint.setBounds(lBound, uBound);
	}

	/**
	 * This method adds given rowids and colids and coefficients to LP Matrix
	 *
	 * @param rowids
	 * @param colids
	 * @param coeff
	 * @throws IloException
	 */
	public void addVariablesToConstraints(int[] rowids, int[] colids, double[] coeff)
			throws IloException, MAEMIQPOptException {
		// The parameters shadow the buffer fields, so this.rowids, this.colids and this.coeff are
		// the buffer. rowids and colids need at least coeff.length entries.
		for (int i = 0; i < coeff.length; i++) {
			// The buffer is written out only when a new entry arrives and finds it full, so the
			// last, partly filled batch stays here until addNZsToModel. Columns are flushed first
			// because the buffered entries may refer to columns still waiting in columnsList.
			if (numNZs == MAX_NUM_NZS) {
				try {
					setColumnsInModel(true);
					lpMatrix.setNZs(this.rowids, this.colids, this.coeff);
				} catch (IloException e) {
					throw new MAEMIQPOptException();
				}
				numNZs = 0;
			}
			this.rowids[numNZs] = rowids[i];
			this.colids[numNZs] = colids[i];
			this.coeff[numNZs] = coeff[i];
			numNZs++;
		}
	}

	/**
	 *
	 * @param rowid
	 * @param colid
	 * @param coefficient
	 */
	public void addVariableToConstraint(int rowid, int colid, double coefficient) throws MAEMIQPOptException {
		if (numNZs == MAX_NUM_NZS) {
			try {
				setColumnsInModel(true);
				lpMatrix.setNZs(rowids, colids, coeff);
			} catch (IloException e) {
				throw new MAEMIQPOptException();
			}
			numNZs = 0;
		}
		rowids[numNZs] = rowid;
		colids[numNZs] = colid;
		coeff[numNZs] = coefficient;
		numNZs++;
	}

	/**
	 *
	 * @param var
	 * @throws IloException
	 */
	private void addColumnToBatch(IloNumVar var) throws IloException {
		columnsList.add(var);
		setColumnsInModel(false);
	}

	/**
	 *
	 * @param forceColsToModel
	 * @throws IloException
	 */
	public void setColumnsInModel(boolean forceColsToModel) throws IloException {
		// Flushes when the batch reaches COLUMN_BATCH_SIZE or when forced, and never when the
		// batch is empty.
		if ((columnsList.size() >= COLUMN_BATCH_SIZE || forceColsToModel) && columnsList.size() > 0)
		{
			IloNumVar[] varArray = (IloNumVar[]) columnsList.toArray(new IloNumVar[0]);
			if (varArray != null) {
				lpMatrix.addCols(varArray);
			}
			columnsList.clear();
			varArray = null;
		}
	}

	/**
	 * This method adds Variables to Square Objective Function
	 * 
	 * @param varIndex
	 * @throws IloException
	 */
	public void addVariablesToSqObj(int varIndex) throws IloException {
		IloNumExpr var = lpMatrix.getNumVar(varIndex);
		objectiveTerm = cplex.sum(objectiveTerm, cplex.square(var));
		var = null;
	}

	/**
	 *
	 * @param varDIndex
	 * @param varRIndex
	 * @param multiplicative
	 * @param menuOffSetValue
	 * @param baseDemand
	 * @param priceAllow
	 * @param sopTolerance
	 * @param pMIP
	 * @param refPrice
	 * @param consName
	 * @throws IloException
	 */
	public void addMenuImpactExpr(int varDIndex, int[] varRIndex, boolean multiplicative,
			double menuOffSetValue, double baseDemand, boolean priceAllow, double sopTolerance,
			double pMIP, double refPrice, String consName) throws IloException {
		// Builds PR minus the resource terms and subtracts baseDemand * pMIP times its square from
		// objectiveTerm, so a gap in either direction lowers a maximized objective.
		IloNumExpr priceByDmdExpr = lpMatrix.getNumVar(varDIndex);
		// menuImpactExpr = -(RSC1 + RSC2 + ...)
		IloNumExpr menuImpactExpr = cplex.numExpr();

		for (int rsc = 0; rsc < varRIndex.length; rsc++) {
			menuImpactExpr = cplex.diff(menuImpactExpr, lpMatrix.getNumVar(varRIndex[rsc]));
		}

		// scale the resource terms by the offset, or subtract the offset once per resource
		if (multiplicative) {
			// Multiplicative with offset 1.1 and resources R1, R2 gives -1.1R1 - 1.1R2. Additive
			// with offset 5 gives -R1 - R2 - 10, the offset counted once per resource.
			menuImpactExpr = cplex.prod(menuImpactExpr, menuOffSetValue);
		} else {
			menuImpactExpr = cplex.diff(menuImpactExpr, menuOffSetValue * varRIndex.length);
		}

		// menuImpactExpr = PR - (resource terms)
		menuImpactExpr = cplex.sum(menuImpactExpr, priceByDmdExpr);

		// Objective Term
		objectiveTerm = cplex.diff(objectiveTerm,
				cplex.prod(cplex.square(menuImpactExpr), baseDemand * pMIP));

		priceByDmdExpr = null;
		menuImpactExpr = null;
	}

	/**
	 *
	 * @param varDIndex
	 * @param varPkgIndex
	 * @param multiplicative
	 * @param menuOffSetValue
	 * @param baseDemand
	 * @param pMIP
	 * @param consName
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr addPkgMenuImpactExpr(int varDIndex, int varPkgIndex, boolean multiplicative,
			double menuOffSetValue, double baseDemand, double pMIP, String consName)
			throws IloException {
		IloNumExpr priceByDmdExpr = lpMatrix.getNumVar(varDIndex);
		IloNumExpr menuImpactExpr = cplex.numExpr();
		menuImpactExpr = lpMatrix.getNumVar(varPkgIndex);

		// Multiplicative gives PR - offset * PKG; additive gives PR - (PKG + offset).
		if (multiplicative) {
			menuImpactExpr = cplex.prod(menuImpactExpr, menuOffSetValue);
		} else {
			menuImpactExpr = cplex.sum(menuImpactExpr, menuOffSetValue);
		}

		menuImpactExpr = cplex.diff(priceByDmdExpr, menuImpactExpr);

		objectiveTerm = cplex.diff(objectiveTerm,
				cplex.prod(cplex.square(menuImpactExpr), baseDemand * pMIP));
		// Returns the shared running objective, not the new term alone.
		return objectiveTerm;
	}

	/**
	 *
	 * @param varDIndex
	 * @param varRIndex
	 * @param multiplicative
	 * @param menuOffSetValue
	 * @param baseDemand
	 * @param priceAllow
	 * @param sopTolerance
	 * @param pMIP
	 * @param refPrice
	 * @param consName
	 * @param dfuLb
	 * @throws IloException
	 */
	public void addMenuImpactExprSubst(int varDIndex, int[] varRIndex, boolean multiplicative,
			double menuOffSetValue, double baseDemand, boolean priceAllow, double sopTolerance,
			double pMIP, double refPrice, String consName, double dfuLb) throws IloException {

		double lb = lpMatrix.getNumVar(varDIndex).getLB();
		// A zero lower bound is never changed. A positive bound above dfuLb, or a negative one
		// below it, is replaced by dfuLb. So 50 with dfuLb 40 becomes 40, -5 with dfuLb -3 becomes
		// -3, and 50 with dfuLb 60 stays 50.
		if (lb > 0 && lb > dfuLb || lb < 0 && lb < dfuLb) {
			lpMatrix.getNumVar(varDIndex).setLB(dfuLb);
		}
		IloNumExpr priceByDmdExpr = lpMatrix.getNumVar(varDIndex);
		// menuImpactExpr = -(RSC1 + RSC2 + ...)
		IloNumExpr menuImpactExpr = cplex.numExpr();

		for (int rsc = 0; rsc < varRIndex.length; rsc++) {
			menuImpactExpr = cplex.diff(menuImpactExpr, lpMatrix.getNumVar(varRIndex[rsc]));

		}
		// scale the resource terms by the offset, or subtract the offset once per resource
		if (multiplicative) {
			menuImpactExpr = cplex.prod(menuImpactExpr, menuOffSetValue);
		} else {
			menuImpactExpr = cplex.diff(menuImpactExpr, menuOffSetValue * varRIndex.length);
		}

		// menuImpactExpr = PR - (resource terms)
		menuImpactExpr = cplex.sum(menuImpactExpr, priceByDmdExpr);

		// Objective Term
		objectiveTerm = cplex.diff(objectiveTerm,
				cplex.prod(cplex.square(menuImpactExpr), baseDemand * pMIP));

		priceByDmdExpr = null;
		menuImpactExpr = null;
	}

	/**
	 * This method adds Upgrade Penalty Expression
	 * 
	 * @param exprIndex
	 * @param varPIndex
	 * @param upPenalty
	 * @throws IloException
	 */
	public void addUpgradePenExpr(int exprIndex, int[] varPIndex, double upPenalty) throws IloException {

		for (int indexPkg = 0; indexPkg < varPIndex.length; indexPkg++) {
			objectiveUpPenTerm[exprIndex] = cplex.sum(objectiveUpPenTerm[exprIndex],
					lpMatrix.getNumVar(varPIndex[indexPkg]));
		}
		
		// The slot is scaled after the sum, so there should be one call per index; a second call
		// would scale the first call's terms by upPenalty again. Columns p1, p2 with penalty 3
		// give 3p1 + 3p2.
		objectiveUpPenTerm[exprIndex] = cplex.prod(objectiveUpPenTerm[exprIndex], upPenalty);

	}
	
	/**
	 * This method adds Price to NumExpr required for objective
	 * 
	 * @param exprIndex
	 * @param timeIndex
	 * @param varIndex
	 * @param refPrice
	 * @param cost
	 * @param ancRevenue
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][] addPriceToNumExpr(int exprIndex, int timeIndex, int varIndex,
			double refPrice, double cost, double ancRevenue) throws IloException {

		IloNumExpr var = lpMatrix.getNumVar(varIndex);
		objectivePriceTerm[exprIndex][timeIndex] = cplex.sum(objectivePriceTerm[exprIndex][timeIndex],
				var);
		// price - cost + ancillary revenue
		objectivePriceTerm[exprIndex][timeIndex] = cplex.diff(
				objectivePriceTerm[exprIndex][timeIndex], cost);
		objectivePriceTerm[exprIndex][timeIndex] = cplex.sum(
				objectivePriceTerm[exprIndex][timeIndex], ancRevenue);

		return objectivePriceTerm;
	}
	
	/**
	 * This method adds demand by resource expression required for constraints
	 * 
	 * @param varIndex
	 * @param varPkgIndex
	 * @param pUsage
	 * @param constraintName
	 * @throws IloException
	 */
	public void addDmdByRrcExpr(int varIndex, int[] varPkgIndex, double[] pUsage, String constraintName) throws IloException {

		try

		{
			IloNumExpr bookingRscrcExpr = lpMatrix.getNumVar(varIndex);
			IloNumExpr pkgVarExpr = cplex.numExpr();
			for (int pkg = 0; pkg < varPkgIndex.length; pkg++) {
				pkgVarExpr = cplex
						.sum(pkgVarExpr, cplex.prod(lpMatrix.getNumVar(varPkgIndex[pkg]), pUsage[pkg]));
			}
			bookingRscrcExpr = cplex.diff(bookingRscrcExpr, pkgVarExpr);
			addConstraint(0, bookingRscrcExpr, 0, constraintName);
			


		} catch (IloException e) {
			logger.error("Exception: Demand -Price Term MAE", e);
		}
	}
	
	/**
	 * This method adds demand by resource expression required for constraints
	 * 
	 * @param varIndex
	 * @param varPkgIndex
	 * @param pUsage
	 * @param constraintName
	 * @throws IloException
	 */
	public void addDmdByRsrcExpr(int varIndex, int[] varPkgIndex, double[] pUsage,
			String constraintName, boolean reduceModel, double capacity) throws IloException {

		if (varPkgIndex.length == 1 && reduceModel)	{
			// With one package and reduceModel, the booking equality is replaced by an upper bound
			// of capacity / usage on the package, applied only when it tightens. Capacity 100 and
			// usage 2 give at most 50. Usage 0 gives an infinite quotient, so the bound is left
			// unchanged. The booking column gets no constraint in this branch.
			if (lpMatrix.getNumVar(varPkgIndex[0]).getUB() > capacity / pUsage[0]) {
				lpMatrix.getNumVar(varPkgIndex[0]).setUB(capacity / pUsage[0]);
			}
		} else {
			IloNumExpr bookingRscrcExpr = lpMatrix.getNumVar(varIndex);
			IloNumExpr pkgVarExpr = cplex.numExpr();
			for (int pkg = 0; pkg < varPkgIndex.length; pkg++) {
				pkgVarExpr = cplex.sum(pkgVarExpr,
						cplex.prod(lpMatrix.getNumVar(varPkgIndex[pkg]), pUsage[pkg]));
			}
			bookingRscrcExpr = cplex.diff(bookingRscrcExpr, pkgVarExpr);
			// Booking column = sum of usage_k * package_k.
			addConstraint(0.0, bookingRscrcExpr, 0.0, constraintName);
			bookingRscrcExpr = null;
			pkgVarExpr = null;
		}
	}

	/**
	 * This method adds mono expression required for constraints
	 *
	 * @param varIndex
	 * @param varPrevIndex
	 * @param sense
	 * @param constraintName
	 * @throws IloException
	 */
	public void addMonoExpr(int varIndex, int varPrevIndex, int sense, String constraintName)
			throws IloException {

		IloNumExpr monoExpr = lpMatrix.getNumVar(varIndex);
		monoExpr = cplex.diff(monoExpr, lpMatrix.getNumVar(varPrevIndex));

		// Sense 2 keeps current >= previous, 1 keeps it <=, and any other value makes them equal.
		if (sense == GE) {
			addConstraint(0.0, monoExpr, Double.MAX_VALUE, constraintName);
		} else if (sense == LE) {
			addConstraint(-Double.MAX_VALUE, monoExpr, 0.0, constraintName);
		} else {
			addConstraint(0.0, monoExpr, 0.0, constraintName);
		}
		monoExpr = null;
	}

	/**
	 * This method fixes the variable to the current price
	 *
	 * @param varIndex
	 * @param curPrice
	 * @param sense
	 * @param constraintName
	 * @throws IloException
	 */
	public void addContMonoExpr(int varIndex, double curPrice, int sense, String constraintName)
			throws IloException {

		try {
			IloNumExpr monoExpr = lpMatrix.getNumVar(varIndex);
			
			monoExpr = cplex.diff(monoExpr, curPrice);
			// Fixes the column to curPrice.
			addConstraint(0, monoExpr, 0, constraintName);

		} catch (IloException e) {
			logger.error("Exception: Demand -Price Term MAE", e);
		}
	}

	/**
	 * This method adds Package Mono expression required for constraints
	 *
	 * @param varIndices
	 * @param varPrevIndices
	 * @param sense
	 * @param constraintName
	 * @throws IloException
	 */
	public void addPkgMonoExpr(ArrayList<Integer> varIndices, ArrayList<Integer> varPrevIndices,
			int sense, String constraintName) throws IloException {

		try {
			IloNumExpr monoExpr = cplex.numExpr();
			int k = 1;
			for (Integer varIndex : varIndices) {
				// Weights each column by its 1-based position, x1 + 2x2 + 3x3 against y1 + 2y2 +
				// 3y3, then compares them by sense.
				monoExpr = cplex.sum(monoExpr, cplex.prod(lpMatrix.getNumVar(varIndex), k++));
			}
			k = 1;
			for (Integer varIndex : varPrevIndices) {
				monoExpr = cplex.diff(monoExpr, cplex.prod(lpMatrix.getNumVar(varIndex), k++));
			}
			if (sense == GE) {
				addConstraint(0, monoExpr, Double.MAX_VALUE, constraintName);
			} else if (sense == LE) {
				addConstraint(-Double.MAX_VALUE, monoExpr, 0, constraintName);
			} else {
				addConstraint(0, monoExpr, 0, constraintName);
			}

		} catch (IloException e) {
			logger.error("Exception: Demand -Price Term MAE", e);
		}
	}

	/**
	 * This method adds Package Booking Expression
	 *
	 * @param varIndex
	 * @param timeIndex
	 * @param varPkgIndex
	 * @param constraintName
	 * @throws IloException
	 */
	public void addBookingPkgExpr(int varIndex, int timeIndex, int[] varPkgIndex,
			String constraintName) throws IloException {

		// varIndex and each varPkgIndex are start columns, and timeIndex offsets into blocks
		// stored contiguously per interval.
		IloNumExpr bookingPkgExpr = lpMatrix.getNumVar(varIndex + timeIndex);
		IloNumExpr pkgVarExpr = cplex.numExpr();
		for (int pkg = 0; pkg < varPkgIndex.length; pkg++) {
			pkgVarExpr = cplex.sum(pkgVarExpr, lpMatrix.getNumVar(varPkgIndex[pkg] + timeIndex));
		}
		bookingPkgExpr = cplex.diff(bookingPkgExpr, pkgVarExpr);
		addConstraint(0.0, bookingPkgExpr, 0.0, constraintName);
		bookingPkgExpr = null;
		pkgVarExpr = null;
	}

	/**
	 * This method adds Accumulated Booking Expression
	 *
	 * @param varDIndex
	 * @param varADIndex
	 * @param instance
	 * @param instanceIndex
	 * @param refPrice
	 * @throws IloException
	 */
	public void addAccdBookingExpr(int varDIndex, int varADIndex, int instance, int instanceIndex,
			double refPrice) throws IloException {
		IloNumExpr varD = lpMatrix.getNumVar(varDIndex);
		IloNumExpr varAD = lpMatrix.getNumVar(varADIndex);
		IloNumExpr diffExpr = cplex.diff(varD, varAD);
		cplex.addRange(-Double.MAX_VALUE, diffExpr, 0);

		objectiveAcceptedBookingsTerm[instance][instanceIndex] = cplex.numExpr();

		IloNumExpr diffVar = cplex.diff(varD, varAD);
		objectiveAcceptedBookingsTerm[instance][instanceIndex] = cplex.prod(refPrice, diffVar);

		diffExpr = null;

	}

	/**
	 *
	 * @param varPRIndex
	 * @param varPIndex
	 * @param instance
	 * @param refPrice
	 * @throws IloException
	 */
	public void addDfuPRatioExpr(int varPRIndex, int varPIndex, int instance, double refPrice)
			throws IloException {

		IloNumExpr varPR = lpMatrix.getNumVar(varPRIndex);
		IloNumExpr varP = lpMatrix.getNumVar(varPIndex);
		// refPrice * PR + refPrice - P = 0, i.e. P = refPrice(1 + PR): refPrice 100 and PR 0.1
		// give P 110. Added as an unnamed model range.
		IloNumExpr prodExpr = cplex.prod(varPR, refPrice);
		IloNumExpr sumExpr = cplex.sum(prodExpr, refPrice);
		IloNumExpr diffExpr = cplex.diff(sumExpr, varP);
		cplex.addRange(0, diffExpr, 0);

	}

	/**
	 * This method adds Trajectroy Expression required for Bookings
	 *
	 * @param varIndex
	 * @param surRate
	 * @param curBookings
	 * @param constraintName
	 * @param varDmdIndex
	 * @param firstPostDate
	 * @param timeIndex
	 * @param eqnNo
	 * @param priceAllow
	 * @param notInfiniteCapacity
	 * @throws IloException
	 */
	public void addTrajectoryNumExpr(int varIndex, double surRate, double curBookings,
			String constraintName, int varDmdIndex, boolean firstPostDate, int timeIndex, int eqnNo,
			boolean priceAllow, boolean notInfiniteCapacity) throws IloException {

		IloNumExpr trajectoryExpr = lpMatrix.getNumVar(varIndex);
		trajectoryExpr = cplex.diff(trajectoryExpr, lpMatrix.getNumVar(varDmdIndex));
		// First post date: B - D = curBookings * surRate, e.g. 20 bookings at rate 0.9 give 18.
		// Later dates: B_t - D_t - surRate * B_(t-1) = 0, where B_(t-1) is the column just before
		// varIndex, so bookings of consecutive intervals must be adjacent columns.
		double rhs = curBookings * surRate;
		if (!firstPostDate) {
			// bookings(t) = sr*bookings(t-1)
			trajectoryExpr = cplex.diff(trajectoryExpr,
					cplex.prod(lpMatrix.getNumVar(varIndex - 1), surRate));
			rhs = 0.0;
		}

		addConstraint(rhs, trajectoryExpr, rhs, constraintName);
		trajectoryExpr = null;

	}

	/**
	 * This method builds Cross DFU Objective Expression
	 * 
	 * @param postDateIndex
	 * @param baseDemand
	 * @param crossBaseDemand
	 * @param crossPenalty
	 * @param crossOperator
	 * @param crossAddOffset
	 * @param crossMultOffset
	 * @param varPbyDfuIndex
	 * @param varCrossPbyDfuIndex
	 * @param varGTSStartIndex
	 * @param varLTSStartIndex
	 * @param varInstance
	 * @param constraintName
	 * @throws IloException
	 */
	public void createCrossDFUExpression(int postDateIndex, double baseDemand,
			double crossBaseDemand, double crossPenalty, String crossOperator, double crossAddOffset,
			double crossMultOffset, int varPbyDfuIndex, int varCrossPbyDfuIndex,
			int varGTSStartIndex, int varLTSStartIndex, int varInstance, String constraintName)
			throws IloException {
		
		IloNumExpr variable = cplex.numExpr();
		IloNumExpr crossDFUExpr = cplex.numExpr();
		IloNumExpr crossConstDFUExpr = cplex.numExpr();
		// Row: crossMultOffset * P + crossAddOffset + LTS - GTS - crossP = 0, i.e. GTS - LTS =
		// crossMultOffset * P + crossAddOffset - crossP.
		crossConstDFUExpr = cplex.sum(crossConstDFUExpr,
				cplex.prod(crossMultOffset, lpMatrix.getNumVar(varPbyDfuIndex)));
		crossConstDFUExpr = cplex.sum(crossConstDFUExpr,
				cplex.sum(crossAddOffset, lpMatrix.getNumVar(varLTSStartIndex)));
		crossConstDFUExpr = cplex.diff(crossConstDFUExpr, cplex.sum(
				lpMatrix.getNumVar(varGTSStartIndex), lpMatrix.getNumVar(varCrossPbyDfuIndex)));
		addConstraint(0, crossConstDFUExpr, 0, constraintName);
		// LT weights GTS, GT weights LTS, and EQ weights both. Any other operator leaves an empty
		// expression, so the term adds nothing; crossOperator must not be null.
		if (crossOperator.equals("LT")) {
			variable = lpMatrix.getNumVar(varGTSStartIndex);
		} else if (crossOperator.equals("GT")) {
			variable = lpMatrix.getNumVar(varLTSStartIndex);
		} else if (crossOperator.equals("EQ")) {
			variable = cplex.sum(lpMatrix.getNumVar(varGTSStartIndex),
					lpMatrix.getNumVar(varLTSStartIndex));
		}
		crossDFUExpr = cplex.sum(crossDFUExpr, baseDemand);
		crossDFUExpr = cplex.sum(crossDFUExpr, crossBaseDemand);
		// The 0.01 keeps the weight non-zero when both demands are 0: base 10, cross 5 and penalty
		// 2 give (10 + 5 + 0.01) * 2 = 30.02 per unit.
		crossDFUExpr = cplex.sum(crossDFUExpr, 0.01);
		crossDFUExpr = cplex.prod(crossDFUExpr, crossPenalty);
		crossDFUExpr = cplex.prod(crossDFUExpr, variable);
		objectiveCrossDFUTerm[varInstance][postDateIndex] = cplex
				.sum(objectiveCrossDFUTerm[varInstance][postDateIndex], crossDFUExpr);
		variable = null;
		crossDFUExpr = null;
		crossConstDFUExpr = null;
	}
	
	/**
	 *
	 * @param varPkgSlackIndex
	 * @param varInstance
	 * @param vntPenaltyResrcsProd
	 * @param postdateIndex
	 * @throws IloException
	 */
	public void createObjectivePenaltyExpression(int varPkgSlackIndex, int varInstance,
			double vntPenaltyResrcsProd, int postdateIndex) throws IloException {
		IloNumExpr vntObjectiveVariable = lpMatrix.getNumVar(varPkgSlackIndex);
		objectiveVNTPenaltyTerm[varInstance][postdateIndex] = cplex.prod(vntPenaltyResrcsProd,
				vntObjectiveVariable);
	}

	/**
	 *
	 * @param postDateIndex
	 * @param varXOutbyDfuStartIndex
	 * @param varXTransbyDfuStartIndex
	 * @param varInstance
	 * @param constraintName
	 * @param xRecessiveSw
	 * @param impactingDfuRefPrice
	 * @param impactedDfuRefPrice
	 * @param pDmdTranNonNegUnsignedPenalty
	 * @param pBDNew
	 * @throws IloException
	 */
	public void createOutTransferDemandExpression(int postDateIndex, int varXOutbyDfuStartIndex,
			int varXTransbyDfuStartIndex, int varInstance, String constraintName,
			String xRecessiveSw, double impactingDfuRefPrice, double impactedDfuRefPrice,
			double pDmdTranNonNegUnsignedPenalty, double pBDNew) throws IloException {

		IloNumExpr outTransDmdExpr = lpMatrix.getNumVar(varXOutbyDfuStartIndex);
		IloNumVar varXTransByDFU = lpMatrix.getNumVar(varXTransbyDfuStartIndex);
		IloNumExpr crossPenaltyExpr = cplex.numExpr();
		double minValue = 0.0d;
		double maxValue = 0.0d;
		// With pBDNew > 0 the row is Out - Trans in [0, MAX], so Out >= Trans. Otherwise the row
		// is Out alone in [0, 0], fixing out-transfer to zero.
		if (pBDNew > 0.0) {
			outTransDmdExpr = cplex.diff(outTransDmdExpr, varXTransByDFU);
			maxValue = Double.MAX_VALUE;
		}
		addConstraint(minValue, outTransDmdExpr, maxValue, constraintName);

		if (xRecessiveSw != null && "Y".equalsIgnoreCase(xRecessiveSw) && pBDNew > 0.0) {
			IloNumVar outTransDmdExprForPenalty = lpMatrix.getNumVar(varXOutbyDfuStartIndex);
			IloNumVar varXTransByDFUForPenalty = lpMatrix.getNumVar(varXTransbyDfuStartIndex);
			// Weight is the larger reference price times the penalty: 80 and 100 with penalty 0.5
			// give 50 * (Out - Trans). It accumulates per slot and is subtracted in
			// buildCrossPenaltyObjective.
			double coeff = Math.max(impactingDfuRefPrice, impactedDfuRefPrice)
					* pDmdTranNonNegUnsignedPenalty;

			crossPenaltyExpr = cplex.prod(coeff,
					cplex.diff(outTransDmdExprForPenalty, varXTransByDFUForPenalty));

			objectiveCrossPenaltyTerm[varInstance][postDateIndex] = cplex
					.sum(objectiveCrossPenaltyTerm[varInstance][postDateIndex], crossPenaltyExpr);
		}
		crossPenaltyExpr = null;
		outTransDmdExpr = null;
	}

	/**
	 *
	 * @param varXOutbyDfuStartIndexList
	 * @param varOwnByDfuStartIndex
	 * @param varInstance
	 * @param constraintName
	 * @throws IloException
	 */
	public void createOutTransDmdConsByOwnDmdExpression(List<Integer> varXOutbyDfuStartIndexList,
			int varOwnByDfuStartIndex, int varInstance, String constraintName) throws IloException {
		IloNumExpr outTransDmdConsByOwnDmdExpr = cplex.numExpr();
		// Own - sum of Out >= 0. A null or empty list adds no row.
		if (varXOutbyDfuStartIndexList != null && varXOutbyDfuStartIndexList.size() > 0) {
			for (int i = 0; i < varXOutbyDfuStartIndexList.size(); i++) {
				outTransDmdConsByOwnDmdExpr = cplex.sum(outTransDmdConsByOwnDmdExpr,
						lpMatrix.getNumVar(varXOutbyDfuStartIndexList.get(i)));
			}
			IloNumVar varOwnByDFU = lpMatrix.getNumVar(varOwnByDfuStartIndex);
			outTransDmdConsByOwnDmdExpr = cplex.diff(varOwnByDFU, outTransDmdConsByOwnDmdExpr);
			addConstraint(0.0d, outTransDmdConsByOwnDmdExpr, Double.MAX_VALUE, constraintName);
			outTransDmdConsByOwnDmdExpr = null;
		}

	}

	/**
	 *
	 * @param varDbyDfuStartIndex
	 * @param varXTransbyDfuStartIndexList
	 * @param inTransbyDfuStartIndexList
	 * @param varOwnbyDfuStartIndex
	 * @param varInstance
	 * @param constraintName
	 * @throws IloException
	 */
	public void createBookingsToComeEquation(int varDbyDfuStartIndex,
			List<Integer> varXTransbyDfuStartIndexList, List<Integer> inTransbyDfuStartIndexList,
			int varOwnbyDfuStartIndex, int varInstance, String constraintName) throws IloException {

		IloNumExpr bookingsToComeEqn = cplex.numExpr();

		if (varXTransbyDfuStartIndexList != null && varXTransbyDfuStartIndexList.size() > 0) {
			for (int i = 0; i < varXTransbyDfuStartIndexList.size(); i++) {
				bookingsToComeEqn = cplex.diff(bookingsToComeEqn,
						lpMatrix.getNumVar(varXTransbyDfuStartIndexList.get(i)));
			}
		}

		if (inTransbyDfuStartIndexList != null && inTransbyDfuStartIndexList.size() > 0) {
			for (int i = 0; i < inTransbyDfuStartIndexList.size(); i++) {
				bookingsToComeEqn = cplex.sum(bookingsToComeEqn,
						lpMatrix.getNumVar(inTransbyDfuStartIndexList.get(i)));
			}
		}

		// Row gives D = Own + sum of In - sum of XTrans. Null or empty lists contribute nothing,
		// leaving D = Own.
		bookingsToComeEqn = cplex.sum(bookingsToComeEqn,
				lpMatrix.getNumVar(varOwnbyDfuStartIndex));
		bookingsToComeEqn = cplex.diff(bookingsToComeEqn,
				lpMatrix.getNumVar(varDbyDfuStartIndex));
		addConstraint(0.0, bookingsToComeEqn, 0.0, constraintName);

	}

	/**
	 *
	 * @param varXTransbyDfuStartIndex
	 * @param pBDNew
	 * @param pXPS
	 * @param varImpactedPbyDfuStartIndex
	 * @param varImpactingPbyDfuStartIndex
	 * @param xRecessSW
	 * @param constraintName
	 * @param priceConsName
	 * @throws IloException
	 */
	public void createDemandTransferEquation(int varXTransbyDfuStartIndex, double pBDNew,
			double pXPS, int varImpactedPbyDfuStartIndex, int varImpactingPbyDfuStartIndex,
			String xRecessSW, String constraintName, String priceConsName) throws IloException {

		IloNumExpr demandTransferEqn = cplex.numExpr();
		IloNumExpr priceEqn = null;

		if (pBDNew > 0) {
			// Recessive: XT = pBDNew - pXPS(Pimpacted - Pimpacting), so pBDNew 10, pXPS 2 and an
			// impacted price 3 higher give XT = 4. Otherwise XT = pXPS(Pimpacting - Pimpacted) -
			// pBDNew.
			if ("Y".equalsIgnoreCase(xRecessSW)) {
				demandTransferEqn = cplex.diff(lpMatrix.getNumVar(varImpactedPbyDfuStartIndex),
						lpMatrix.getNumVar(varImpactingPbyDfuStartIndex));
				demandTransferEqn = cplex.prod(pXPS, demandTransferEqn);
				demandTransferEqn = cplex.diff(pBDNew, demandTransferEqn);
				demandTransferEqn = cplex.diff(lpMatrix.getNumVar(varXTransbyDfuStartIndex),
						demandTransferEqn);
			} else {
				demandTransferEqn = cplex.diff(lpMatrix.getNumVar(varImpactingPbyDfuStartIndex),
						lpMatrix.getNumVar(varImpactedPbyDfuStartIndex));
				demandTransferEqn = cplex.prod(pXPS, demandTransferEqn);
				demandTransferEqn = cplex.diff(pBDNew, demandTransferEqn);
				demandTransferEqn = cplex.sum(lpMatrix.getNumVar(varXTransbyDfuStartIndex),
						demandTransferEqn);
			}
		} else {
			// pBDNew of zero or less fixes XT to 0.
			demandTransferEqn = cplex.sum(lpMatrix.getNumVar(varXTransbyDfuStartIndex),
					demandTransferEqn);
		}

		addConstraint(0, demandTransferEqn, 0, constraintName);

		// Recessive also requires the impacted price to be at least the impacting price.
		if ("Y".equalsIgnoreCase(xRecessSW)) {
			priceEqn = cplex.diff(lpMatrix.getNumVar(varImpactedPbyDfuStartIndex),
					lpMatrix.getNumVar(varImpactingPbyDfuStartIndex));
			addConstraint(0, priceEqn, Double.MAX_VALUE, priceConsName);
		}
	}

	/**
	 *
	 * @param varXTransbyDfuStartIndex
	 * @param pXPS
	 * @param varImpactedPbyDfuStartIndex
	 * @param varImpactingPbyDfuStartIndex
	 * @param constraintName
	 * @throws IloException
	 */
	public void createDemandTransferEquation(int varXTransbyDfuStartIndex, double pXPS,
			int varImpactedPbyDfuStartIndex, int varImpactingPbyDfuStartIndex, String constraintName)
			throws IloException {
		IloNumExpr demandTransferEqn = cplex.numExpr();
		// Row gives XT = pXPS(Pimpacting - Pimpacted).
		demandTransferEqn = cplex.diff(lpMatrix.getNumVar(varImpactingPbyDfuStartIndex),
				lpMatrix.getNumVar(varImpactedPbyDfuStartIndex));
		demandTransferEqn = cplex.prod(pXPS, demandTransferEqn);
		demandTransferEqn = cplex.diff(lpMatrix.getNumVar(varXTransbyDfuStartIndex),
				demandTransferEqn);
		addConstraint(0, demandTransferEqn, 0, constraintName);
	}

	/**
	 *
	 * @throws IloException
	 */
	public void buildCrossDFUObjective() throws IloException {
		IloNumExpr objCrossPriceTerm = cplex.numExpr();
		// Every row must be set up by initializeCrossDFUExpression first; null slots within a row
		// are skipped.
		for (int i = 0; i < objectiveCrossDFUTerm.length; i++) {
			for (int j = 0; j < objectiveCrossDFUTerm[i].length; j++) {
				if (objectiveCrossDFUTerm[i][j] != null) {
					objCrossPriceTerm = cplex.sum(objCrossPriceTerm, objectiveCrossDFUTerm[i][j]);
				}
			}
		}
		objectiveTerm = cplex.diff(objectiveTerm, objCrossPriceTerm);
		objCrossPriceTerm = null;
	}
	
	/**
	 * This method builds VNT Penalty Objective
	 * 
	 * @throws IloException
	 */
	public void buildVNTPenaltyObjective() throws IloException {
		IloNumExpr objVNTPenaltyTerm = cplex.numExpr();
		// Every row must be set up by initializeVNTPenaltyExpression first; null slots are
		// skipped.
		for (int i = 0; i < objectiveVNTPenaltyTerm.length; i++) {
			for (int j = 0; j < objectiveVNTPenaltyTerm[i].length; j++) {
				if (objectiveVNTPenaltyTerm[i][j] != null) {
					objVNTPenaltyTerm = cplex.sum(objVNTPenaltyTerm,
							objectiveVNTPenaltyTerm[i][j]);
				}
			}
		}
		objectiveTerm = cplex.diff(objectiveTerm, objVNTPenaltyTerm);
		objVNTPenaltyTerm = null;
	}

	/**
	 *
	 * @throws IloException
	 */
	public void buildCrossPenaltyObjective() throws IloException {
		IloNumExpr objCrossPenaltyTerm = cplex.numExpr();
		// Every row must be set up by initializeCrossPenaltyTerm first; null slots are skipped.
		for (int i = 0; i < objectiveCrossPenaltyTerm.length; i++) {
			for (int j = 0; j < objectiveCrossPenaltyTerm[i].length; j++) {
				if (objectiveCrossPenaltyTerm[i][j] != null) {
					objCrossPenaltyTerm = cplex.sum(objCrossPenaltyTerm,
							objectiveCrossPenaltyTerm[i][j]);
				}
			}
		}
		objectiveTerm = cplex.diff(objectiveTerm, objCrossPenaltyTerm);
		objCrossPenaltyTerm = null;
	}

	/**
	 * This method adds Trajectroy Expression required for Bookings
	 *
	 * @param varIndex
	 * @param surRate
	 * @param curBookings
	 * @param constraintName
	 * @param varDmdIndex
	 * @param firstPostDate
	 * @param exprIndex
	 * @param timeIndex
	 * @param eqnNo
	 * @param priceAllow
	 * @param notInfiniteCapacity
	 * @throws IloException
	 */
	public void addTrajectoryNumExprSubstout(int varIndex, double surRate, double curBookings,
			String constraintName, int varDmdIndex, boolean firstPostDate, int exprIndex,
			int timeIndex, int eqnNo, boolean priceAllow, boolean notInfiniteCapacity)
			throws IloException {

		// demandVariable for this interval must already be built by addDemandToNumExprSubstout.
		// For later dates, bookVariable for the previous interval must also exist. Both are
		// cleared once used, so each interval is processed once, in increasing timeIndex order.
		IloNumExpr trajectoryExpr = demandVariable[exprIndex][timeIndex];
		double rhs = curBookings * surRate;

		if (!firstPostDate) {
			// bookings(t) = dmd(t) + sr*bookings(t-1)
			trajectoryExpr = cplex.sum(trajectoryExpr,
					cplex.prod(bookVariable[exprIndex][timeIndex - 1], surRate));
			bookVariable[exprIndex][timeIndex] = trajectoryExpr;
			rhs = 0.0;
			demandVariable[exprIndex][timeIndex] = null;
			bookVariable[exprIndex][timeIndex - 1] = null;
		} else {
			// On the first date the carried booking expression is D + curBookings * surRate, while
			// the constraint compares var - D with that constant as its bounds.
			bookVariable[exprIndex][timeIndex] = cplex.sum(trajectoryExpr, rhs);
		}
		trajectoryExpr = cplex.diff(lpMatrix.getNumVar(varIndex), trajectoryExpr);

		// Rows are added only from interval eqnNo on, and only with notInfiniteCapacity. Earlier
		// intervals are carried forward only through bookVariable.
		if (timeIndex >= eqnNo && notInfiniteCapacity) {
			addConstraint(rhs, trajectoryExpr, rhs, constraintName);
		}
		trajectoryExpr = null;
	}

	/**
	 *
	 * @param exprIndex
	 * @param timeIndex
	 * @param varIndex
	 * @param baseDemand
	 * @param ops
	 * @param surRate
	 * @param varDmdIndex
	 * @param refPrice
	 * @param cost
	 * @param ancRevenue
	 * @param xps
	 * @param dfuXIndex
	 * @param prMxFr
	 * @throws IloException
	 */
	public void addDemandToNumExprSubstout(int exprIndex, int timeIndex, int varIndex,
			double baseDemand, double ops, double surRate, int varDmdIndex, double refPrice,
			double cost, double ancRevenue, double[] xps, int[] dfuXIndex, double prMxFr)
			throws IloException {
		IloNumExpr var = cplex.numExpr();
		IloNumExpr varPr = cplex.numExpr();

		// Zero or negative base demand gives an empty demand expression and leaves the price and
		// demand objective slots as they were.
		if (baseDemand <= 0.0d) {

			demandVariable[exprIndex][timeIndex] = cplex.numExpr();
		} else {
			//DFUPrice
			var = lpMatrix.getNumVar(varIndex);

			varPr = cplex.prod(1.0 / refPrice, var);
			// Relative price change P / refPrice - 1. With ref 100, P 110, ops -50 and base 200,
			// that is 0.1 and demand 195.
			varPr = cplex.diff(varPr, 1);
			double tOps = 0;

			objectivePriceTerm[exprIndex][timeIndex] = cplex.numExpr();
			objectiveDemandTerm[exprIndex][timeIndex] = cplex.numExpr();

			IloNumExpr varProdTerm = cplex.prod(ops, varPr);
			IloNumExpr onePlusTerm = cplex.sum(1, varPr);

			objectiveDemandTerm[exprIndex][timeIndex] = cplex
					.sum(objectiveDemandTerm[exprIndex][timeIndex], varProdTerm);
			objectiveDemandTerm[exprIndex][timeIndex] = cplex
					.sum(objectiveDemandTerm[exprIndex][timeIndex], baseDemand);

			// A null dfuXIndex means no cross terms; otherwise xps needs at least as many entries.
			for (int dfu = 0; dfuXIndex != null && dfu < dfuXIndex.length; dfu++) {
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.sum(
						objectiveDemandTerm[exprIndex][timeIndex],
						cplex.prod(lpMatrix.getNumVar(dfuXIndex[dfu]), xps[dfu]));
			}

			// demandVariable keeps demand before the surRate scaling that follows.
			demandVariable[exprIndex][timeIndex] = objectiveDemandTerm[exprIndex][timeIndex];

			objectiveDemandTerm[exprIndex][timeIndex] = cplex
					.prod(objectiveDemandTerm[exprIndex][timeIndex], surRate);

			objectivePriceTerm[exprIndex][timeIndex] = cplex
					.sum(objectivePriceTerm[exprIndex][timeIndex], var);
			objectivePriceTerm[exprIndex][timeIndex] = cplex
					.diff(objectivePriceTerm[exprIndex][timeIndex], cost);
			objectivePriceTerm[exprIndex][timeIndex] = cplex
					.sum(objectivePriceTerm[exprIndex][timeIndex], ancRevenue);

			varProdTerm = null;
			onePlusTerm = null;

		}

		var = null;

	}

	/**
	 *
	 * @param exprIndex
	 * @param timeIndex
	 * @param varIndex
	 * @param baseDemand
	 * @param ops
	 * @param surRate
	 * @param constraintName
	 * @param varOwnDmdIndex
	 * @param varDmdIndex
	 * @param refPrice
	 * @param cost
	 * @param ancRevenue
	 * @param fxPriceMult
	 * @param fxPriceSw
	 * @param varPbyDfuIndex
	 * @param xpsList
	 * @param xRefPriceList
	 * @param xPbyDfuIndexList
	 * @param impactingDfuXPS
	 * @param varImpactingPbyDfuStartIndex
	 * @param isImpactedDFU
	 * @param xBDNewList
	 * @param impactedBDNew
	 * @throws IloException
	 */
	public IloNumExpr[][] addDemandToNumExpr(int exprIndex, int timeIndex, int varIndex,
			double baseDemand, double ops, double surRate, String constraintName, int varOwnDmdIndex,
			int varDmdIndex, double refPrice, double cost, double ancRevenue, double fxPriceMult,
			boolean fxPriceSw, int varPbyDfuIndex, List<Double> xpsList, List<Double> xRefPriceList,
			List<Integer> xPbyDfuIndexList, double[] impactingDfuXPS,
			int varImpactingPbyDfuStartIndex, boolean isImpactedDFU, List<Double> xBDNewList,
			double impactedBDNew) throws IloException {

		try {
			// Zero or negative base demand fixes the own-demand column to 0 and leaves the
			// objective slots as they were.
			if (baseDemand <= 0) {

				addConstraint(0, lpMatrix.getNumVar(varOwnDmdIndex), 0, constraintName);

			} else {
				IloNumExpr var = lpMatrix.getNumVar(varIndex);
				IloNumExpr dmdvar = lpMatrix.getNumVar(varOwnDmdIndex);

				objectivePriceTerm[exprIndex][timeIndex] = cplex.numExpr();
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.numExpr();

				// ops / refPrice * P - ops = ops(P / refPrice - 1): ops -50, ref 100, P 110 give
				// -5. refPrice must be non-zero.
				double divrf = ops / refPrice;
				IloNumExpr varProdTerm = cplex.prod(divrf, var);
				varProdTerm = cplex.diff(varProdTerm, ops);

				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.sum(objectiveDemandTerm[exprIndex][timeIndex], varProdTerm);
				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.sum(objectiveDemandTerm[exprIndex][timeIndex], baseDemand);

				IloNumExpr crossTerm = cplex.numExpr();
				IloNumExpr crossTermInflows = null;
				IloNumExpr crossTermOutflows = null;

				if (xpsList != null && xpsList.size() > 0 || isImpactedDFU
						&& impactingDfuXPS != null && impactingDfuXPS.length > 0) {
					// Adding cross price component to impacting DFU demand
					if (xpsList != null && xpsList.size() > 0) {
						crossTermOutflows = cplex.numExpr();
						for (int dfu = 0; dfu < xpsList.size(); dfu++) {
							IloNumExpr crossTermOutFlowsTemp = cplex.numExpr();
							// Alternatives with a null or non-positive xBDNew are skipped;
							// xBDNewList must be non-null whenever xpsList has entries. With
							// xBDNew 8, PS 2, alternative at 105 and own price 100, this gives 8 -
							// 2 * 5 = -2, and subtracting it adds 2 to demand.
							if (xBDNewList.get(dfu) != null && xBDNewList.get(dfu) > 0.0d) {
								// Equation: //DFU1_P - ALT1_P
								crossTermOutFlowsTemp = cplex.diff(
										lpMatrix.getNumVar(xPbyDfuIndexList.get(dfu)),
										lpMatrix.getNumVar(varPbyDfuIndex));

								// Equation: //PS* (DFU1_P - ALT1_P)
								crossTermOutFlowsTemp = cplex.prod(xpsList.get(dfu),
										crossTermOutFlowsTemp);

								// Equation: //DMDNEW - PS* (DFU1_P - ALT1_P)
								crossTermOutFlowsTemp = cplex.diff(xBDNewList.get(dfu),
										crossTermOutFlowsTemp);

								// For multiple alternative DFUs adding the
								// components of alternative DFUs...
								crossTermOutflows = cplex.sum(crossTermOutflows,
										crossTermOutFlowsTemp);
							}
						}
					}

					// Adding cross price component to impacted DFU
					if (isImpactedDFU && impactedBDNew > 0.0d) {
						crossTermInflows = cplex.numExpr();

						// Equation: //DFU_P - DFU1_P
						crossTermInflows = cplex.diff(lpMatrix.getNumVar(varPbyDfuIndex),
								lpMatrix.getNumVar(varImpactingPbyDfuStartIndex + timeIndex));

						// Equation: //PS* (DFU_P - DFU1_P)
						crossTermInflows = cplex.prod(impactingDfuXPS[timeIndex], crossTermInflows);

						// Equation: //DMDNEW - PS* (DFU_P - DFU1_P)
						crossTermInflows = cplex.diff(impactedBDNew, crossTermInflows);
					}

					// Cross term = inflows - outflows. It goes into the objective demand term
					// only, never into the own-demand row.
					if (crossTermInflows != null) {
						crossTerm = cplex.sum(crossTerm, crossTermInflows);
					}
					if (crossTermOutflows != null) {
						crossTerm = cplex.diff(crossTerm, crossTermOutflows);
					}
					objectiveDemandTerm[exprIndex][timeIndex] = cplex
							.sum(objectiveDemandTerm[exprIndex][timeIndex], crossTerm);
				}

				IloNumExpr ownDmdConstraint = cplex.diff(dmdvar, baseDemand);

				// With fxPriceSw the row is Own = baseDemand; otherwise Own = baseDemand + ops(P /
				// refPrice - 1).
				if (fxPriceSw) {
					ownDmdConstraint = cplex.diff(ownDmdConstraint, 0);
				} else {
					ownDmdConstraint = cplex.diff(ownDmdConstraint, varProdTerm);
				}
				addConstraint(0, ownDmdConstraint, 0, constraintName);

				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.prod(objectiveDemandTerm[exprIndex][timeIndex], surRate);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.sum(objectivePriceTerm[exprIndex][timeIndex], var);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.diff(objectivePriceTerm[exprIndex][timeIndex], cost);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.sum(objectivePriceTerm[exprIndex][timeIndex], ancRevenue);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.prod(objectivePriceTerm[exprIndex][timeIndex], fxPriceMult);
			}

		} catch (IloException e) {
			// IloExceptions are logged, not rethrown, so this slot may be left partly built.
			logger.error("Exception: Demand -Price Term MAE", e);
		}

		// Returns the shared array, not a copy.
		return objectiveDemandTerm;
	}

	/**
	 *
	 * @param exprIndex
	 * @param timeIndex
	 * @param varPbyDfuIndex
	 * @param baseDemand
	 * @param ops
	 * @param surRate
	 * @param constraintName
	 * @param varOwnDmdIndex
	 * @param refPrice
	 * @param cost
	 * @param ancRevenue
	 * @param xpsList
	 * @param xPbyDfuIndexList
	 * @param xRefPriceList
	 * @param prMxFr
	 * @throws IloException
	 */
	public IloNumExpr[][] addDemandToNumExprCont(int exprIndex, int timeIndex, int varPbyDfuIndex,
			double baseDemand, double ops, double surRate, String constraintName, int varOwnDmdIndex,
			double refPrice, double cost, double ancRevenue, List<Double> xpsList,
			List<Integer> xPbyDfuIndexList, List<Double> xRefPriceList, double prMxFr)
			throws IloException {

		try {
			if (baseDemand <= 0) {

				addConstraint(0, lpMatrix.getNumVar(varOwnDmdIndex), 0, constraintName);

			} else {
				IloNumExpr varPbyDfuInstance = lpMatrix.getNumVar(varPbyDfuIndex);
				IloNumExpr varOwnDmdInstance = lpMatrix.getNumVar(varOwnDmdIndex);

				objectivePriceTerm[exprIndex][timeIndex] = cplex.numExpr();
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.numExpr();

				// Same price response as addDemandToNumExpr. Cross terms use each alternative's
				// own reference, xps / xref * (Px - xref), so 30, 50 and 55 add 3. Reference
				// prices must be non-zero.
				double opsRPRatio = ops / refPrice;
				IloNumExpr varProdTerm = cplex.prod(opsRPRatio, varPbyDfuInstance);
				varProdTerm = cplex.diff(varProdTerm, ops);

				IloNumExpr onePlusTerm = cplex.sum(1, varPbyDfuInstance);

				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.sum(objectiveDemandTerm[exprIndex][timeIndex], varProdTerm);
				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.sum(objectiveDemandTerm[exprIndex][timeIndex], baseDemand);

				if (xpsList != null && xpsList.size() > 0) {
					IloNumExpr crossTerm = cplex.numExpr();
					for (int dfu = 0; dfu < xpsList.size(); dfu++) {
						IloNumExpr tempExpr = cplex.diff(
								lpMatrix.getNumVar(xPbyDfuIndexList.get(dfu)),
								xRefPriceList.get(dfu));
						tempExpr = cplex.prod(tempExpr,
								xpsList.get(dfu) / xRefPriceList.get(dfu));
						crossTerm = cplex.sum(crossTerm, tempExpr);
					}
					objectiveDemandTerm[exprIndex][timeIndex] = cplex
							.sum(objectiveDemandTerm[exprIndex][timeIndex], crossTerm);
				}

				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.prod(objectiveDemandTerm[exprIndex][timeIndex], surRate);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.sum(objectivePriceTerm[exprIndex][timeIndex], varPbyDfuInstance);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.diff(objectivePriceTerm[exprIndex][timeIndex], cost);
				objectivePriceTerm[exprIndex][timeIndex] = cplex
						.sum(objectivePriceTerm[exprIndex][timeIndex], ancRevenue);

				// Rebuilds the own-price demand without cross terms.
				IloNumExpr dmdConstraint = cplex.numExpr();
				// DMD = BD + ops/refPrice * (P - refPrice)
				dmdConstraint = cplex.sum(dmdConstraint, varPbyDfuInstance);
				dmdConstraint = cplex.diff(dmdConstraint, refPrice);
				dmdConstraint = cplex.prod(dmdConstraint, opsRPRatio);
				dmdConstraint = cplex.sum(baseDemand, dmdConstraint);
				dmdConstraint = cplex.diff(varOwnDmdInstance, dmdConstraint);
				addConstraint(0, dmdConstraint, 0, constraintName);
			}

		} catch (IloException e) {
			logger.error("Exception: Demand -Price Term MAE", e);
		}

		return objectiveDemandTerm;
	}
	
	/**
	 *
	 * @param exprIndex
	 * @param timeIndex
	 * @param varIndex
	 * @param baseDemand
	 * @param curPrice
	 * @param surRate
	 * @param constraintName
	 * @param varDmdIndex
	 * @param varOwnDmdIndex
	 * @param varIndices
	 * @param demand
	 * @param cost
	 * @param ancRevenue
	 * @param xpsList
	 * @param xRefPriceList
	 * @param xPbyDfuIndexList
	 * @param varProfIndex
	 * @param varPbyDfuIndex
	 * @param refPrice
	 * @param varAcceptedDmdIndex
	 * @param impactingDfuXPS
	 * @param varImpactingPbyDfuStartIndex
	 * @param isImpactedDFU
	 * @param xBDNewList
	 * @param impactedBDNew
	 * @throws IloException
	 */
	public void addDemandPkgDisToNumExpr(int exprIndex, int timeIndex, int varIndex,
			double baseDemand, double curPrice, double surRate, String constraintName,
			int varDmdIndex, int varOwnDmdIndex, ArrayList<Integer> varIndices,
			ArrayList<Double> demand, double cost, double ancRevenue, List<Double> xpsList,
			List<Double> xRefPriceList, List<Integer> xPbyDfuIndexList, int varProfIndex,
			int varPbyDfuIndex, double refPrice, int varAcceptedDmdIndex, double[] impactingDfuXPS,
			int varImpactingPbyDfuStartIndex, boolean isImpactedDFU, List<Double> xBDNewList,
			double impactedBDNew) throws IloException {

		try {
			lpMatrix.getNumVar(varIndex);
			objectivePriceTerm[exprIndex][timeIndex] = cplex.numExpr();
			objectiveDemandTerm[exprIndex][timeIndex] = cplex.numExpr();
			objectiveDFUDemandTerm[exprIndex][timeIndex] = cplex.numExpr();

			// divFactor = (0.01 * curPrice + BD * curPrice) / (0.01 + BD)
			double divFactor = ((0.01 * curPrice) + baseDemand * curPrice)
					/ (0.01 + baseDemand);

			// objectiveDFUDemandTerm = divFactor * surRate * DMD
			objectiveDFUDemandTerm[exprIndex][timeIndex] = cplex
					.sum(objectiveDFUDemandTerm[exprIndex][timeIndex], divFactor);
			// divFactor above is curPrice(0.01 + BD) / (0.01 + BD), which equals curPrice up to
			// rounding: curPrice 100 and BD 5 give 501 / 5.01 = 100. The 0.01 keeps the
			// denominator non-zero for BD 0, while BD -0.01 gives 0 / 0 = NaN. This line
			// multiplies it by surRate * D.
			objectiveDFUDemandTerm[exprIndex][timeIndex] = cplex.prod(
					objectiveDFUDemandTerm[exprIndex][timeIndex],
					cplex.prod(lpMatrix.getNumVar(varDmdIndex), surRate));

			// objectivePriceTerm = (surRate * PROF)
			objectivePriceTerm[exprIndex][timeIndex] = cplex.sum(
					objectivePriceTerm[exprIndex][timeIndex], lpMatrix.getNumVar(varProfIndex));
			objectivePriceTerm[exprIndex][timeIndex] = cplex.prod(
					objectivePriceTerm[exprIndex][timeIndex], surRate);

			// Pricing Cross Demand Variable
			IloNumExpr crossTerm = cplex.numExpr();
			IloNumExpr crossTermInflows = null;
			IloNumExpr crossTermOutflows = null;

			// With cross data the demand slot becomes ((P - cost + ancRevenue) * surRate) *
			// crossTerm, a quadratic product. Without it the slot stays empty.
			if (xpsList != null && xpsList.size() > 0 || isImpactedDFU && impactingDfuXPS != null
					&& impactingDfuXPS.length > 0) {
				// PRICE PART

				// ADDING DFU_P TO CROSS DEMAND CALCULATION
				objectiveDemandTerm[exprIndex][timeIndex] = cplex
						.sum(objectiveDemandTerm[exprIndex][timeIndex],
								lpMatrix.getNumVar(varPbyDfuIndex));

				// ADDING Cost &Revenue to cross demand calculation
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.diff(
						objectiveDemandTerm[exprIndex][timeIndex], cost);
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.sum(
						objectiveDemandTerm[exprIndex][timeIndex], ancRevenue);
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.prod(
						objectiveDemandTerm[exprIndex][timeIndex], surRate);

				// Adding cross price component to impacting DFU demand
				if (xpsList != null && xpsList.size() > 0) {
					crossTermOutflows = cplex.numExpr();
					for (int dfu = 0; dfu < xpsList.size(); dfu++) {
						IloNumExpr crossTermOutFlowsTemp = cplex.numExpr();
						if (xBDNewList.get(dfu) != null && xBDNewList.get(dfu) > 0.0d) {
							// Equation: //DFU1_P - ALT1_P
							crossTermOutFlowsTemp = cplex.diff(
									lpMatrix.getNumVar(xPbyDfuIndexList.get(dfu)),
									lpMatrix.getNumVar(varPbyDfuIndex));

							// Equation: //PS* (DFU1_P - ALT1_P)
							crossTermOutFlowsTemp = cplex.prod(xpsList.get(dfu),
									crossTermOutFlowsTemp);

							// Equation: //DMDNEW - PS* (DFU1_P - ALT1_P)
							crossTermOutFlowsTemp = cplex.diff(xBDNewList.get(dfu),
									crossTermOutFlowsTemp);

							// For multiple alternative DFUs adding the
							// components of alternative DFUs...
							crossTermOutflows = cplex.sum(crossTermOutflows, crossTermOutFlowsTemp);
						}
					}
				}

				// Adding cross price component to impacted DFU
				if (isImpactedDFU && impactedBDNew > 0.0d) {
					crossTermInflows = cplex.numExpr();

					// Equation: //DFU_P - DFU1_P
					crossTermInflows = cplex.diff(lpMatrix.getNumVar(varPbyDfuIndex),
							lpMatrix.getNumVar(varImpactingPbyDfuStartIndex + timeIndex));

					// Equation: //PS* (DFU_P - DFU1_P)
					crossTermInflows = cplex.prod(impactingDfuXPS[timeIndex], crossTermInflows);

					// Equation: //DMDNEW - PS* (DFU_P - DFU1_P)
					crossTermInflows = cplex.diff(impactedBDNew, crossTermInflows);
				}

				if (crossTermInflows != null) {
					crossTerm = cplex.sum(crossTerm, crossTermInflows);
				}
				if (crossTermOutflows != null) {
					crossTerm = cplex.diff(crossTerm, crossTermOutflows);
				}
				// objectiveDemandTerm = ((DFU_P - cost + ancRevenue) * surRate) * crossTerm
				objectiveDemandTerm[exprIndex][timeIndex] = cplex.prod(
						objectiveDemandTerm[exprIndex][timeIndex], crossTerm);
			}

			IloNumExpr dmdConstraint = cplex.numExpr();
			dmdConstraint = cplex.sum(dmdConstraint, lpMatrix.getNumVar(varOwnDmdIndex));
			// Own = sum of demand_i * x_i, so varIndices and demand pair up by position.
			for (int i = 0; i < varIndices.size(); i++) {
				dmdConstraint = cplex.diff(dmdConstraint, cplex
						.prod(lpMatrix.getNumVar(varIndices.get(i)), demand.get(i)));
			}
			addConstraint(0, dmdConstraint, 0, constraintName);

		} catch (IloException e) {
			logger.error("Exception: Demand -Price Term MAE", e);
		}
	}

	/**
	 *
	 * @param varIndex
	 * @param constraintName
	 * @param varIndices
	 * @param prVals
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][] addPriceConvexCombNumExpr(int varIndex, String constraintName,
			ArrayList<Integer> varIndices, ArrayList<Double> prVals) throws IloException {
		try {
			lpMatrix.getNumVar(varIndex);

			IloNumExpr prCnvConstraint = cplex.numExpr();
			// P = sum of prVal_i * x_i.
			for (int i = 0; i < varIndices.size(); i++) {
				prCnvConstraint = cplex.sum(prCnvConstraint, cplex
						.prod(lpMatrix.getNumVar(varIndices.get(i)), prVals.get(i)));
			}
			prCnvConstraint = cplex.diff(lpMatrix.getNumVar(varIndex), prCnvConstraint);
			addConstraint(0, prCnvConstraint, 0, constraintName);

		} catch (IloException e) {
			logger.error("Exception: Demand -Price Term MAE", e);
		}
		return objectiveDemandTerm;
	}
	
	/**
	 *
	 * @param varIndices
	 * @param constraintName
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][] addSingleDisPriceNumExpr(ArrayList<Integer> varIndices,
			String constraintName) throws IloException {
		try {
			IloNumExpr singleDisConstraint = cplex.numExpr();
			for (int i = 0; i < varIndices.size(); i++) {
				singleDisConstraint = cplex.sum(singleDisConstraint,
						lpMatrix.getNumVar(varIndices.get(i)));
			}
			// Sum of x = 1, so an empty list gives 0 = 1, which cannot hold.
			addConstraint(1, singleDisConstraint, 1, constraintName);
		} catch (IloException e) {
			logger.error("Exception: addSingleDisPriceNumExpr", e);
		}

		return objectiveDemandTerm;
	}
	
	/**
	 *
	 * @param varIndices
	 * @param constraintName
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][] addLowestPkgPricePtExpr(ArrayList<Integer> varIndices,
			String constraintName) throws IloException {
		try {
			IloNumExpr singleDisConstraint = cplex.numExpr();
			for (int i = 0; i < varIndices.size(); i++) {

				singleDisConstraint = cplex.sum(singleDisConstraint,
						lpMatrix.getNumVar(varIndices.get(i)));
			}

			// Sum of x <= 0. With non-negative columns every one is forced to zero; an empty list
			// always holds.
			addConstraint(-Double.MAX_VALUE, singleDisConstraint, 0.0, constraintName);
		} catch (IloException e) {
			logger.error("Exception: addLowestPkgPricePtExpr", e);
		}
		return objectiveDemandTerm;
	}
	
	/**
	 *
	 * @param varPkgIndices
	 * @param pkgRscPrPts
	 * @param varRscIndices
	 * @param rscPrPts
	 * @param multiRsc
	 * @param pkgSlackIdx
	 * @param constraintName
	 * @return
	 * @throws IloException
	 */
	public IloNumExpr[][] addMultiLegDisPriceNumExpr(ArrayList<Integer> varPkgIndices,
			Integer[] pkgRscPrPts, ArrayList<Integer> varRscIndices, List<Integer> rscPrPts,
			boolean multiRsc, int pkgSlackIdx, String constraintName) throws IloException {
		try {
			IloNumExpr pkgMultiLegConstraint = cplex.numExpr();
			IloNumExpr rscMultiLegConstraint = cplex.numExpr();
			IloNumExpr multiLegConstraint = cplex.numExpr();
			IloNumExpr pkgSlack = lpMatrix.getNumVar(pkgSlackIdx);
			IloNumExpr pkgSlackMultiLegConstraint = cplex.numExpr();

			for (int i = 0; i < varPkgIndices.size(); i++) {
				pkgMultiLegConstraint = cplex.sum(pkgMultiLegConstraint,
						cplex.prod(pkgRscPrPts[i], lpMatrix.getNumVar(varPkgIndices.get(i))));
			}
			for (int i = 0; i < varRscIndices.size(); i++) {
				rscMultiLegConstraint = cplex.sum(rscMultiLegConstraint,
						cplex.prod(rscPrPts.get(i), lpMatrix.getNumVar(varRscIndices.get(i))));
			}

			// Package points minus resource points. multiRsc allows <= 0; otherwise the row is =
			// 0. The second row keeps the difference plus slack >= 0, so package 3 against
			// resource 4 needs slack of at least 1. Both rows share constraintName.
			multiLegConstraint = cplex.diff(pkgMultiLegConstraint, rscMultiLegConstraint);
			pkgSlackMultiLegConstraint = cplex.sum(multiLegConstraint, pkgSlack);

			if (multiRsc) {
				addConstraint(-Double.MAX_VALUE, multiLegConstraint, 0.0, constraintName);
			} else {
				addConstraint(0.0, multiLegConstraint, 0.0, constraintName);
			}

			addConstraint(0, pkgSlackMultiLegConstraint, Double.MAX_VALUE, constraintName);
		} catch (IloException e) {
			logger.error("Exception: addSingleDisPriceNumExpr", e);
		}

		return objectiveDemandTerm;
	}

	/**
	 *
	 * @param dfuIndex
	 * @param timeinterval
	 * @param varIndex
	 * @param varADIndex
	 * @param refPrice
	 * @param constraintName
	 * @param continuous
	 * @throws IloException
	 */
	public void addAcceptedDmdumExpr(int dfuIndex, int timeinterval, int varIndex, int varADIndex,
			double refPrice, String constraintName, boolean continuous) throws IloException {

		// AD - D <= 0, and the objective drops by refPrice(D - AD): ref 100, D 10, AD 8 take off
		// 200.
		IloNumExpr accDmdExpr = cplex.numExpr();
		IloNumExpr objectiveAccDmdExpr = cplex.numExpr();
		IloNumExpr prodExpr = cplex.numExpr();

		accDmdExpr = lpMatrix.getNumVar(varADIndex);
		accDmdExpr = cplex.diff(accDmdExpr, lpMatrix.getNumVar(varIndex));

		objectiveAccDmdExpr = cplex.diff(lpMatrix.getNumVar(varIndex), lpMatrix.getNumVar(varADIndex));
		prodExpr = cplex.prod(refPrice, objectiveAccDmdExpr);

		objectiveTerm = cplex.diff(objectiveTerm, prodExpr);
		addConstraint(-Double.MAX_VALUE, accDmdExpr, 0.0, constraintName);

		accDmdExpr = null;
		objectiveAccDmdExpr = null;
		prodExpr = null;

	}
	
	/**
	 * This method adds Resource Penalty Numerical Expression
	 * 
	 * @param varIndex
	 * @param penalty
	 * @param baseDemand
	 * @throws IloException
	 */
	public void addResPenToNumExpr(int varIndex, double penalty, double baseDemand) throws IloException {
		IloNumExpr var = lpMatrix.getNumVar(varIndex);

		IloNumExpr varProdTerm = cplex.prod(penalty, var);
		// The 0.01 keeps the penalty active at base demand 0: penalty 2 gives 0.02 per unit.
		varProdTerm = cplex.prod(varProdTerm, baseDemand + 0.01);
		// objectiveResPenTerm = objectiveResPenTerm + (Penalty * Resource) * (BaseDemand +
		// 0.01)
		objectiveResPenTerm = cplex.sum(objectiveResPenTerm, varProdTerm);

		var = null;
		varProdTerm = null;
	}

	/**
	 * This method sets the price increment variable as the menu impact expression
	 * 
	 * @param exprPkgIndex
	 * @param exprDfuIndex
	 * @param exprTIndex
	 * @param prIncVarIndex
	 * @param refPrice
	 * @throws IloException
	 */
	public void addPrIncMenuExpression(int exprPkgIndex, int exprDfuIndex, int exprTIndex,
			int prIncVarIndex, double refPrice) throws IloException {

		// Replaces the slot with the column, discarding anything built there. It must come before
		// addRscPrMenuExpression for the same slot.
		objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][exprTIndex] = lpMatrix
				.getNumVar(prIncVarIndex);
	}
	
	/**
	 *
	 * @param exprPkgIndex
	 * @param exprDfuIndex
	 * @param exprTIndex
	 * @param prIncVarIndex
	 * @param offsetValue
	 * @param multiplicative
	 * @throws IloException
	 */
	public void addRscPrMenuExpression(int exprPkgIndex, int exprDfuIndex, int exprTIndex,
			int prIncVarIndex, double offsetValue, boolean multiplicative) throws IloException {

		IloNumExpr priceRsc = lpMatrix.getNumVar(prIncVarIndex);

		// Multiplicative subtracts offset * R; otherwise it subtracts offset + R.
		if (multiplicative) {
			objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][exprTIndex] = cplex.diff(
					objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][exprTIndex],
					cplex.prod(offsetValue, priceRsc));
		} else {
			objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][exprTIndex] = cplex.diff(
					objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][exprTIndex],
					cplex.sum(offsetValue, priceRsc));
		}

		priceRsc = null;
	}

	/**
	 * This method scales the menu impact expressions by base demand and adds them to the model
	 * as range constraints within the SOP tolerance.
	 *
	 * @param exprPkgIndex
	 * @param exprDfuIndex
	 * @param baseDemand
	 * @param pSopTolerance
	 * @param constraintName
	 * @param intName
	 * @throws IloException
	 */
	public void addMenuImpactExprModel(int exprPkgIndex, int exprDfuIndex, double[] baseDemand,
			double pSopTolerance, String constraintName, String[] intName) throws IloException {
		String consName = null;

		for (int t = 0; t < objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex].length; t++) {

			consName = constraintName + "(" + intName[t] + ")";
			// Scales the slot in place. A later addMenuImpactExprObj therefore squares the scaled
			// term, giving bd^3 * e^2, e.g. 8e^2 for bd 2. The range keeps bd * e within
			// ±pSopTolerance: tolerance 5 and bd 2 allow |e| up to 2.5.
			objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][t] = cplex
					.prod(objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][t], baseDemand[t]);

			cplex.addRange(-pSopTolerance, objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][t],
					pSopTolerance, consName);

		}

		consName = null;
	}

	/**
	 *
	 * @param exprPkgIndex
	 * @param exprDfuIndex
	 * @param baseDemand
	 * @throws IloException
	 */
	public void addMenuImpactExprObj(int exprPkgIndex, int exprDfuIndex, double[] baseDemand)
			throws IloException {


		for (int t = 0; t < objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex].length; t++) {

			// Subtracts bd * e^2 per interval.
			IloNumExpr sqInfTerm = cplex.square(objectiveMenuImpTerm[exprPkgIndex][exprDfuIndex][t]);

			objectiveTerm = cplex.diff(objectiveTerm, cplex.prod(sqInfTerm, baseDemand[t]));

		}

	}

	/**
	 *
	 * @param exprIndex
	 * @param varIndex
	 * @param sense
	 * @param variable
	 * @param paramValue
	 * @throws IloException
	 */
	public void addVariablesToNumExpr(int exprIndex, int varIndex, int sense, boolean variable,
			double paramValue) throws IloException {
		IloNumExpr var;

		if (variable) {
			var = lpMatrix.getNumVar(varIndex);
		} else {
			var = cplex.constant(paramValue);
		}

		switch (sense) {

		case addExpr:
			obSubTerm[exprIndex] = cplex.sum(obSubTerm[exprIndex], var);
			break;
		case subExpr:
			obSubTerm[exprIndex] = cplex.diff(obSubTerm[exprIndex], var);
			break;
		case mulExpr:
			// mulExpr multiplies the whole sub-term built so far.
			obSubTerm[exprIndex] = cplex.prod(obSubTerm[exprIndex], var);
			break;
		case sqExpr:
			obSubTerm[exprIndex] = cplex.sum(obSubTerm[exprIndex], cplex.square(var));
			break;
		default:
			obSubTerm[exprIndex] = cplex.sum(obSubTerm[exprIndex], var);
			break;
		}

	}

	/**
	 *
	 * @param exprIndex
	 * @param prVarIndex
	 * @param dmdVarIndex
	 * @param cost
	 * @param ancReven
	 * @param prodSr
	 * @throws IloException
	 */
	public void addSubObjectiveQuad(int exprIndex, int prVarIndex, int dmdVarIndex, double cost,
			double ancReven, double prodSr) throws IloException {

		IloNumExpr prVar = lpMatrix.getNumVar(prVarIndex);
		IloNumExpr dmdVar = lpMatrix.getNumVar(dmdVarIndex);
		IloNumExpr priceTerm = cplex.sum(cplex.diff(prVar, cost), ancReven);
		IloNumExpr priceDemandTerm = cplex.prod(dmdVar, prodSr);

		// The sub-term gains -P^2 - D^2 + P * D.
		obSubTerm[exprIndex] = cplex.diff(obSubTerm[exprIndex], cplex.square(prVar));
		obSubTerm[exprIndex] = cplex.diff(obSubTerm[exprIndex], cplex.square(dmdVar));
		obSubTerm[exprIndex] = cplex.sum(obSubTerm[exprIndex], cplex.prod(prVar, dmdVar));

	}

	/**
	 *
	 * @param exprIndex
	 * @param prVarIndex
	 * @throws IloException
	 */
	public void addSubObjective(int exprIndex, int prVarIndex) throws IloException {

		IloNumExpr prVar = lpMatrix.getNumVar(prVarIndex);

		obSubTerm[exprIndex] = cplex.sum(obSubTerm[exprIndex], prVar);

	}

	/**
	 *
	 * @param exprIndex
	 * @param sense
	 * @throws IloException
	 */
	public void buildObjective(int exprIndex, int sense) throws IloException {

		switch (sense) {

		case addExpr:
			objectiveTerm = cplex.sum(objectiveTerm, obSubTerm[exprIndex]);
			break;
		case subExpr:
			objectiveTerm = cplex.diff(objectiveTerm, obSubTerm[exprIndex]);
			break;
		case mulExpr:
			// mulExpr multiplies the whole objective built so far.
			objectiveTerm = cplex.prod(objectiveTerm, obSubTerm[exprIndex]);
			break;
		case sqExpr:
			objectiveTerm = cplex.sum(objectiveTerm, cplex.square(obSubTerm[exprIndex]));
			break;
		default:
			objectiveTerm = cplex.sum(objectiveTerm, obSubTerm[exprIndex]);
			break;
		}
	}

	/**
	 *
	 * @param prMxFr
	 * @param basedemand
	 * @param curPrice
	 * @throws IloException
	 */
	public void buildPriceDemandObjective(double[] prMxFr, double[][] basedemand, double[] curPrice)
			throws IloException {

		if (prMxFr != null) {

			IloNumExpr objDemandTerm = cplex.numExpr();

			for (int i = 0; i < objectivePriceTerm.length; i++) {
				for (int j = 0; j < objectivePriceTerm[i].length; j++) {
					// Price and demand slots are filled together by the addDemand methods, so a
					// null price slot skips the pair.
					if (objectivePriceTerm[i][j] != null) {
						// prMxFr[i] weights margin times demand, and 1 - prMxFr[i] weights demand
						// valued at divFactor below. A value of 0.7 splits them 70/30. Every row
						// must be allocated, and prMxFr needs an entry per row.
						objDemandTerm = cplex.sum(objDemandTerm, cplex.prod(
								cplex.prod(objectivePriceTerm[i][j], objectiveDemandTerm[i][j]),
								prMxFr[i]));
					}
				}
			}
			objectiveTerm = cplex.sum(objectiveTerm, objDemandTerm);
			objDemandTerm = null;

			objDemandTerm = cplex.numExpr();

			for (int i = 0; i < objectiveDemandTerm.length; i++) {
				for (int j = 0; j < objectiveDemandTerm[i].length; j++) {
					// divFactor works out to curPrice[i] up to rounding, with NaN when basedemand
					// is -0.01. The demand slot is scaled in place, so a second call would scale
					// it by divFactor again.
					if (objectiveDemandTerm[i][j] != null) {

						// divFactor = (0.01 * curPrice + BD * curPrice) / (0.01 + BD)
						double divFactor = (0.01 * curPrice[i]
								+ basedemand[i][j] * curPrice[i])
								/ (0.01 + basedemand[i][j]);

						// objectiveDemandTerm = divFactor * (surRate * DMD)
						objectiveDemandTerm[i][j] = cplex.prod(objectiveDemandTerm[i][j],
								divFactor);

						objDemandTerm = cplex.sum(objDemandTerm,
								cplex.prod(objectiveDemandTerm[i][j], 1 - prMxFr[i]));
					}
				}
			}
			objectiveTerm = cplex.sum(objectiveTerm, objDemandTerm);
			objDemandTerm = null;
		}
	}

	/**
	 *
	 * @param prMxFr
	 * @throws IloException
	 */
	public void buildDisPriceDemandObjective(double[] prMxFr) throws IloException {

		try {
			if (prMxFr != null) {

				IloNumExpr objDemandTerm = cplex.numExpr();
				for (int i = 0; i < objectivePriceTerm.length; i++) {
					IloNumExpr objDemandTermTemp = cplex.numExpr();
					for (int j = 0; j < objectivePriceTerm[i].length; j++) {
						if (objectivePriceTerm[i][j] != null) {
							objDemandTermTemp = cplex.sum(objDemandTermTemp,
									objectivePriceTerm[i][j]);
							objDemandTermTemp = cplex.sum(objDemandTermTemp,
									objectiveDemandTerm[i][j]);
						}
					}
					// Margin and demand are added, not multiplied, then weighted by prMxFr[i].
					objDemandTermTemp = cplex.prod(objDemandTermTemp, prMxFr[i]);
					objDemandTerm = cplex.sum(objDemandTerm, objDemandTermTemp);
					objDemandTermTemp = null;
				}
				objectiveTerm = cplex.sum(objectiveTerm, objDemandTerm);

				objDemandTerm = null;
			}

			IloNumExpr objDFUDemandTerm = cplex.numExpr();

			// DFU demand is weighted by 1 - prMxFr[i]; a null prMxFr adds none of it.
			for (int i = 0; i < objectiveDFUDemandTerm.length; i++) {
				for (int j = 0; j < objectiveDFUDemandTerm[i].length; j++) {
					if (prMxFr != null && objectiveDFUDemandTerm[i][j] != null) {
						objDFUDemandTerm = cplex.sum(objDFUDemandTerm,
								cplex.prod(objectiveDFUDemandTerm[i][j], 1 - prMxFr[i]));
					}
				}
			}
			objectiveTerm = cplex.sum(objectiveTerm, objDFUDemandTerm);
			objDFUDemandTerm = null;
		} catch (IloException e) {
			logger.error("Exception - Pr-Dmd Objective", e);

		}

	}

	/**
	 *
	 * @param prMxFr
	 * @throws IloException
	 */
	public void buildContPriceDemandObjective(double[] prMxFr) throws IloException {

		try {

			IloNumExpr objDemandTerm = cplex.numExpr();

			// Product of margin and demand weighted by prMxFr[i], then demand alone weighted by 1
			// - prMxFr[i].
			if (prMxFr != null) {
				for (int i = 0; i < objectivePriceTerm.length; i++) {
					for (int j = 0; j < objectivePriceTerm[i].length; j++) {
						if (objectivePriceTerm[i][j] != null) {
							objDemandTerm = cplex.sum(objDemandTerm, cplex.prod(cplex.prod(
									objectivePriceTerm[i][j], objectiveDemandTerm[i][j]),
									prMxFr[i]));
						}
					}
				}
				objectiveTerm = cplex.sum(objectiveTerm, objDemandTerm);
				objDemandTerm = null;
			}

			objDemandTerm = cplex.numExpr();
			for (int i = 0; i < objectivePriceTerm.length; i++) {
				for (int j = 0; j < objectivePriceTerm[i].length; j++) {
					if (prMxFr != null && objectiveDemandTerm[i][j] != null) {
						objDemandTerm = cplex.sum(objDemandTerm,
								cplex.prod(objectiveDemandTerm[i][j], 1 - prMxFr[i]));
					}
				}
			}
			objectiveTerm = cplex.sum(objectiveTerm, objDemandTerm);
			objDemandTerm = null;
		} catch (IloException e) {
			logger.error("Exception - Pr-Dmd Objective", e);

		}

	}
	
	/**
	 * This method builds Resource Penalty Objective Expression
	 * 
	 * @throws IloException
	 */
	public void buildRscPenaltyObjective() throws IloException {

		objectiveTerm = cplex.diff(objectiveTerm, objectiveResPenTerm);
	}

	/**
	 *
	 * @throws IloException
	 */
	public void buildAcceptedBookingsObjective() throws IloException {


		IloNumExpr acceptedBookingsTerm = cplex.numExpr();
		// Every row must be set up by createAcceptedBookigsExpression first.
		for (int i = 0; i < objectiveAcceptedBookingsTerm.length; i++) {
			for (int j = 0; j < objectiveAcceptedBookingsTerm[i].length; j++) {
				if (objectiveAcceptedBookingsTerm[i][j] != null) {
					acceptedBookingsTerm = cplex.sum(acceptedBookingsTerm,
							objectiveAcceptedBookingsTerm[i][j]);
				}
			}
		}
		objectiveTerm = cplex.diff(objectiveTerm, acceptedBookingsTerm);
		acceptedBookingsTerm = null;
	}
	
	/**
	 * This method builds Upgrade Penalty Objective Expression
	 * 
	 * @throws IloException
	 */
	public void buildUpgradePenaltyObjective() throws IloException {


		IloNumExpr upPenaltyTerm = cplex.numExpr();

		for (int index = 0; index < objectiveUpPenTerm.length; index++)
		{
			upPenaltyTerm = cplex.sum(upPenaltyTerm, objectiveUpPenTerm[index]);
		}

		objectiveTerm = cplex.diff(objectiveTerm, upPenaltyTerm);

		upPenaltyTerm = null;
	}

	/**
	 *
	 * @param objMaxSense
	 * @param modelName
	 * @throws IloException
	 */
	public void setObjective(boolean objMaxSense, String modelName) throws IloException {
		// The objective takes objectiveTerm as it stands now. Later build calls create new
		// expressions, and those are not seen by the model.
		if (objMaxSense) {
			objConstraint = cplex.addObjective(IloObjectiveSense.Maximize, objectiveTerm, modelName);
		} else {
			objConstraint = cplex.addObjective(IloObjectiveSense.Minimize, objectiveTerm, modelName);
		}
	}

	/**
	 *
	 * @throws IloException
	 */
	public void addNZsToModel() throws IloException {
		if (numNZs <= 0) {
			return;
		}

		// setNZs takes whole arrays, so only the filled part is copied out. Passing the buffers
		// themselves would also write the stale entries past numNZs.
		int[] rows = new int[numNZs];
		int[] cols = new int[numNZs];
		double[] localcoeff = new double[numNZs];

		System.arraycopy(rowids, 0, rows, 0, numNZs);
		System.arraycopy(colids, 0, cols, 0, numNZs);
		System.arraycopy(coeff, 0, localcoeff, 0, numNZs);

		setColumnsInModel(true);
		lpMatrix.setNZs(rows, cols, localcoeff);
		rows = null;
		cols = null;
		localcoeff = null;
		numNZs = 0;
	}

	/**
	 * This method Solves the QP according to given bounds and returns solution status
	 *
	 * @param lpFileGeneration
	 * @param optGroupId
	 * @return solutionStatus
	 * @throws MAEMIQPOptException
	 */
	public Map solveQP(boolean lpFileGeneration, String optGroupId) throws MAEMIQPOptException {
		boolean solutionFound = false;
		Map solutionStatus = null;
		try {
			try {
				if (lpFileGeneration) {
					String lpFileName = optGroupId + "_" + "npo.lp";
					cplex.exportModel(lpFileName);
				}
			} catch (IloException e) {
				logger.error("Exception while writing lp file", e);
			}

			double beforeSolve = cplex.getCplexTime();
			logger.info(" beforeSolve " + beforeSolve);
			solutionFound = cplex.solve();
			double afterSolve = cplex.getCplexTime();
			logger.info(" afterSolve " + afterSolve);
			double cplexTime = afterSolve - beforeSolve;

			solutionStatus = getSolutionStatusMap(solutionFound, cplexTime);

			logger.info("solStatusMessage: {} ",solStatusMessage);

			if (solutionFound) {
				DecimalFormat doubleFormat = new DecimalFormat("#.##");

				logger.info("Opt Group Id: {} MIP gap: {} %",optGroupId,
						doubleFormat.format((cplex.getMIPRelativeGap() * 100)));

				logger.info(" Cplex Time: {} sec Objective Value: {}",doubleFormat.format(cplexTime),
						(cplex.getObjValue()));
			}
		} catch (IloException e) {
			// Only an IloException whose message contains "5002" starts the perturbation retries,
			// beginning at 10^PERTUBATION_VALUE_LOW. Any other IloException is rethrown wrapped in
			// MAEMIQPOptException.
			if (e.getMessage().contains("5002")) {
				double perturbation = Math.pow(10, PERTUBATION_VALUE_LOW);
				int iteration = 0;
				solutionStatus = applyPerturbation(perturbation, iteration, lpFileGeneration, optGroupId);
				// A map built after a failed perturbed solve is still non-empty and is returned as
				// it is. Only a null or empty map leads to the exception below.
				if(solutionStatus!=null && solutionStatus.size()>0){
					return solutionStatus;
				}else{
					logger.error("Cplex error occured while processing optGroupId:{}:{}",optGroupId,e.getMessage());
					throw new MAEMIQPOptException((e + " was caught"));
				}
			} else {
				throw new MAEMIQPOptException((e + " was caught"));
			}
		}
		return solutionStatus;
	}
	
	/**
	 * This method applies perturbation and solve MAEQP
	 * 
	 * @param perturbation
	 * @param iteration
	 * @param lpFileGeneration
	 * @param optGroupId
	 * @return
	 * @throws MAEMIQPOptException
	 */
	private Map applyPerturbation(double perturbation,int iteration, boolean lpFileGeneration, 
			String optGroupId) throws MAEMIQPOptException{
		
		boolean solutionFound = false;
		Map solutionStatus = null;
		try {
			IloCplex.CplexStatus cplexStatus = null;
			double cplexTime;
			do
			{
				// Levels run from exponent PERTUBATION_VALUE_LOW up to PERTUBATION_VALUE_HIGH in
				// steps of PERTUBATION_STEP_SIZE. With -10, -3 and 1 that is eight solves, 1e-10
				// through 1e-3. The ninth pass returns the status of the last failed solve, or
				// null if this call built none.
				if (PERTUBATION_VALUE_LOW + iteration * PERTUBATION_STEP_SIZE > PERTUBATION_VALUE_HIGH) {
					return solutionStatus;
				}
				IloObjective obj =cplex.getObjective();
				logger.info("@Applying Perturbation 1e{};iteration:{}",
						PERTUBATION_VALUE_LOW + iteration * PERTUBATION_STEP_SIZE,
						iteration);
				IloNumVar var1 = null;
				IloNumVar var2 = null;
				// The objective is read back from the model on every level, so shifts made on
				// earlier levels are still in it. They are undone by the arithmetic below rather
				// than by restoring saved values.
				IloQuadNumExprIterator qit = ((IloLQNumExpr) obj.getExpr()).quadIterator();
				while (qit.hasNext()) {
					qit.next();
					var1 = qit.getNumVar1();
					var2 = qit.getNumVar2();
					// Only diagonal x*x terms are shifted; cross products keep their coefficients.
					// When maximizing, lowering the diagonal makes the quadratic part more
					// concave.
					if (var1.equals(var2)) {
						// The caller keeps perturbation equal to 10^(PERTUBATION_VALUE_LOW +
						// iteration * PERTUBATION_STEP_SIZE). From the second level on, the
						// previous level's shift is added back before the new one is taken off, so
						// the net shift from the starting coefficient is -0.5 * current
						// perturbation. For a coefficient q: level 0 gives q - 0.5e-10, and level
						// 1 gives q - 0.5e-10 + 0.5e-10 - 0.5e-9 = q - 0.5e-9.
						if (iteration > 0) 	{
							// undo the previous perturbation and apply the current one
							cplex.setQuadCoef(obj,var1,var2,qit.getValue() 
								+ 0.50 * Math.pow(10, PERTUBATION_VALUE_LOW + (iteration - 1) * PERTUBATION_STEP_SIZE)
								- 0.50 * perturbation);
						} else {
							double x = qit.getValue();
							cplex.setQuadCoef(obj, var1, var2, x - 0.50 * perturbation);
						}
					}
				}
				double beforeSolve = cplex.getCplexTime();
				solutionFound = cplex.solve();
				
				double afterSolve =cplex.getCplexTime();
				logger.info(" afterSolve: {}" ,afterSolve);
				cplexTime = afterSolve - beforeSolve;
				
				cplexStatus = cplex.getCplexStatus();
				if (cplexStatus.equals(IloCplex.CplexStatus.Unknown)){
					solStatusMessage = "The optimization problem does not have a solution.";
				}else{
					solStatusMessage = cplexStatus.toString();
				}
				solutionStatus = getSolutionStatusMap(solutionFound, cplexTime);
				obj = null;
				if (!solutionFound) {
					// move on to the next perturbation level
					iteration++;
					perturbation = perturbation * Math.pow(10, PERTUBATION_STEP_SIZE);
				}
			} while (!solutionFound);
			
			// Written after the loop, so the file holds the shifted coefficients that produced the
			// solution.
			if (lpFileGeneration) {
				String lpFileName = optGroupId + "_" + "npo_perturbed.lp";
				cplex.exportModel(lpFileName);
			}
			
			DecimalFormat doubleFormat = new DecimalFormat("#.##");
			logger.info("Opt Group Id: {} MIP gap: {} %", optGroupId,
					doubleFormat.format((cplex.getMIPRelativeGap() * 100)));

			logger.info(" Cplex Time: {} sec Objective Value: {}",
					doubleFormat.format(cplexTime), (cplex.getObjValue()));

			// Logged at error level so the 5002 occurrence and the level that finally solved it
			// are recorded together.
			logger.error("Cplex Error:5002 occured for optGroupId:{}."
					+ "Solution found at Perturbation 1e{}", optGroupId,
					(PERTUBATION_VALUE_LOW + iteration * PERTUBATION_STEP_SIZE));

		} catch (IloException e) {
			// A 5002 error raised during a perturbed solve moves to the next level through
			// recursion. The recursive call already has iteration advanced, so the level check at
			// the top still ends the retries.
			if (e.getMessage().contains("5002") && !solutionFound) {
				iteration++;
				perturbation = perturbation * Math.pow(10, PERTUBATION_STEP_SIZE);
				solutionStatus = applyPerturbation(perturbation, iteration, lpFileGeneration, optGroupId);
			} else {
				throw new MAEMIQPOptException((e + " was caught"));
			}
		}
		return solutionStatus;
	}

	/**
	 * This method gives Solution status of MAEQP
	 * 
	 * @param solutionFound
	 * @param cplexTime
	 * @return
	 */
	private Map getSolutionStatusMap(boolean solutionFound, double cplexTime) {
		// Any IloException leaves the method returning null, which solveQP treats like an empty
		// map. Callers read these key strings.
		Map solutionStatus = null;
		IloCplex.CplexStatus cplexStatus = null;
		try {
			cplexStatus = cplex.getCplexStatus();
			if (cplexStatus.equals(IloCplex.CplexStatus.Unknown)) {
				solStatusMessage = "The optimization problem does not have"+
						" a solution.";
			} else {
				solStatusMessage = cplexStatus.toString();
			}
			solutionStatus = new HashMap();
			solutionStatus.put("SOLUTION", solutionFound);
			solutionStatus.put("SOLUTION_MESSAGE", solStatusMessage);
			solutionStatus.put("MODEL_MIP_GAP_PER", cplex.getMIPRelativeGap() * 100);
			solutionStatus.put("NON_ZEROES", cplex.getNNZs());
			solutionStatus.put("COLS", cplex.getNcols());
			solutionStatus.put("ROWS", cplex.getNrows());
			solutionStatus.put("CPLEX_SOLVE_TIME", cplexTime);
			cplexStatus = null;
		} catch (IloException e) {
			logger.error("Exception while constructing solutionStatusMap:{}",e.getMessage());
		}
		return solutionStatus;
	}

	/**
	 *
	 * @param solveOutput
	 * @throws IloException
	 */
	public void setOutputFile(FileOutputStream solveOutput) throws IloException {
		cplex.setOut(solveOutput);
	}

	/**
	 * This method Returns the values of the variables in the solution.
	 *
	 * @return varValues
	 * @throws IloException
	 */
	public double[] getVariablesValues() throws IloException {
		double[] varValues = null;

		// Values come in lpMatrix column order, indexed by the colIndices values.
		varValues = cplex.getValues(lpMatrix);

		return varValues;
	}

	/**
	 *
	 * @param startIndex
	 * @param num
	 * @return
	 * @throws IloException
	 */
	public double[] getReducedCosts(int startIndex, int num) throws IloException {
		double[] varValues = null;

		// startIndex is a column position as kept in colIndices.
		varValues = cplex.getReducedCosts(lpMatrix, startIndex, num);

		return varValues;
	}

	/**
	 *
	 * @param startIndex
	 * @param num
	 * @return
	 * @throws IloException
	 */
	public double[] getDualValues(int startIndex, int num) throws IloException {
		double[] dualValues = null;

		// startIndex is an lpMatrix row position as kept in rowIndices; ranges added through
		// addConstraint are not in this range.
		dualValues = cplex.getDuals(lpMatrix, startIndex, num);

		return dualValues;
	}

	/**
	 * This method Returns the solution of a set of variables, given their array of indices.
	 *
	 * @param varIndex
	 * @return solValue
	 * @throws IloException
	 */
	public double[] getSolution(int[] varIndex) throws IloException {
		double[] solValue = new double[varIndex.length];
		for (int i = 0; i < varIndex.length; i++) {
			IloNumVar var = lpMatrix.getNumVar(varIndex[i]);
			solValue[i] = cplex.getValue(var);
			var = null;
		}
		return solValue;
	}

	/**
	 * This method Returns the value of the objective function in the solution.
	 *
	 * @return
	 * @throws IloException
	 */
	public double getObjectiveValue() throws IloException {
		return cplex.getObjValue();
	}

	/**
	 * This method Set the advanced CPLEX options based on advanced OptGroupParms.
	 *
	 * @param advancedOptions
	 * @param paramValue
	 *
	 */
	public void setCPLEXOptions(String[] advancedOptions, String[] paramValue) {
		String param = null;
		String option = null;
		for (int i = 0; i < advancedOptions.length; i++) {
			option = advancedOptions[i];
			param = paramValue[i];

			Field fld = null;
			int optionVal = 0;

			try {
				// The name is tried as IntParam, then BooleanParam, DoubleParam and StringParam,
				// and the first match wins. An unknown name or an unparsable value changes nothing
				// and raises nothing; an unknown name or a bad int value is logged. paramValue needs
				// an entry for each option.
				fld = IloCplex.IntParam.class.getField(option);
				// Option is an IloCplex.IntParam.  Get the value.
				optionVal = Integer.parseInt(param);
				setCplexIntParam(option, optionVal);
			} catch (NoSuchFieldException eInt) {
				try {
					// Not an IloCplex.IntParam. Check if option is an IloCplex.BooleanParam.
					fld = IloCplex.BooleanParam.class.getField(option);
					setCplexBooleanParam(option, parseBoolean(param));
				} catch (NoSuchFieldException eBoolean) {
					try {
						// Not a IloCplex.BooleanParam.
						// Check if option is an IloCplex.DoubleParam.
						fld = IloCplex.DoubleParam.class.getField(option);
						setCplexDoubleParam(option, Double.parseDouble(param));
					} catch (NoSuchFieldException eDouble) {
						try {
							// Not a IloCplex.DoubleParam.
							// Check if option is an IloCplex.StringParam.
							fld = IloCplex.StringParam.class.getField(option);
							setCplexStringParam(option, param);
						} catch (NoSuchFieldException e)// neither
						{
							String errMsg = "Option " + option + " is not a supported CPLEX parameter.";
							logger.warn(errMsg);
						} catch (Exception ex) {
						}
					} catch (Exception ex) {
					}
				} catch (Exception ex) {
				}
			} catch (Exception ex) {
				logger.warn("Invalid value " + param + " for CPLEX option " + option, ex);
			}
		}

	}

	/**
	 *
	 * @param param
	 * @param val
	 */
	private void setCplexIntParam(String param, int val) {
		IloCplex.IntParam intParam = null;
		try {
			intParam = (IloCplex.IntParam) IloCplex.IntParam.class.getField(param).get(null);
			cplex.setParam(intParam, val);
		} catch (Exception ex) {
			String errMsg = "Error attempting to set IloCplex.IntParam." + param + " to value "
					+ val + ": " + ex;
			logger.warn(errMsg);
		}
	}

	/**
	 *
	 * @param param
	 * @param val
	 */
	private void setCplexDoubleParam(String param, double val) {
		try {
			cplex.setParam(
					(IloCplex.DoubleParam) IloCplex.DoubleParam.class.getField(param).get(null),
					val);
		} catch (Exception ex) {
			String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value "
					+ val + ": " + ex;
		}
	}

	/**
	 *
	 * @param param
	 * @param val
	 */
	private void setCplexBooleanParam(String param, boolean val) {
		try {
			cplex.setParam(
					(IloCplex.BooleanParam) IloCplex.BooleanParam.class.getField(param).get(null),
					val);
		} catch (Exception ex) {
			String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value "
					+ val + ": " + ex;
		}
	}

	/**
	 *
	 * @param param
	 * @param val
	 */
	private void setCplexStringParam(String param, String val) {
		try {
			cplex.setParam(
					(IloCplex.StringParam) IloCplex.StringParam.class.getField(param).get(null),
					val);
		} catch (Exception ex) {
			String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value "
					+ val + ": " + ex;
		}
	}

	/**
	 *
	 * @param val
	 * @return
	 * @throws IloException
	 */
	private boolean parseBoolean(String val) throws IloException {
		// Only "TRUE" in any case gives true; everything else gives false.
		return val.toUpperCase().equals("TRUE");
	}


	/**
	 * This method Add Constraint
	 *
	 * @param minValue
	 * @param expr
	 * @param maxValue
	 * @param constraintName
	 * @throws IloException
	 */
	private void addConstraint(double minValue, IloNumExpr expr, double maxValue,
			String constraintName) throws IloException {

		if (constraintName != null) {
			// Goes to the model, not to lpMatrix, so the range does not advance consCount and
			// cannot be reached through getDualValues by row position.
			cplex.addRange(minValue, expr, maxValue, constraintName);
		} else {
			cplex.addRange(minValue, expr, maxValue);
		}
	}

	/**
	 * This method Destroy cplex object (sets all objects to null)
	 */
	public void destroy() {
		solStatusMessage = null;
		colIndices = null;
		colSizes = null;
		colMatIndices = null;
		colMatSizes = null;
		rowIndices = null;
		rowSizes = null;
		rowMatIndices = null;
		rowMatSizes = null;
		lpMatrix = null;
		rowids = null;
		colids = null;
		coeff = null;
		columnsList = null;
		objectiveTerm = null;
		obSubTerm = null;
		objectivePriceTerm = null;
		objectiveDemandTerm = null;
		objectiveMenuImpTerm = null;
		objectiveResPenTerm = null;
		objectiveUpPenTerm = null;
		objConstraint = null;
		demandVariable = null;
		bookVariable = null;
		objectiveDmdRFTerm = null;
		objectiveDFUDemandTerm = null;
		objectiveAcceptedBookingsTerm = null;
		objectiveCrossDFUTerm = null;
		objectiveCrossPenaltyTerm = null;
		objectiveVNTPenaltyTerm = null;
		// Ends the underlying model; this object cannot be used after destroy.
		cplex.end();
		cplex = null;
		end();
	}

}
