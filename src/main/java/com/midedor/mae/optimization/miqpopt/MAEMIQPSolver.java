/*
 * Builds a CPLEX model from data held in fields, or imports one from a file, then solves it and
 * keeps the status, values, slacks, duals and any conflict report in fields for the output objects
 * to read. Callers load data first, through a setMAEMIQPModel variant or the model argument of
 * solve, and load options through setMAEMIQPProcessOptions or a parameter map. A solve method then
 * creates variables, rows and the objective, calls CPLEX, and reads results through getOptVals
 * before ending the CPLEX instance. The list-based path merges columns that share a name and
 * records each original column's merged index in disvarIndex, which constraints, objective and
 * output all use. All input, settings and results are instance fields shared across calls; only
 * the aborter is meant to be touched from another thread, and solveMIQP sets it only while its
 * solve runs.
 */
package com.midedor.mae.optimization.miqpopt;

import com.midedor.mae.common.LicenseCplex;
import com.midedor.mae.optimization.common.MAEDimensionNotDefinedException;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementing the constants interface lets INT, BOOL, EQ, GE, MAXIMIZE and AUTO be used here
 * without qualification.
 */
public class MAEMIQPSolver implements MAEMIQPConstants {

	private static Log logger = LogFactory.getLog(MAEMIQPSolver.class);
	private int num_var;
	/**
	 * Number of distinct variable names on the list path; populateVariablesL checks the names it
	 * finds against this count.
	 */
	private int num_dist_var;
	private double[] xlb;
	private double[] xub;
	private int[] xtp;
	private double[] xcf;
	private int objsense;

	private int num_con;
	/**
	 * When ar and ac are both set, entry j belongs to row ar[j] and column ac[j]; otherwise aa is
	 * a dense row-major block read at i*num_var+j.
	 */
	private double[] aa;
	private int[] ar;
	private int[] ac;
	private double[] clb;
	private double[] cub;
	private double[] rhs;
	private int[] csn;
	private String[] cnm;

	/**
	 * List-path inputs hold boxed Integer and Double elements and are read with casts, so any
	 * other element type throws ClassCastException while the model is built.
	 */
	private ArrayList aaL;
	private ArrayList arL;
	private ArrayList acL;
	private ArrayList rhsL;
	private ArrayList csnL;
	private ArrayList relxL;
	private ArrayList cnmL;
	private ArrayList xlbL;
	private ArrayList xubL;
	private ArrayList xtpL;
	private ArrayList xcfL;
	private ArrayList xnmL;
	private int[][] xdo;
	private int[][] xdc;
	private int[][][][] xdz;
	private int[] xnmL0;
	private double[] xnmL0Value; 

	/**
	 * Quadratic objective terms: sparse triplets when qRowNum and qColInd are both set, otherwise
	 * a dense num_var by num_var block.
	 */
	private double[] qVal;
	private int[] qColInd;
	private int[] qRowNum;


	/**
	 * Results of the last solve: values per CPLEX variable, slacks per row and the objective
	 * value; getOptVals resets them to zeros before reading.
	 */
	private double[] x;
	private double[] s;
	private double y;
	/**
	 * Holds the boolean returned by cplex.solve().
	 */
	private boolean solStatus = true;
	private String solStatusMessage;
	private boolean hasSolution;
	private String optStatus;
	private boolean relax;
	private boolean problemRelaxed = false;
	private boolean problemIsMIP;
	private boolean problemIsQP;
	private double[] xDual;

	private String[] varIISString;
	private String[] conIISString;
	private String[] varIISStatusString;
	private String[] conIISStatusString;

	/**
	 * Defaults used until setMAEMIQPProcessOptions overwrites them; TiLim is in seconds and EpGap
	 * is the relative MIP gap, so 0.05 stops at 5 percent.
	 */
	private double timeLim = 600;
	private double gapLim = 0.05;
	private int rootAlg = AUTO;
	private boolean enableLog;
	private boolean loadingModel;
	private String modelFileName;
	private String outputDirectory;
	private boolean outputInitialProb;
	private String initialProbFileName;
	private boolean outputFinalProb;
	private String finalProbFileName;
	private int reportingFrequency;
	private boolean solveRelaxed;
	private IloNumVar[] var;
	/**
	 * Rows of the last built or imported model, in order; slacks are read from this array in the
	 * same order.
	 */
	private IloRange[] rng = new IloRange[0];
	
	/**
	 * Instance-level CPLEX object used by solve(HashMap), setCPLEXOptions and the setCplex*Param
	 * helpers; the other solve methods create and end their own local instances.
	 */
	private IloCplex           cplex;

	private HashMap  consIDMapping;
	private HashMap  cplexInvalidParamsMap;
	/**
	 * Empty unless solve(HashMap) sets it; it is prefixed to the exported initial problem and to
	 * the CPLEX log file name.
	 */
	String logsPath = "";
	
	/**
	 * For each original column, the index of its merged CPLEX variable; its length is num_var.
	 */
	private int[] disvarIndex;
	private Map<String,List<Integer>> crossRelInfoMap;
	/**
	 * Constructor for MIQPSolver.
	 */
	public MAEMIQPSolver() throws MAEMIQPOptException{
		// Licensing runs before the IloCplex is created; a failure on creation is rethrown as
		// MAEMIQPOptException carrying the exception text.
		try{
			LicenseCplex.licensing();
			this.cplex= new IloCplex();
			crossRelInfoMap=new HashMap<>();
		}catch(IloException e){
			throw new MAEMIQPOptException(e + " was caught");
		}
		
	}


	// Ability to abort the CPLEX optimizer from another thread.
	public void abortOptimization()
	{
		// Copying the field into a local keeps the null check and the abort call on the same
		// object, even if solveMIQP clears the field meanwhile.
		IloCplex.Aborter aborter = cplexAborter;
		if(aborter != null)
		{
			// Aborting only when not yet aborted makes repeated calls harmless.
			if(aborter.isAborted() == false)
			{
				aborter.abort();
			}
		}
	}

	private IloCplex.Aborter cplexAborter = null;

	public IloCplex.Aborter getAborter()
	{
		return cplexAborter;
	}

	/**
	 * setCplexParam method
	 * 
	 * sets some parameters of IloCplex instance before solving.
	 * 
	 * @param cplex
	 * @throws IloException
	 */

	private void setCplexParam(IloCplex cplex) throws IloException {

		// Resetting to defaults first means the solve depends only on the option fields below.
		cplex.setDefaults();
		if (outputDirectory != null) {
			cplex.setParam(IloCplex.StringParam.WorkDir, outputDirectory);
		}

		cplex.setParam(IloCplex.IntParam.RootAlg, rootAlg);
		cplex.setParam(IloCplex.DoubleParam.TiLim, timeLim);
		cplex.setParam(IloCplex.DoubleParam.EpGap, gapLim);
		// For example, a reportingFrequency of 50 shows the MIP log every 50 nodes, while 0 or a
		// negative value turns the MIP display off and sets the interval to 1.
		if (reportingFrequency >= 1) {
			cplex.setParam(IloCplex.IntParam.MIPDisplay, 1);
			cplex.setParam(IloCplex.IntParam.MIPInterval, reportingFrequency);
		} else {
			cplex.setParam(IloCplex.IntParam.MIPDisplay, 0);
			cplex.setParam(IloCplex.IntParam.MIPInterval, 1);
		}

		cplex.setParam(IloCplex.IntParam.SimDisplay, 0);

		if (!enableLog) {
			// A null output stream suppresses the CPLEX log.
			cplex.setOut(null);
		}

	}

	/**
	 * getOptVals method
	 * 
	 * reads the solution values; calls getLPIIS() method to determine the
	 * infeasibility of an infeasible LP
	 * 
	 * @param cplex
	 * @throws IloException
	 */
	private void getOptVals(IloCplex cplex, IloLPMatrix lp) throws IloException {

		// Arrays are sized before reading, so a solve without a solution still yields arrays of
		// the right length filled with zeros.
		x = new double[num_var];
		s = new double[num_con];
		xDual = new double[num_con];
		y = 0;

		// The status is read even when solve found no solution, so an infeasible LP gets its IIS.
		IloCplex.Status op = cplex.getStatus();
		optStatus = op.toString();

		// Only Optimal and Feasible count as having a solution; every other status, such as
		// Infeasible or Unbounded, leaves the zero arrays.
		if (op.equals(IloCplex.Status.Optimal)
				|| op.equals(IloCplex.Status.Feasible)) {
			hasSolution = true;
		} else {
			hasSolution = false;
		}

		if (hasSolution) {
			// Values come back in the order of var, so on the list path x is indexed by merged
			// variable and not by original column.
			x = cplex.getValues(var);
			s = cplex.getSlacks(rng);
			y = cplex.getObjValue();
			// Duals are read only for continuous problems; for a MIP xDual stays all zeros.
			if (!problemIsMIP) {
				xDual = cplex.getDuals(lp);
			}
		} 
		else {
			// An IIS is computed only for a continuous model whose status is Infeasible; MIPs and
			// other statuses leave the IIS fields as they were.
			if ((!problemIsMIP) && (op.equals(IloCplex.Status.Infeasible))) {
				// in that case we are interested by knowing more about
				// infeasibility
				getLPIIS(cplex);
			}
		}

	}

	/**
	 * An imported model brings its own columns and rows, which the results are read from.
	 */
	private void takeLoadedModel(IloLPMatrix lp) throws IloException {
		var = lp.getNumVars();
		rng = lp.getRanges();
		// The counts follow the imported matrix and overwrite those of any earlier model, so
		// getOptVals sizes its arrays from the file.
		num_var = var.length;
		num_con = rng.length;
	}

	/**
	 * getLPIIS method
	 * 
	 * calls getIIS() method to determine the infeasibility
	 * 
	 * @param cplex
	 * @throws IloException
	 */
	private void getLPIIS(IloCplex cplex) throws IloException {

		// The conflict set is read from the same instance that just failed to solve, so this must
		// run before cplex.end().
		IloCplex.IIS iis = cplex.getIIS();

		IloNumVar[] varIIS = iis.getNumVars();
		IloCplex.IIS.Status[] varIISStatus = iis.getNumVarStatuses();

		// Names and statuses are stored in parallel arrays that share one index.
		varIISString = new String[varIIS.length];
		varIISStatusString = new String[varIIS.length];
		for (int i = 0; i < varIIS.length; i++) {
			varIISString[i] = varIIS[i].toString();
			varIISStatusString[i] = varIISStatus[i].toString();
			System.out.println("Constraint :" + varIISStatusString[i]);
		}

		IloConstraint[] conIIS = iis.getConstraints();
		IloCplex.IIS.Status[] conIISStatus = iis.getConstraintStatuses();

		conIISString = new String[conIIS.length];
		conIISStatusString = new String[conIIS.length];
		for (int i = 0; i < conIIS.length; i++) {
			conIISString[i] = conIIS[i].toString();
			conIISStatusString[i] = conIISStatus[i].toString();
		}

	}

	/**
	 * Options are applied before setCplexParam so that it sees them; when loadingModel is set, the
	 * model argument is ignored and the first matrix from the file is used.
	 */
	public MAEMIQPOutput solve(MAEMIQPModel mmmodel, MAEMIQPProcessOptions mmpo)
			throws MAEMIQPOptException {

		try {
			// This local instance is separate from the cplex field and is ended in the finally
			// block.
			IloCplex cplex = new IloCplex();
			try {
			IloLPMatrix lp = cplex.LPMatrix();
			setMAEMIQPProcessOptions(mmpo);
			setCplexParam(cplex);

			if (loadingModel) {
				cplex.importModel(this.modelFileName);
				Iterator iter = cplex.LPMatrixIterator();
				lp = (IloLPMatrix) iter.next();
				takeLoadedModel(lp);
			} else {
				setMAEMIQPModelL(mmmodel);
				lp = populateModelL(cplex);
			}

			// These flags are read after the model exists, because isMIP depends on the variable
			// types just created.
			problemIsMIP = cplex.isMIP();
			problemIsQP = cplex.isQC() || cplex.isQO();
			if (outputInitialProb) {
				cplex.exportModel(initialProbFileName);
			}

			solStatus = cplex.solve();

			IloCplex.CplexStatus cplexStatus = cplex.getCplexStatus();
			solStatusMessage = cplexStatus.toString();
			// Results must be read before the finally block ends the instance; getMAEMIQPOutput
			// afterwards reads only fields.
			getOptVals(cplex, lp);

			if (outputFinalProb) {
				cplex.exportModel(finalProbFileName);
			}

			} finally {
				// Ending here frees the native CPLEX resources even when building or solving
				// throws.
				cplex.end();
			}

		} catch (IloException e) {
			throw new MAEMIQPOptException(e + " was caught");
		}

		return getMAEMIQPOutput();
	}

	/**
	 * Nothing is added to this fresh instance beyond an empty matrix unless loadingModel imports a
	 * file; unlike the other solve methods, this one leaves solStatusMessage unchanged.
	 */
	public MAEMIQPOutput solve(MAEMIQPProcessOptions mmpo)
			throws MAEMIQPOptException {

		try {
			IloCplex cplex = new IloCplex();
			try {

			IloLPMatrix lp = cplex.LPMatrix();

			setMAEMIQPProcessOptions(mmpo);
			setCplexParam(cplex);

			if (loadingModel) {
				cplex.importModel(this.modelFileName);
				Iterator iter = cplex.LPMatrixIterator();
				lp = (IloLPMatrix) iter.next();
				takeLoadedModel(lp);
			}

			problemIsMIP = cplex.isMIP();
			problemIsQP = cplex.isQC() || cplex.isQO();

			if (outputInitialProb) {
				cplex.exportModel(initialProbFileName);
			}

			solStatus = cplex.solve();

			getOptVals(cplex, lp);

			if (outputFinalProb) {
				cplex.exportModel(finalProbFileName);
			}

			} finally {
				cplex.end();
			}

		} catch (IloException e) {
			throw new MAEMIQPOptException(e + " was caught");
		}

		return getMAEMIQPOutput();

	}

	/**
	 * Uses the data and options stored by earlier calls, which must include setMAEMIQPModelL
	 * unless a model file is loaded; results are then fetched with getMAEMIQPOutput.
	 */
	public void solve() throws MAEMIQPOptException {

		try {
			IloCplex cplex = new IloCplex();
			// The matrix returned here is discarded; solveMIQP builds or imports its own.
			cplex.LPMatrix();
			setCplexParam(cplex);

			solveMIQP(cplex);

		} catch (IloException e) {
			throw new MAEMIQPOptException(e + " was caught");
		}
	}

	/**
	 * The old field instance is ended and replaced, so setCPLEXOptions, which works on the field,
	 * configures the same instance that solveMIQP then solves and ends.
	 */
	public void solve(HashMap cplexParams) throws MAEMIQPOptException {

		try {
			IloCplex cplex = new IloCplex();
			this.cplex.end();
			this.cplex=cplex;
			File logPathDir=new File("../");
			// For example, with the working directory /a/b/c, "../" becomes /a/b, its parent is
			// /a, and logsPath becomes /a/logs/ followed by the separator.
			logsPath=logPathDir.getCanonicalFile().getParent()+File.separator+"logs"+File.separator;
			// The returned map records, for each name, the value read back or the exception text,
			// and it is passed on in the output.
			cplexInvalidParamsMap=setCPLEXOptions(cplexParams);	
			solveMIQP(this.cplex);

		} catch (IloException e) {
			throw new MAEMIQPOptException(e + " was caught");
		}catch(Exception e2){
			throw new MAEMIQPOptException(e2 + " was caught");
		}
	}

	/**
	 * Builds from the list fields through populateModelL, not from the arrays; it exports no final
	 * problem, and it ends whichever instance it is given, including the field one.
	 */
	private void solveMIQP(IloCplex cplex) throws IloException, MAEMIQPOptException {

		try {
		IloLPMatrix lp;
		if (loadingModel) {
			cplex.importModel(modelFileName);
			Iterator iter = cplex.LPMatrixIterator();
			lp = (IloLPMatrix) iter.next();
			takeLoadedModel(lp);
		}
		else {
			lp = populateModelL(cplex);
		}

		problemIsMIP = cplex.isMIP();
		problemIsQP = cplex.isQC() || cplex.isQO();

		if (outputInitialProb) {
			cplex.exportModel(logsPath+initialProbFileName);
		}

		// The aborter is attached only for this solve, so abortOptimization from another thread
		// can stop it.
		cplexAborter = new IloCplex.Aborter();
		cplex.use(cplexAborter);

		solStatus = cplex.solve();
		// Clearing and then nulling the field makes later abortOptimization calls do nothing.
		cplex.getAborter().clear();
		cplexAborter = null;

		IloCplex.CplexStatus cplexStatus = cplex.getCplexStatus();
		// The Unknown status is replaced by a readable message; any other status keeps its own
		// name.
		if(cplexStatus.equals(IloCplex.CplexStatus.Unknown)){
		solStatusMessage = "The optimization problem does not have a solution.";	
		}else{
		solStatusMessage = cplexStatus.toString();
		}
		

		getOptVals(cplex, lp);

		} finally {
			cplex.end();
		}
	}

	/**
	 * Builds from the array fields through populateModel, so setMAEMIQPModel must have been called
	 * unless a file is loaded.
	 */
	public void solveCallBack() throws MAEMIQPOptException {
		try {
			IloCplex cplex = new IloCplex();
			try {
			IloLPMatrix lp = cplex.LPMatrix();
			setCplexParam(cplex);

			if (loadingModel) {
				cplex.importModel(modelFileName);
				Iterator iter = cplex.LPMatrixIterator();
				lp = (IloLPMatrix) iter.next();
				takeLoadedModel(lp);
			} else {
				lp = populateModel(cplex);
			}

			problemIsMIP = cplex.isMIP();
			problemIsQP = cplex.isQC() || cplex.isQO();

			if (outputInitialProb) {
				cplex.exportModel(initialProbFileName);
			}

			// Presolve is switched off only on this path, and only after setCplexParam, whose
			// setDefaults would otherwise reset it.
			cplex.setParam(IloCplex.BooleanParam.PreInd, false);

			solStatus = cplex.solve();
			getOptVals(cplex, lp);

			if (outputFinalProb) {
				cplex.exportModel(finalProbFileName);
			}

			} finally {
				cplex.end();
			}

		} catch (IloException e) {
			throw new MAEMIQPOptException(e + " was caught");
		}
	}

	private IloNumVar[] populateVariables(IloMPModeler model)
			throws IloException {

		// Any type code other than INT or BOOL, including an unknown one, gives a continuous
		// variable.
		IloNumVarType[] xt = new IloNumVarType[num_var];
		for (int i = 0; i < num_var; i++) {
			switch (xtp[i]) {
			case INT:
				xt[i] = IloNumVarType.Int;
				break;
			case BOOL:
				xt[i] = IloNumVarType.Bool;
				break;
			default:
				xt[i] = IloNumVarType.Float;
				break;
			}
		}
		var = model.numVarArray(num_var, xlb, xub, xt);

		return var;

	}

	/**
	 * Creates one CPLEX variable per distinct name. For example, names [a, b, a] with num_dist_var
	 * 2 give a at 0 and b at 1, and disvarIndex [0, 1, 0]; the bounds and type of a repeated name
	 * are ignored, so the first occurrence wins.
	 */
	private IloNumVar[] populateVariablesL(IloMPModeler model)throws MAEMIQPOptException{
		try{
		var = new IloNumVar[num_dist_var];
		Map distVarList = new HashMap();
		disvarIndex = new int[num_var];
		int nvar = 0;
		for (int i = 0; i < num_var; i++) {
			// get type of variable from collection idx defined
			int xtpVal = ((Integer) xtpL.get(i)).intValue();
			IloNumVarType xtVal;
			switch (xtpVal) {
			case INT:
				xtVal = IloNumVarType.Int;
				break;
			case BOOL:
				xtVal = IloNumVarType.Bool;
				break;
			default:
				xtVal = IloNumVarType.Float;
				break;
			}

			double xlbVal = ((Double) xlbL.get(i)).doubleValue();
			double xubVal = ((Double) xubL.get(i)).doubleValue();

			// Creating a unique var list
			String xnmVal = (xnmL.get(i)).toString();

				if (!distVarList.containsKey(xnmVal)) {
					// The guard stops writes past the array when there are more names than
					// num_dist_var, but counting continues so that the check after the loop
					// reports the mismatch.
					if (nvar < num_dist_var) {
						var[nvar] = model.numVar(xlbVal, xubVal, xtVal, xnmVal);
					}
					distVarList.put(xnmVal, new Integer(nvar));
					disvarIndex[i] = nvar;
					nvar++;
				} else {
					int idx = ((Integer) distVarList.get(xnmVal)).intValue();
					disvarIndex[i] = idx;
				}
			
		}
		
		// Too many or too few distinct names both end here, so var never has unfilled entries when
		// it is returned.
		if(nvar!=num_dist_var){
			String errMsg ="Error creating unique var list "+num_dist_var+" returned from opt model builder "+nvar+" : calculated in MAE populateVariablesL method  ";
			throw new MAEMIQPOptException(errMsg);
		}
		
	}catch(IloException e){
		e.printStackTrace();
		String errMsg ="Error creating unique var list "+num_dist_var+" returned from opt model builder : populateVariablesL ";
		throw new MAEMIQPOptException(errMsg);
	}
		return var;
	}
	
	/**
	 * Builds rows with both a lower and an upper bound, clb[i] <= expression <= cub[i], instead of
	 * one sense and a right-hand side.
	 */
	private IloLPMatrix populateRngConstraints(IloMPModeler model, IloNumVar[] x)
			throws IloException {
		IloLPMatrix lp = model.addLPMatrix();
		if (num_con > 0) {
			rng = new IloRange[num_con];
			for (int i = 0; i < num_con; i++) {
				IloNumExpr conexpr = model.constant(0.0);
				if ((ar != null) && (ac != null)) {
					// Each row scans every entry, so the triplets may come in any order, at a cost
					// of rows times entries.
					for (int j = 0; j < aa.length; j++) {
						if (ar[j] == i) {
							conexpr = model.sum(conexpr, model.prod(aa[j],
									x[ac[j]]));
						}
					}
				} else {
					for (int j = 0; j < num_var; j++) {
						conexpr = model.sum(conexpr, model.prod(
								aa[i * num_var + j], x[j]));
					}
				}
				rng[i] = model.addRange(clb[i], conexpr, cub[i]);
			}
			lp.addRows(rng);
		}
		return lp;
	}

	private IloLPMatrix populateConstraints(IloMPModeler model, IloNumVar[] x)
			throws IloException {
		IloLPMatrix lp = model.addLPMatrix();
		// Resetting rng means a model with no rows leaves an empty array instead of the rows of an
		// earlier model.
		rng = new IloRange[0];
		if (num_con > 0) {
			rng = new IloRange[num_con];

			for (int i = 0; i < num_con; i++) {
				IloNumExpr conexpr = model.constant(0.0);
				if ((ar != null) && (ac != null)) {
					for (int j = 0; j < aa.length; j++) {
						if (ar[j] == i) {
							conexpr = model.sum(conexpr, model.prod(aa[j],
									x[ac[j]]));
						}
					}
				} else {
					for (int j = 0; j < num_var; j++) {
						conexpr = model.sum(conexpr, model.prod(
								aa[i * num_var + j], x[j]));
					}
				}
				// Any sense code other than EQ or GE becomes a less-or-equal row.
				switch (csn[i]) {
				case EQ:
					rng[i] = model.addEq(conexpr, rhs[i], cnm[i]);
					break;
				case GE:
					rng[i] = model.addGe(conexpr, rhs[i], cnm[i]);
					break;
				default:
					rng[i] = model.addLe(conexpr, rhs[i], cnm[i]);
					break;
				}

			}
			lp.addRows(rng);

		}

		return lp;
	}

	private IloLPMatrix populateConstraintsL(IloMPModeler model, IloNumVar[] x)
			throws IloException,MAEMIQPOptException {
		IloLPMatrix lp = model.addLPMatrix();
		// Ensure that if ALL constraints are relaxed, and user attempts to
		// solve with this
		// problem, there are still no CONSTRAINTS in the IloRange rng, as
		// assumed elsewhere (e.g. extract)
		try{
			rng = new IloRange[0];
		if (num_con > 0) {
			rng = new IloRange[num_con];
			int acVal;
			double aaVal;
			// If not null, use adjacency list to quick populate
			int innerLoopIdx = 0;
			for (int i = 0; i < num_con; i++) {
				IloNumExpr conexpr = model.constant(0.0);
				if ((arL != null) && (acL != null)) {

					for (; innerLoopIdx < aaL.size(); innerLoopIdx++) {
						int arVal = ((Integer) arL.get(innerLoopIdx)).intValue();
						if (arVal != i) {
							break;
						}
						acVal = ((Integer) acL.get(innerLoopIdx))
								.intValue();
						aaVal = ((Double) aaL.get(innerLoopIdx))
								.doubleValue();
						// acVal is an original column; mapping it through disvarIndex puts the
						// coefficients of same-named columns onto one variable, where CPLEX adds
						// them together.
						int nacVal = disvarIndex[acVal];
						conexpr = model.sum(conexpr, model.prod(aaVal,
								x[nacVal]));
					}
				} else {
					// If null, just go by the dense coefficients
					for (int j = 0; j < num_var; j++) {
						// Dense coefficients are read row-major with num_var original columns per
						// row.
						aaVal = ((Double) aaL.get(i * num_var
								+ j)).doubleValue();
						int nacVal = disvarIndex[j];
						conexpr = model.sum(conexpr, model.prod(aaVal,
								x[nacVal]));
					}
				}

				int csnVal = ((Integer) csnL.get(i)).intValue();
				double rhsVal = ((Double) rhsL.get(i)).doubleValue();
				String cnmVal = (cnmL.get(i)).toString();
				switch (csnVal) {
				case EQ:
					rng[i] = model.addEq(conexpr, rhsVal, cnmVal);
					break;
				case GE:
					rng[i] = model.addGe(conexpr, rhsVal, cnmVal);
					break;
				default:
					rng[i] = model.addLe(conexpr, rhsVal, cnmVal);
					break;
				}

			}
			lp.addRows(rng);
		}
		return lp;
		}catch(IloException e){
			e.printStackTrace();
			String errMsg = "Error while building constraints in populateConstraintsL "+e.getMessage();
			throw new MAEMIQPOptException(errMsg);
		}
		
	}
	
    /**
     * Splits the name on "_", drops the first token and returns "PEF_" plus the second token plus
     * the suffix; for example, "PEF_12_X" with "_OB" gives "PEF_12_OB". A name with fewer than two
     * tokens throws NoSuchElementException.
     */
    private String getUniqueOBorCBVarName(IloNumVar varcb,String extentionBucketName){ 
		String keycb = varcb.getName();
		StringTokenizer token = new StringTokenizer(keycb, "_");
		token.nextToken(); // PEF
		keycb = "PEF_"+token.nextToken()+extentionBucketName;
		return keycb;
	}

	/**
	 * Needs at least four "_"-separated tokens; for example, "PEF_1_2_3" gives "PEF_1_OB_3_CB",
	 * and the third token is skipped.
	 */
	private String getZvarUniqueName(IloNumVar varZ) {
		String keyZ = varZ.getName();
		StringTokenizer token = new StringTokenizer(keyZ, "_");
		token.nextToken(); // PEF
		keyZ = "PEF_"+token.nextToken()+"_OB";
		token.nextToken();
		keyZ = keyZ+"_"+token.nextToken()+"_CB";
		return keyZ;
	}

	private void populateObjective(IloMPModeler model, IloNumVar[] x)
			throws IloException {

		IloNumExpr qSum = model.constant(0.0);
		int qnum_nz = 0;
		if (qVal != null) {
			qnum_nz = qVal.length;
		}
		// With no quadratic entries, qSum stays the constant 0 and the objective is linear.
		if (qnum_nz > 0) {
			if ((qRowNum != null) && (qColInd != null)) {
				for (int i = 0; i < qnum_nz; i++) {
					qSum = model.sum(qSum, model.prod(qVal[i], model.prod(
							x[qRowNum[i]], x[qColInd[i]])));
				}
			} else {
				// The dense form adds every ordered pair, so an off-diagonal pair counts twice;
				// for example, num_var 2 with qVal [1, 2, 2, 3] gives x0² + 4·x0·x1 + 3·x1².
				for (int i = 0; i < num_var; i++)
					for (int j = 0; j < num_var; j++) {
						qSum = model.sum(qSum, model.prod(qVal[i * num_var + j],
								model.prod(x[i], x[j])));
					}
			}
		}
		// Any objsense other than MAXIMIZE minimizes.
		if (objsense == MAXIMIZE) {
			model.addMaximize(model
					.sum(model.scalProd(x, xcf), qSum));
		} else {
			model.addMinimize(model
					.sum(model.scalProd(x, xcf), qSum));
		}

	}

	/**
	 * Loops over original columns and maps each one to its merged variable, so repeated names add
	 * their coefficients; for example, columns a, b, a with coefficients 1, 2, 3 give 4·a + 2·b.
	 * This path has no quadratic term.
	 */
	private void populateObjectiveL(IloMPModeler model, IloNumVar[] x)
	throws IloException,MAEMIQPOptException {
try{
	IloNumExpr objSum = model.constant(0.0);
	double xcfVal=0.0;
	for(int i=0;i<xcfL.size();i++){
		xcfVal = ((Double)xcfL.get(i)).doubleValue();
		int nacVal = disvarIndex[i];
		objSum = model.sum(objSum,model.prod(x[nacVal], xcfVal));
	}
	
	if (objsense == MAXIMIZE) {
		model.addMaximize(objSum);
	} else {
		model.addMinimize(objSum);
	}
}catch(IloException e){
	e.printStackTrace();
	String errMsg = "Error while building objective function in populateObjectiveL "+e.getMessage();
	throw new MAEMIQPOptException(errMsg);
}
	}
	private IloLPMatrix populateModel(IloMPModeler model)
			throws IloException {

		IloLPMatrix lp = model.addLPMatrix();
		IloNumVar[] x = new IloNumVar[0];

		// Variables come first, because the rows and the objective refer to them.
		x = populateVariables(model);
		lp = populateConstraints(model, x);
		populateObjective(model, x);

		return lp;
	}

	private IloLPMatrix populateModelL(IloMPModeler model)
	throws IloException,MAEMIQPOptException {

		IloLPMatrix lp = model.addLPMatrix();
		IloNumVar[] x = new IloNumVar[num_var];

		// populateVariablesL also fills disvarIndex, which the constraint and objective steps
		// below depend on.
		x = populateVariablesL(model);
		lp = populateConstraintsL(model, x);
		populateObjectiveL(model, x);
		return lp;
	}

	/**
	 * Loads the array objective together with the two-sided row bounds used by
	 * populateRngConstraints; the constraint fields are loaded only after the objective is
	 * accepted.
	 */
	public void setMAEMIQPModelRange(MAEMIQPModel mmmodel)throws MAEMIQPOptException
	{
		MAEMIQPObjFun mmobj = mmmodel.getMAEMIQPObjFun();
		MAEMIQPConFun mmcon = mmmodel.getMAEMIQPConFun();

		try{
			setMAEMIQPObjFun(mmobj);
		}
		catch(MAEDimensionNotDefinedException e)
		{
			throw new MAEMIQPOptException(e + " was caught");
		}

		setMAEMIQPConFunRange(mmcon);

	}

	/**
	 * Loads the list-based data read by populateModelL, the builder used by solve(model, options),
	 * solve() and solve(HashMap).
	 */
	public void setMAEMIQPModelL(MAEMIQPModel mmmodel)throws MAEMIQPOptException
	{
		MAEMIQPObjFun mmobj = mmmodel.getMAEMIQPObjFun();
		MAEMIQPConFun mmcon = mmmodel.getMAEMIQPConFun();

		try{
			setMAEMIQPObjFunL(mmobj);
		}
		catch(MAEDimensionNotDefinedException e)
		{
			throw new MAEMIQPOptException(e + " was caught");
		}

		setMAEMIQPConFunL(mmcon);

	}
	
	/**
	 * Loads the array data read by populateModel, the builder used by solveCallBack.
	 */
	public void setMAEMIQPModel(MAEMIQPModel mmmodel)throws MAEMIQPOptException
	{
		MAEMIQPObjFun mmobj = mmmodel.getMAEMIQPObjFun();
		MAEMIQPConFun mmcon = mmmodel.getMAEMIQPConFun();

		try{
			setMAEMIQPObjFun(mmobj);
		}
		catch(MAEDimensionNotDefinedException e)
		{
			throw new MAEMIQPOptException(e + " was caught");
		}

		setMAEMIQPConFun(mmcon);

	}

	/**
	 * Works on the cplex field. After resetting defaults, each entry is matched by its value type:
	 * a String to StringParam, and a Double first to DoubleParam, then to IntParam truncated, then
	 * to BooleanParam. For example, TiLim 30.0 sets a double, Threads 4.0 falls through to an int,
	 * and PreInd 0.0 becomes false. Values of any other type, such as Integer, match no branch and
	 * leave no entry.
	 */
	public HashMap setCPLEXOptions(HashMap cplexParamMap)throws IloException {
		  HashMap exeMassges=new HashMap();
		   Set keys=cplexParamMap.keySet();
		   Iterator ite=keys.iterator();
		   
		   cplex.setDefaults();
		   while(ite.hasNext()) {
			   String cplexParamName=(String)ite.next();
			   Object cplexParamValue=cplexParamMap.get(cplexParamName);
			   
			   Field fld=null;
			   
			try {  
				  // These three are applied inside the loop, before each entry's own parameter, so
				  // an empty map leaves them at their defaults.
				  cplex.setParam(IloCplex.IntParam.RootAlg, rootAlg);
			      cplex.setParam(IloCplex.IntParam.SimDisplay, 0);
			      cplex.setParam(IloCplex.StringParam.WorkDir,"./");
			      
			      if(cplexParamValue instanceof String) {
				   fld=IloCplex.StringParam.class.getField(cplexParamName);
				   setCplexStringParam(cplexParamName,cplexParamValue.toString());		   
				  
				   // The value is read back through the reflected static field, so the map records
				   // what CPLEX holds after the attempt rather than what was requested.
				   String value = cplex.getParam((IloCplex.StringParam) fld.get(null));
				   logger.info(cplexParamName+" value = "+value);
				   exeMassges.put(cplexParamName,value);				   
				   }
		      else if(cplexParamValue instanceof Double) {

		    	  try {
				   fld=IloCplex.DoubleParam.class.getField(cplexParamName);
				   setCplexDoubleParam(cplexParamName,(Double)cplexParamValue);

				   double value = cplex.getParam((IloCplex.DoubleParam) fld.get(null));
				   logger.info(cplexParamName+" value = "+value);
				   exeMassges.put(cplexParamName,value);
		    	  }catch(NoSuchFieldException doubleExe) {
				   // not a double parameter: try it as an int parameter
				   try { 
					   fld=IloCplex.IntParam.class.getField(cplexParamName);
					   int optionVal=((Double)cplexParamValue).intValue();
					   // MIPInterval gets the same handling as in setCplexParam: a value of 1 or
					   // more also turns the MIP display on, while anything lower turns it off
					   // with an interval of 1, and both values are recorded.
					   if(cplexParamName!=null && cplexParamName.equals("MIPInterval")){
						   if(optionVal>=1){
								cplex.setParam(IloCplex.IntParam.MIPDisplay, 1);
						        cplex.setParam(IloCplex.IntParam.MIPInterval, optionVal);
						     }else{
						    	cplex.setParam(IloCplex.IntParam.MIPDisplay, 0);
						        cplex.setParam(IloCplex.IntParam.MIPInterval, 1);  
						     }
					      int value = cplex.getParam((IloCplex.IntParam) fld.get(null));
						   logger.info(cplexParamName+" value = "+value);
						   logger.info(cplexParamName+" value = "+cplex.getParam(IloCplex.IntParam.MIPDisplay));
						   exeMassges.put(cplexParamName,value);
						   exeMassges.put("MIPDisplay", cplex.getParam(IloCplex.IntParam.MIPDisplay));
					   }else{ 
					   setCplexIntParam(cplexParamName,((Double)cplexParamValue).intValue());
					   exeMassges.put(cplexParamName,cplex.getParam((IloCplex.IntParam) fld.get(null)));
					   }
				   }catch(NoSuchFieldException intExe) {
					   // not an int parameter either: try it as a boolean parameter
					   fld=IloCplex.BooleanParam.class.getField(cplexParamName);
						 int optionVal=((Double)cplexParamValue).intValue();
						   // The Double is truncated before the comparison, so 1.9 gives true and
						   // 0.5 or 2.0 give false.
						   boolean val = (optionVal==1)?true:false;
						setCplexBooleanParam(cplexParamName,val);
					   boolean value = cplex.getParam((IloCplex.BooleanParam) fld.get(null));
					   logger.info(cplexParamName+" value = "+value);
					   exeMassges.put(cplexParamName,value);
				   }
		    	   }
		       }
			} catch (NoSuchFieldException e) {
				 // A name that matches no parameter class, or a String value with an unknown name,
				 // is recorded with the exception text, and the loop continues with the next
				 // entry.
				 exeMassges.put(cplexParamName,e.toString());
				 logger.info(cplexParamName+" Error = "+e.toString());
			}catch(Exception e){
				exeMassges.put(cplexParamName,e.toString());
				logger.info(cplexParamName+" Error = "+e.toString());
			}
		    	  
		     }
		   	if (!enableLog) {
				cplex.setOut(null);
			
		   	}else{
		   		try {
		   			String cplexLogFileName="";
		   			// The log name is the initial problem name up to ".lp" followed by
		   			// "cplexlog.txt"; "model.lp" gives logsPath + "modelcplexlog.txt", while a
		   			// null name, or one without ".lp" at index 1 or later, gives just
		   			// "cplexlog.txt".
		   			int index = (initialProbFileName == null) ? -1 : initialProbFileName.indexOf(".lp");
		   			if(index > 0){
		   				cplexLogFileName=initialProbFileName.substring(0,index);
		   			}
		   			cplexLogFileName=logsPath+cplexLogFileName+"cplexlog.txt";
		   			File logPath=new File(cplexLogFileName);
					FileOutputStream cplexlog=new FileOutputStream(logPath);
					cplex.setOut(cplexlog);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		   	}

		   return exeMassges;
		}
		
	/**
	 * Resolves the parameter through the static field of the same name; a failure is caught here
	 * and the parameter keeps its old value, which setCPLEXOptions then reads back.
	 */
	private void setCplexIntParam(String param, int val)
	  {
	    IloCplex.IntParam intParam = null;
	    try
	    {
	      intParam = (IloCplex.IntParam)IloCplex.IntParam.class.getField(param).get(null);
	      cplex.setParam(intParam, val);
	    }
	    catch (Exception ex)
	    {
	      String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value " + val + ": " + ex;
	    }
	  }
	  
	  private void setCplexDoubleParam(String param, double val)
	  {
	    try
	    {
	      cplex.setParam((IloCplex.DoubleParam)IloCplex.DoubleParam.class.getField(param).get(null), val);
	    }
	    catch (Exception ex)
	    {
	      String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value " + val + ": " + ex;
	    }
	  }
	  
	  private void setCplexBooleanParam(String param, boolean val)
	  {
	    try
	    {
	      this.cplex.setParam((IloCplex.BooleanParam)IloCplex.BooleanParam.class.getField(param).get(null), val);
	    }
	    catch (Exception ex)
	    {
	      String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value " + val + ": " + ex;
	    }
	  }
	  
	  private void setCplexStringParam(String param, String val)
	  {
	    try
	    {
	      this.cplex.setParam((IloCplex.StringParam)IloCplex.StringParam.class.getField(param).get(null), val);
	    }
	    catch (Exception ex)
	    {
	      String errMsg = "Error attempting to set IloCplex.StringParam." + param + " to value " + val + ": " + ex;
	    }
	  }

	private boolean parseBoolean(String val) throws IloException {
		// Only "true" in any letter case gives true; a null argument throws NullPointerException.
		return val.toUpperCase().equals("TRUE");
	}

	/**
	 * Every option is copied over, so this must run before setCplexParam for the new values to
	 * reach CPLEX.
	 */
	public void setMAEMIQPProcessOptions(MAEMIQPProcessOptions mmpo) {
		rootAlg = mmpo.getRootAlg();
		timeLim = mmpo.getTimeLim();
		gapLim = mmpo.getGapLim();
		enableLog = mmpo.getEnableLog();
		loadingModel = mmpo.getLoadingModel();
		modelFileName = mmpo.getModelFileName();
		outputDirectory = mmpo.getOutputDirectory();
		outputInitialProb = mmpo.getOutputInitialProb();
		initialProbFileName = mmpo.getInitialProbFileName();
		outputFinalProb = mmpo.getOutputFinalProb();
		finalProbFileName = mmpo.getFinalProbFileName();
		reportingFrequency = mmpo.getReportingFrequency();
		solveRelaxed = mmpo.isSolveRelaxed();

		// A default file name is filled in only when the matching export is requested and no name
		// was given.
		if (outputInitialProb && (initialProbFileName == null)) {
			initialProbFileName = "initialProblem.lp";
		}

		if (outputFinalProb && (finalProbFileName == null)) {
			finalProbFileName = "finalProblem.lp";
		}
	}

	private void setMAEMIQPObjFun(MAEMIQPObjFun mmobj)
			throws MAEDimensionNotDefinedException {
		num_var = mmobj.getNum_var();

		// num_var has already been overwritten when this throws, while the arrays below keep the
		// values of the previous model.
		if (num_var <= 0) {
			throw new MAEDimensionNotDefinedException(
					"The number of variables is less than or equal to ZERO.");
		}

		xlb = mmobj.getXlb();
		xub = mmobj.getXub();
		xtp = mmobj.getXtp();
		xcf = mmobj.getXcf();
		qVal = mmobj.getQVal();
		qColInd = mmobj.getQColInd();
		qRowNum = mmobj.getQRowNum();
		objsense = mmobj.getObjsense();

	}

	private void setMAEMIQPObjFunL(MAEMIQPObjFun mmobj)
	throws MAEDimensionNotDefinedException {
		num_var = mmobj.getNum_var();
		// num_dist_var is not validated here; populateVariablesL compares it with the number of
		// distinct names it finds.
		num_dist_var = mmobj.getNum_dist_var();
		if (num_var <= 0) {
			throw new MAEDimensionNotDefinedException(
					"The number of variables is less than or equal to ZERO.");
		}
		xlbL = mmobj.getXlbL();
		xubL = mmobj.getXubL();
		xtpL = mmobj.getXtpL();
		xcfL = mmobj.getXcfL();
		xnmL = mmobj.getXnmL();
		objsense = mmobj.getObjsense();

	}
	
	private void setMAEMIQPConFunRange(MAEMIQPConFun mmcon) {
		// Row count and coefficient layout follow the same sparse-or-dense rule as aa, ar and ac
		// above.
		num_con = mmcon.getNum_con();
		aa = mmcon.getAa();
		ar = mmcon.getAr();
		ac = mmcon.getAc();
		clb = mmcon.getClb();
		cub = mmcon.getCub();

	}
	
	
	private void setMAEMIQPConFun(MAEMIQPConFun mmcon) {
		num_con = mmcon.getNum_con();
		aa = mmcon.getAa();
		ar = mmcon.getAr();
		ac = mmcon.getAc();
		rhs = mmcon.getRhs();
		csn = mmcon.getCsn();
		cnm = mmcon.getCnm();

	}

	private void setMAEMIQPConFunL(MAEMIQPConFun mmcon) {
		// A num_con of zero or less makes populateConstraintsL add no rows and leaves rng empty.
		num_con = mmcon.getNum_con();
		aaL = mmcon.getAaL();
		arL = mmcon.getArL();
		acL = mmcon.getAcL();
		rhsL = mmcon.getRhsL();
		csnL = mmcon.getCsnL();
		relxL = mmcon.getRelxL();
		cnmL = mmcon.getCnmL();
		xdo = mmcon.getXdo();
		xdc= mmcon.getXdc();
		xdz= mmcon.getXdz();
		xnmL0= mmcon.getXnmL0();
		xnmL0Value= mmcon.getXnmL0Value();
	}
	
	/**
	 * Snapshots the fields from the last solve. disvarIndex lets a caller map original columns to
	 * x entries; for example, with [0, 1, 0], column 2's value is x[0]. Duals are attached only
	 * for continuous problems.
	 */
	public MAEMIQPOutput getMAEMIQPOutput() {
		MAEMIQPOutput mmout = new MAEMIQPOutput();

		mmout.setHasSolution(hasSolution);

		mmout.setMAEMIQPOutput(x, s, y, optStatus, solStatus, solStatusMessage,
				problemIsMIP, problemIsQP, disvarIndex, crossRelInfoMap);

		if (!problemIsMIP) {
			mmout.setxDual(xDual);
		}
		mmout.setCplexInvalidParamsMap(cplexInvalidParamsMap);

		return mmout;
	}

	/**
	 * These fields stay null until an infeasible continuous solve computes an IIS, and later
	 * solves do not clear them.
	 */
	public MAEMIQPIISOutput getMAEMIQPIISOutput() {
		MAEMIQPIISOutput mmiis = new MAEMIQPIISOutput();

		mmiis.setMAEMIQPIISOutput(varIISString, conIISString,
				varIISStatusString, conIISStatusString);

		return mmiis;
	}
	
	public void setConstIdMapping(HashMap consIDMapping) {
		this.consIDMapping = consIDMapping;

	}

}
