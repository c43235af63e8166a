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
 * Class to build and solve an LP optimization model using the ILOG CPLEX
 * Concert API. Variables are added as columns of an LP matrix in batches,
 * constraints and the objective are built from those columns.
 */
public class MAELPSolver implements MAEMIQPConstants {

    private static final Logger logger = LoggerFactory.getLogger(MAELPSolver.class);

    /**
     * Final status of the optimization. This variable is set by calling the
     * solveLP method
     */
    private String solStatusMessage;

	private IloCplex cplex;

	// Number of variables already added to the model
	private int varsCount = 0;

    // Global Indices of the elasticity variables in the model 2D array
    // First index corresponds to type of variable and the second one to the
    // instance of the variable
	private int[][] colIndices;

    // Size of the elasticity variables in the model 2D array
    // First index corresponds to type of variable and the second one to the
    // instance of the variable
	private int[][] colSizes;

	private IloLPMatrix lpMatrix;

	// Size of the batch when loading columns into the model
	private int COLUMN_BATCH_SIZE = 200000;

	private ArrayList columnsList = new ArrayList(COLUMN_BATCH_SIZE);

	private IloNumExpr objectiveTerm = null;

	private IloObjective objConstraint;

    /**
     * Creates the CPLEX model, its LP matrix and an empty objective term
     * 
     * @param numVarTypes Number of different types of variables in the LP model
     * @param numConsTypes Number of constraints types in the LP model
     * @param colBatSize Size of batch when loading columns into the LP model
     * @throws IloException If an error is encountered while creating IloCplex
     *         objects
     */
	public MAELPSolver(int numVarTypes, int numConsTypes, int colBatSize)
			throws IloException {

		cplex = new IloCplex();

		columnsList = new ArrayList(COLUMN_BATCH_SIZE);

		colIndices = new int[numVarTypes][];
		colSizes = new int[numVarTypes][];

		lpMatrix = cplex.addLPMatrix();
		objectiveTerm = cplex.numExpr();

		// The threshold is read only when columns are flushed. The first column is added after
		// this assignment, so colBatSize governs every flush. The list capacity set above is only
		// its initial size.
		COLUMN_BATCH_SIZE = colBatSize;

	}
	
    /**
     * Lazy create the memory for a var metrix col type
     * @param varType the index of the column type
     * @param numVarByType number of columns for instance
     * @throws IloException
     */
	private void createMemoryForColumnType(int varType, int numVarByType) throws IloException
	{
		if (colIndices[varType] != null)
			return; // nothing to do
		
		// The size is fixed by the first call for this type. Later calls with another numVarByType
		// are ignored, so every instance of the type must be below that first size.
		colIndices[varType] = new int[numVarByType];
		colSizes[varType] = new int[numVarByType];
		
        for (int j = 0; j < numVarByType; j++) {
        	// Integer.MIN_VALUE marks an instance that has no variable yet. getVariableStartIndex
        	// passes it through unchanged.
        	colIndices[varType][j] = Integer.MIN_VALUE;
        	colSizes[varType][j] = Integer.MIN_VALUE;
        }

	}

    /**
     * Creates elasticity variables into the LP model
     * 
     * @param name Name of the variable
     * @param instance Index of the variable when adding to index of model
     *        initial values for the
     * @param numIntervals Number of variables to be added
     * @param lb lower bound
     * @param ub upper bound
     * @param varType Type of variable (elasticity or rule)
     * @param intervalName Name of suffix for naming the variables created
     * @param normalBounds If true, the variables are bounded by 0 and
     *        Double.MAX_VALUE instead of lb and ub
     * @throws IloException If an error is encountered while creating variable
     *         values for the model
     */
	public void createArrayVariable(String name, int instance,
			int numIntervals, double[] lb, double[] ub, int varType, int numVarByType,
			String[] intervalName, boolean normalBounds)
			throws IloException {

		IloNumVar[] varArray = null;

		String[] varNames = null;
		
		// Lazy create the memory for the array type
		createMemoryForColumnType(varType, numVarByType);

		if (intervalName != null) {
			varNames = new String[numIntervals];

			for (int t = 0; t < numIntervals; t++) {
				varNames[t] = name + "(" + intervalName[t] + ")";
			}
			if (normalBounds) {
				varArray = cplex.numVarArray(numIntervals, 0, Double.MAX_VALUE,
						varNames);
			} else {
				varArray = cplex.numVarArray(numIntervals, lb, ub, varNames);
			}

		} else {
			if (normalBounds) {
				varArray = cplex.numVarArray(numIntervals, 0, Double.MAX_VALUE);
			} else {
				varArray = cplex.numVarArray(numIntervals, lb, ub);
			}

		}

		// Columns are appended to lpMatrix in creation order, so the running count is the matrix
		// index of this array's first element. For example, after 10 columns, an array of 4
		// occupies indices 10 to 13.
		colIndices[varType][instance] = varsCount;
		colSizes[varType][instance] = numIntervals;
		// This equals numIntervals, so colIndices and colSizes stay consistent with varsCount.
		varsCount += varArray.length;

		for (int t = 0; t < numIntervals; t++) {
			addColumnToBatch(varArray[t]);
		}

		varArray = null;

	}

    /**
     * Creates a scalar variable into the model
     * 
     * @param name Name of the variable
     * @param instance Index of the variable when adding to index of initial
     *        values for the model
     * @param lb lower bound
     * @param ub upper bound
     * @param varType Type of variable
     * @throws IloException If an error is encountered while creating variable
     *         values for the model
     */
	public void createVariable(String name, int instance, double lb, double ub,
			int varType) throws IloException {
		
		// Lazy create the memory for the array type
		createMemoryForColumnType(varType, 1);

		IloNumVar var = null;
		IloNumVar[] vars;

		var = cplex.numVar(lb, ub, name);

		vars = new IloNumVar[1];
		vars[0] = var;

		colIndices[varType][instance] = varsCount;
		colSizes[varType][instance] = 1;
		varsCount++;

		addColumnToBatch(vars[0]);

		var = null;
		vars = null;
	}

    /**
     * Get the starting index of an array variable given its type and
     * instance
     * 
     * @param varType Type of the variable
     * @param instance Index of initial values of the variable
     * 
     * @return index Index of the variable, or Integer.MIN_VALUE if no
     *         variable of that type exists
     * 
     * @throws IloException If an error is encountered while obtaining the
     *         variable from the model
     */
	public int getVariableStartIndex(int varType, int instance)
			throws IloException {
		
		// A type with no variables yields Integer.MIN_VALUE, as does an instance that was never
		// set. An instance beyond the allocated size throws ArrayIndexOutOfBoundsException.
		if (colIndices[varType] == null)
			return Integer.MIN_VALUE;

		int index = colIndices[varType][instance];

		return index;
	}

    /**
     * Adds the variable to an existing list of columns in the Model to be
     * batched
     * 
     * @param var Variable to be added to model columns
     * @throws IloException If there is an error while adding the columns
     */
	private void addColumnToBatch(IloNumVar var) throws IloException {

		columnsList.add(var);
		setColumnsInModel(false);

	}

    /**
     * Adds the variables that have been accumulated in the batch to the Model
     * 
     * @param forceColsToModel If true add columns to the model in all cases
     *        irrespective of the list size
     * @throws IloException If there is an error while obtaining the columns
     *         iterator
     */
	public void setColumnsInModel(boolean forceColsToModel) throws IloException {
		// Columns only reach lpMatrix here. Until a forced or full flush, indices counted in
		// varsCount point past the end of the matrix. Call setColumnsInModel(true) before any
		// method that reads columns by index.
		if ((columnsList.size() >= COLUMN_BATCH_SIZE || forceColsToModel)
				&& columnsList.size() > 0) {

			IloNumVar[] varArray = (IloNumVar[]) columnsList
					.toArray(new IloNumVar[0]);

			if (varArray != null) {
				lpMatrix.addCols(varArray);
			}
			columnsList.clear();
			varArray = null;

		}
	}

    /**
     * Sets the lower bound constraint for the elasticity variable i.e. elastic
     * value should be higher than the minimum elastic needed
     * 
     * @param varElasMinSlIndex lower constraint slack elasticity variable index
     * @param minElas minimum elasticity needed
     * @param constraintName Name of the constraint for the model
     * @param varElasIndex Index of the elasticity variable
     * @throws IloException
     */
	public void addLowerElasNumExpr(int varElasMinSlIndex, double minElas,
			String constraintName, int varElasIndex) throws IloException {

		IloNumExpr lowerElasExpr = null;

		// This builds slack + elasticity >= minElas. For example, minElas 1.5 and elasticity 1.0
		// force the slack to at least 0.5.
		lowerElasExpr = lpMatrix.getNumVar(varElasMinSlIndex);
		lowerElasExpr = cplex.sum(lowerElasExpr, lpMatrix
				.getNumVar(varElasIndex));

		if (constraintName != null) {
			cplex
					.addRange(minElas, lowerElasExpr, Double.MAX_VALUE,
							constraintName);
		} else {
			cplex.addRange(minElas, lowerElasExpr, Double.MAX_VALUE);
		}

		lowerElasExpr = null;

	}

    /**
     * Sets the constraint for center elasticity. Sum of elasticity variables
     * times their weight should equal to center elasticities times their base
     * demand.
     * 
     * @param varElasIndex indices of the elasticity variables
     * @param baseDemand base demand that is used to calculate the weight of the
     *        elasticity variable
     * @param centerValue Value of the center elasticity
     * @param constraintName Name of the constraint for the model
     * @throws IloException
     */
	public void addCenterElasNumExpr(ArrayList varElasIndex,
			ArrayList baseDemand, double centerValue, String constraintName)
			throws IloException {

		IloNumExpr centerElasExpr = cplex.numExpr();
		double totDemand = 0;

    	// The loop runs over baseDemand, so varElasIndex must have at least as many entries.
    	for (int i=0; i < baseDemand.size(); i++)
    	{
    		centerElasExpr = cplex.sum(centerElasExpr, cplex.prod(lpMatrix.getNumVar(((Integer)varElasIndex.get(i)).intValue()),((Double) baseDemand.get(i)).doubleValue()));
            totDemand = totDemand + ((Double) baseDemand.get(i)).doubleValue();
    		
    	}		
		
		// This gives sum(E_i * d_i) - center * sum(d_i) = 0, so the demand-weighted mean of the
		// elasticities equals the center value. For example, demands 2 and 3 with center 1.2
		// require 2*E1 + 3*E2 = 6.
		centerElasExpr = cplex.diff(centerElasExpr, totDemand*centerValue);
		
		if (constraintName != null) {
			cplex.addRange(0, centerElasExpr, 0, constraintName);
		} else {
			cplex.addRange(0, centerElasExpr, 0);
		}

		centerElasExpr = null;

	}

    /**
     * Sets the constraint for the separation of elasticity. The separation
     * variable equals E(i) - E(i-1)
     * 
     * 
     * @param varElasIndex Index of the elasticity variable
     * @param varDistIndex Index of the separation variable
     * @param constraintName Name of the constraint for the model
     * @throws IloException
     */
	public void addDistSepNumExpr(int varElasIndex, int varDistIndex,
			String constraintName) throws IloException {

		IloNumExpr distSepExpr = null;

		// This gives dist - E(i) + E(i-1) = 0, that is dist = E(i) - E(i-1). For example, E(i-1)
		// 0.5 and E(i) 0.8 give dist 0.3. varElasIndex must be at least 1, and its neighbour must
		// be the preceding column.
		distSepExpr = lpMatrix.getNumVar(varDistIndex);
		distSepExpr = cplex.diff(distSepExpr, lpMatrix.getNumVar(varElasIndex));
		distSepExpr = cplex.sum(distSepExpr, lpMatrix.getNumVar(varElasIndex - 1));

		if (constraintName != null) {
			cplex.addRange(0, distSepExpr, 0, constraintName);
		} else {
			cplex.addRange(0, distSepExpr, 0);
		}

		distSepExpr = null;

	}

    /**
     * Sets the constraint for the minimum separation of elasticity. The
     * separation variable must not exceed the minimum separation variable
     * 
     * 
     * @param varDistIndex Index of the separation variable
     * @param varMinDistIndex Index of the minimum separation variable
     * @param constraintName Name of the constraint for the model
     * @throws IloException
     */
	public void addMinSepNumExpr(int varDistIndex, int varMinDistIndex,
			String constraintName) throws IloException {

		IloNumExpr minSepExpr = null;

		minSepExpr = lpMatrix.getNumVar(varDistIndex);
		// This gives dist - minDist <= 0. The lower end is unbounded, so only the upper side
		// binds.
		minSepExpr = cplex.diff(minSepExpr, lpMatrix.getNumVar(varMinDistIndex));

		if (constraintName != null) {
			cplex.addRange(-Double.MAX_VALUE, minSepExpr, 0, constraintName);
		} else {
			cplex.addRange(-Double.MAX_VALUE, minSepExpr, 0);
		}

		minSepExpr = null;

	}

    /**
     * Sets the constraint for a fixed elasticity: elasticity + positive
     * slack - negative slack equals the fixed elasticity.
     * 
     * 
     * @param varElasIndex Index of the elasticity variable
     * @param varZElasP Index of the Positive Z Elas variable
     * @param varZElasM Index of the Negative Z Elas variable
     * @param fixedElas Fixed elasticity
     * @param constraintName Name of the constraint for the model
     * @throws IloException
     */
	public void addFixedElasNumExpr(int varElasIndex, int varZElasP, int varZElasM, double fixedElas, String constraintName) throws IloException {
		
		IloNumExpr fixedElasExpr = null;

		// This gives E + zP - zM = fixedElas. zP and zM absorb the shortfall and the excess, which
		// the objective weights by base demand.
		fixedElasExpr = lpMatrix.getNumVar(varElasIndex);
		fixedElasExpr = cplex.sum(fixedElasExpr, lpMatrix.getNumVar(varZElasP));
		fixedElasExpr = cplex.diff(fixedElasExpr, lpMatrix.getNumVar(varZElasM));

		
		if (constraintName != null) {
			cplex.addRange(fixedElas, fixedElasExpr, fixedElas, constraintName);
		} else {
			cplex.addRange(fixedElas, fixedElasExpr, fixedElas);
		}
		
		fixedElasExpr = null;
		
	}

    /**
     * Adds the minimum separation and elastic minimum slack variables to the
     * objective function term
     * 
     * @param varMinDistIndex Index of the first minimum separation variable
     * @param minDistSize Size of the minimum separation variable
     * @param varElasMinSlType Elastic minimum slack variable type
     * @param elasMinSize Size of the elastic minimum slack
     * @throws IloException If an error occurs while updating the objective
     *         term
     */
	public void buildObjectiveTerm(int varMinDistIndex, int minDistSize,
			int varElasMinSlType, int[] elasMinSize) throws IloException {

		int varElasMinSlIndex;

		// The minimum-separation variables must be contiguous columns starting at varMinDistIndex.
		for (int i = varMinDistIndex; i < varMinDistIndex + minDistSize; i++) {
			// objectiveTerm accumulates across every build call. Finish all build calls before
			// setObjective, which reads the term once.
			objectiveTerm = cplex.sum(objectiveTerm, lpMatrix.getNumVar(i));
		}

		for (int i = 0; i < elasMinSize.length; i++) {
			// Each instance i of the slack type contributes elasMinSize[i] contiguous columns from
			// its start index. The type must already have variables.
			varElasMinSlIndex = getVariableStartIndex(varElasMinSlType, i);

			for (int j = varElasMinSlIndex; j < varElasMinSlIndex
					+ elasMinSize[i]; j++) {
				objectiveTerm = cplex.sum(objectiveTerm, lpMatrix.getNumVar(j));
			}
		}
	}

    /**
     * Adds the slack fixed ElasP and ElasM variables, weighted by the base
     * demand, to the objective function term
     * 
     * @param varZElasPIndex Index of the z Positive variable
     * @param varZElasMIndex Index of the z Negative variable
     * @param baseDemand Weight applied to both slack variables
     * @throws IloException If an error occurs while updating the objective
     *         term
     */
	public void buildObjFixSwTerm(int varZElasPIndex, int varZElasMIndex, double baseDemand) throws IloException {

		objectiveTerm = cplex.sum(objectiveTerm, cplex.prod(lpMatrix.getNumVar(varZElasPIndex), baseDemand));
		objectiveTerm = cplex.sum(objectiveTerm, cplex.prod(lpMatrix.getNumVar(varZElasMIndex), baseDemand));
	}

    /**
     * Set objective constraint in the model
     * 
     * @param objMaxSense Maximum sense of the objective function
     * @param modelName Optimization model type
     * @throws IloException If an error occurs while setting the objective
     *         constraint for the model
     */
	public void setObjective(boolean objMaxSense, String modelName)
			throws IloException {

		// Each call adds a new objective to the model rather than replacing objConstraint's.
		if (objMaxSense)
			objConstraint = cplex.addObjective(IloObjectiveSense.Maximize,
					objectiveTerm, modelName);
		else
			objConstraint = cplex.addObjective(IloObjectiveSense.Minimize,
					objectiveTerm, modelName);

	}

    /**
     * Solve the LP model, optionally writing the model and the solver output
     * to files
     * 
     * @param lpFileGeneration True to generate LP file and output file with
     *        CPLEX result. Otherwise only console output
     * @return solutionStatus. True if optimum solution obtained
     * @throws Exception
     */
	public ArrayList solveLP(boolean lpFileGeneration) throws Exception {
		

        boolean solutionFound = false;
		
    	FileOutputStream solveOutput = null;
    	OutputStream previousOut = cplex.output();
    	
    	try    	
    	{
        	// First, if optimization model and output wants to be written
            if (lpFileGeneration)
    		{
        		// Both files are written relative to the working directory.
        		cplex.exportModel("hee.lp");  
        		   	
        		// A FileNotFoundException here is not an IloException. It escapes the catch below
        		// and leaves solveLP before solving.
        		solveOutput = new FileOutputStream("CplexOutput.txt");  
        		cplex.setOut(solveOutput);     		
    		}
    	}
    	catch (IloException e)
    	{
    		logger.error("Exception while writing HEE CplexOutput.txt or hee.lp file:", e);
    	}

        try
        {
            // The stream is closed even when solve throws, so the file handle never outlives this
            // call.
            solutionFound = cplex.solve();
        }
        finally
        {
            if (solveOutput != null)
            {
                cplex.setOut(previousOut);
                solveOutput.close();
            }
        }
        
        IloCplex.CplexStatus cplexStatus = cplex.getCplexStatus();
        
        // CPLEX reports Unknown when no status is available, and it is replaced by a readable
        // message.
        if (cplexStatus.equals(IloCplex.CplexStatus.Unknown))	
        	solStatusMessage = "The optimization problem does not have a solution.";
        else
        	solStatusMessage = cplexStatus.toString();
	
        // Index 0 holds the Boolean result of solve and index 1 holds the status text. Callers
        // read them by position.
        ArrayList solutionStatus = new ArrayList(); 

        solutionStatus.add(Boolean.valueOf(solutionFound));
        solutionStatus.add(solStatusMessage);
        
        cplexStatus = null;
            	
		return solutionStatus;
	}

    /**
     * Set Output file to write HEE CPLEX result to
     * 
     * @param solveOutput
     * @throws IloException
     */
	public void setOutputFile(FileOutputStream solveOutput) throws IloException {
		
		cplex.setOut(solveOutput);
	}

    /**
     * Gets the values of all variables of the LP matrix for the last
     * optimization run
     * 
     * @return values of all columns of the LP matrix
     * @throws IloException If an error occurs while obtaining the values
     */
	public double[] getVariablesValues() throws IloException {
		
		double[] varValues = null;
		
		// The values come in matrix column order, so they index directly with
		// getVariableStartIndex results.
		varValues = cplex.getValues(lpMatrix);

		return varValues;
	}

    /**
     * Gets variable values for the last optimization run
     * 
     * @param distVarType Type of variable i.e. elasticity variable
     * @param numVar elasticity size by week
     * @param totalSize total number of elasticity variables
     * 
     * @throws IloException Exception if an error occurs during optimization
     *         problem
     */
	public double[] getVariablesValues(int distVarType, int[] numVar, int totalSize) throws IloException {
		
		// This array is replaced by the result of getValues. The returned length is the number of
		// collected columns, sum(numVar), not totalSize.
		double[] solVaues = new double[totalSize];
		ArrayList<IloNumVar> colArray = new ArrayList<IloNumVar>();
		
        for(int i=0; i < numVar.length; i++)
        {
        	int varIndex = getVariableStartIndex(distVarType, i);
        	
        	// Values are ordered by instance, then by offset within the instance.
        	for(int j=varIndex; j < (varIndex + numVar[i]); j++)
        	{		
           	 	colArray.add(lpMatrix.getNumVar(j));
        	}
        }
        
        IloNumVar[] varArray = colArray.toArray(new IloNumVar[0]);
        solVaues = cplex.getValues(varArray);

        return solVaues;
	}

    /**
     * Get objective functional value.
     * 
     * @return objective function value for the last run of the optimization
     *         problem
     * 
     * @throws IloException A problem occurred obtaining cplex solution status
     */
	public double getObjectiveValue() throws IloException {
		return cplex.getObjValue();
	}

    /**
     * Sets the specified cplex options.
     * 
     * @param advancedOptions Options and parameters to set for optimization
     *        runs.
     * @param paramValue Value of the parameters to set for optimization runs.
     */
	public void setCPLEXOptions(String[] advancedOptions, String[] paramValue) {

		String param = null;
		String option = null;

        // paramValue must have at least as many entries as advancedOptions. Option names are
        // matched against the public field names of the CPLEX parameter classes.
        for (int i=0; i < advancedOptions.length; i++)
        {
        	option = advancedOptions[i];
        	param = paramValue[i];

        	Field fld = null;
        	int optionVal = 0;


            try  
            {
            	// check if it's an integer parameter
                fld = IloCplex.IntParam.class.getField(option);    
                // A non-numeric value throws NumberFormatException, which the outer catch
                // logs before the option is skipped.
                optionVal = Integer.parseInt(param);
                setCplexIntParam(option, optionVal);
            } 
            catch (NoSuchFieldException eInt)   
            {
                try  
                {    
                	// check if it's a boolean parameter
                    fld = IloCplex.BooleanParam.class.getField(option);
                    setCplexBooleanParam(option, parseBoolean(param));
                } 
                catch (NoSuchFieldException eBoolean)   
                {
                    try  
                    {    
                    	// check if it's a double parameter
                        fld = IloCplex.DoubleParam.class.getField(option);
                        setCplexDoubleParam(option, Double.parseDouble(param));
                    } 
                    catch (NoSuchFieldException eDouble)   
                    {
                        try  
                        {    
                            // check if it's a string parameter
                            fld = IloCplex.StringParam.class.getField(option);
                            setCplexStringParam(option, param);
                        } 
                        catch (NoSuchFieldException e)  
                        {    
                        	// An unknown option is skipped, and processing continues with the next
                        	// one.
                        	String errMsg = "Option " + option + " is not a supported CPLEX parameter.";
                        	logger.warn(errMsg);
                        } 
                        catch (Exception ex)  
                        {
                        }
                    } 
                    catch (Exception ex)  
                    {
                    }
                } 
                catch (Exception ex)  
                {
                }
            }
            catch (Exception ex) 
            {
                logger.warn("Invalid value " + param + " for CPLEX option " + option, ex);
            }
        }
	}

    /**
     * Uses reflection to set the specified public int parameter to val.
     * Errors are logged.
     */
    private void setCplexIntParam(String param, int val) {
    	
    	IloCplex.IntParam intParam = null;
    	
    	try    	
    	{
            // get(null) reads the static field, which is the parameter constant itself.
            intParam = (IloCplex.IntParam) IloCplex.IntParam.class.getField(param).get(null);
            cplex.setParam(intParam, val);    		
    	}
    	catch (Exception ex) 
    	{
    		String errMsg = "Error attempting to set IloCplex.IntParam." + param +
                    " to value " + val + ": " + ex;
    		logger.warn(errMsg);
    	}
    }

    /**
     * Uses reflection to set the specified public double parameter to val.
     * Errors are ignored.
     */
    private void setCplexDoubleParam(String param, double val) {

    	try    	
    	{
    		cplex.setParam((IloCplex.DoubleParam) IloCplex.DoubleParam.class.getField(param).get(null), val);    		
    	}
    	catch (Exception ex) 
    	{
    		String errMsg = "Error attempting to set IloCplex.StringParam." + param +
                    " to value " + val + ": " + ex;
    	}
    }

    /**
     * Uses reflection to set the specified public boolean parameter to val.
     * Errors are ignored.
     */
    private void setCplexBooleanParam(String param, boolean val) {
    	
    	try    	
    	{
    		cplex.setParam((IloCplex.BooleanParam) IloCplex.BooleanParam.class.getField(param).get(null), val);
    	}
    	catch (Exception ex) 
    	{
    		String errMsg = "Error attempting to set IloCplex.StringParam." + param +
                    " to value " + val + ": " + ex;
    	}
    }

    /**
     * Uses reflection to set the specified public string parameter to val.
     * Errors are ignored.
     */
    private void setCplexStringParam(String param, String val) {

    	try    	
    	{
    		cplex.setParam((IloCplex.StringParam) IloCplex.StringParam.class.getField(param).get(null), val);
    	}
    	catch (Exception ex) 
    	{
    		String errMsg = "Error attempting to set IloCplex.StringParam." + param +
                    " to value " + val + ": " + ex;
    	}
    }

    /**
     * Parse a boolean value from a string. Only "true" (ignoring case) is
     * recognized as true.
     */
    private boolean parseBoolean(String val) throws IloException {

        // A null value throws NullPointerException. Any other text except "true" in some casing
        // gives false.
        return (val.toUpperCase().equals("TRUE"));
    }

    /**
     * Attempts to free associated ILOG objects
     *  
     * @throws IloException
     */
	public void destroy() throws IloException
	{
		solStatusMessage = null;
		colIndices = null;
		colSizes = null;
		lpMatrix = null;
		columnsList = null;
		objectiveTerm = null;
		objConstraint = null;
		
		// this should free up all objects still referencing this
		cplex.end();
		cplex = null;
	}
}
