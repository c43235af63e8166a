/*
 * Fits linear regression coefficients by solving a bounded, optionally linearly constrained,
 * weighted least-squares problem as a CPLEX quadratic program, then computes fit statistics,
 * per-group smearing factors and coefficient t-tests. Callers pass inputs through setInput, run
 * solve, then read results through getOutput, and that order is required because getOutput reads
 * arrays that solve fills. solve runs solveQP, which builds and solves the model and keeps the
 * unweighted X'X in a field, and then calculateStatistics, which uses that matrix together with
 * the coefficients. When printLevel is nonzero, each step also writes diagnostics to a writer that
 * solve opens and closes. main builds an input from a text file or from random data and runs the
 * whole sequence.
 */
package com.midedor.mae.regression.constrainedmlr;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.colt.matrix.linalg.EigenvalueDecomposition;
import cern.jet.math.Functions;

import com.midedor.mae.common.LicenseCplex;
import com.midedor.mae.common.MAEException;
import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.regression.common.MAERegressionInputIF;
import com.midedor.mae.regression.common.MAERegressionOutputIF;
import com.midedor.mae.regression.common.MAERegressionSolverIF;
import com.midedor.mae.regression.common.MAERegressionStatistics;
import com.midedor.mae.regression.common.MAEStatisticsUtility;
import com.midedor.mae.regression.mlr.MAELinearRegressionOutputIF;
import com.midedor.mae.regression.mlr.MAELinearRegressionOutputImpl;

import ilog.concert.IloLPMatrix;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.cplex.IloCplex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.TDistributionImpl;

/**
 * All inputs and results live in instance fields, so each setInput and solve pair overwrites the
 * results of the previous one.
 */
@SuppressWarnings("unused")
public class MAEConstrainedLinRegSolver implements MAERegressionSolverIF {

    private static Log log = LogFactory.getLog(MAEConstrainedLinRegSolver.class);

    /**
     * A value of 0 makes rank one less than the predictor count and uses n-1 in adjusted R
     * squared; any other value uses the predictor count and n.
     */
    private int           interceptType;
    private int           numberOfObservations;
    private int           numberOfPredictors;
    private SparseDoubleMatrix2D observationMatrix;
    private double[]      responseValues;
    /**
     * Sizes smearingFactors; every entry of sfGroupIndexValues must lie in 0..numberOfSFGroups-1,
     * or calculateStatistics indexes outside its sums.
     */
    private int           numberOfSFGroups;
    private int[]         sfGroupIndexValues = new int[0];
    private double[]      offSetValues       = new double[0];
    /**
     * Row weights for the least-squares objective; only the first weightValues.length rows are
     * scaled, so an empty array leaves the fit unweighted.
     */
    private double[]      weightValues       = new double[0];
    /**
     * Per-coefficient bounds, one entry per predictor, handed to CPLEX when the variables are
     * created.
     */
    double[] lowerBounds;
    double[] upperBounds;
    /**
     * Each constraint row r reads lhs[r] <= sum of constraintMatrixValues[r][k] *
     * x[constraintMatrixIndices[r][k]] <= rhs[r]; rows are added only when lhs is non-empty.
     */
    double[] lhs;
    double[] rhs;
    double[][] constraintMatrixValues;
    int[][] constraintMatrixIndices;

    private double[]      predictorCoefficients;
    private double        RSquare;
    private double        AdjRSquared;
    private double        tss;
    private double        rss;
    private double        MSE;
    private double        RMSE;
    private int           df;
    private int           rank;
    private double        MeanDep;
    private double        AIC;
    private double        F;
    private double        POfF;
    private double[]      stderrBeta;
    private double[]      T_Stat;
    private double[]      T_Prob;
    private double[]      smearingFactors;
    private boolean       usingPath;
    private String        path;
    private boolean       usingUserDefinedNativeFilename;
    private String        nativeFilename;
    /**
     * Nonzero turns on the diagnostic file, the eigenvalue printout and the export of the model.
     */
    private int           printLevel   = 1;
    /**
     * Suffix of the diagnostic file name, giving conlinearreg_java.out.
     */
    private String        dataID       ="out";
    /**
     * Opened in solve only when printLevel is nonzero, and closed when solve finishes.
     */
    FileOutputStream fileOutputStream = null;
    /**
     * Null when printLevel is zero; every write is guarded by the same printLevel test, so no
     * write reaches a null writer.
     */
    OutputStreamWriter writer = null;
    /**
     * Unweighted X'X, set by solveQP and inverted by calculateStatistics for the coefficient
     * standard errors.
     */
    private DoubleMatrix2D XtX;


	/**
	 * Casts to the constrained input interface, so any other input type fails with
	 * ClassCastException; the arrays returned by the getters are stored as given.
	 */
	public void setInput(MAERegressionInputIF input) {
		MAEConstrainedLinRegInputIF linearRegressionInput = 
			(MAEConstrainedLinRegInputIF)input;
		interceptType = linearRegressionInput.getInterceptType();
		numberOfObservations = linearRegressionInput.getNumberOfObservations();
		numberOfPredictors = linearRegressionInput.getNumberOfPredictors();
		observationMatrix = new SparseDoubleMatrix2D(numberOfObservations, numberOfPredictors);
    	observationMatrix = linearRegressionInput.getObservationMatrix();
		
		responseValues = linearRegressionInput.getResponseValues();
		numberOfSFGroups = linearRegressionInput.getNumberOfSFGroups();
		sfGroupIndexValues = linearRegressionInput.getSfGroupIndexValues();
		offSetValues = linearRegressionInput.getOffSetValues();
		weightValues = linearRegressionInput.getWeightValues();
        printLevel =linearRegressionInput.getPrintLevel();
		
		// Allocated here with one slot per group and filled by calculateStatistics.
		smearingFactors = new double[numberOfSFGroups];
        
        lowerBounds = linearRegressionInput.getLowerBounds();
        upperBounds = linearRegressionInput.getUpperBounds();
        
        lhs = linearRegressionInput.getLHS();
        rhs = linearRegressionInput.getRHS();
        constraintMatrixValues = linearRegressionInput.getConstraintMatrixValues();
        constraintMatrixIndices = linearRegressionInput.getConstraintMatrixIndices();		
	}
	
	/**
	 * Reads the coefficient and statistic arrays that solve fills, so calling it before a
	 * successful solve dereferences a null predictorCoefficients.
	 */
	public MAERegressionOutputIF getOutput() {
		MAELinearRegressionOutputIF output = new MAELinearRegressionOutputImpl();

		ArrayList coeffs = new ArrayList();
		for(int i = 0; i < predictorCoefficients.length; i++) {
			coeffs.add(new Double(predictorCoefficients[i]));
		}
		output.setPredictorCoefficients(coeffs);

		MAERegressionStatistics stats = new MAERegressionStatistics();
		stats.setAdjustedRSquare(AdjRSquared);
		stats.setAIC(AIC);
		stats.setDegreeOfFreedom(df);
		stats.setFValue(F);
		stats.setMeanOfDependentVar(MeanDep);
		stats.setMSE(MSE);
		stats.setNumberOfObservation(numberOfObservations);
		stats.setPValueForF(POfF);
		stats.setPValueForT(T_Prob);
		stats.setRank(rank);
		stats.setRMSE(RMSE);
		stats.setRSquare(RSquare);
		stats.setRSS(rss);
		stats.setStandardError(stderrBeta);
		stats.setTSS(tss);
		stats.setTStatistics(T_Stat);

		output.setStatistics(stats);
		output.setSmearingFactors(smearingFactors);	
		output.setCalcMethod(4);

		return output;
	}
	
	
	public void solve() throws MAERegressionException {

		if(printLevel!=0){
			try {
				// Created in the working directory; an existing file of that name is truncated.
				fileOutputStream = new FileOutputStream("conlinearreg_java." + dataID);
			} catch (FileNotFoundException fe) {
				throw new MAERegressionException(fe.getMessage(), fe);
			}
			writer = new OutputStreamWriter(fileOutputStream);
		}

		try {
			solveQP();

			calculateStatistics();
		} catch (Exception e) {
			MAERegressionException exec = new MAERegressionException(e.getMessage(), e);
			log.error(exec);
			throw exec;
		} finally {
			// Runs on success and failure alike; calculateStatistics may already have closed the
			// writer, and closing a closed writer has no effect.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ioe) {
					log.error(ioe);
				}
			}
		}
    }

	private void solveQP() throws Exception {

		// Must run before the IloCplex instance is created below.
		LicenseCplex.licensing(); 

        Algebra alg = new Algebra();

        int i, j;
        if(printLevel!=0){
        	writer.write("The X matrix is: \n");
        	for (i = 0; i < numberOfObservations; i++) {
        		for (j = 0; j < numberOfPredictors; j++) {
        			writer.write(observationMatrix.getQuick(i, j)+"\t");
        		}
        		writer.write("\n");
        	}
    		writer.write("\n");
    		writer.write("The Y vector is:\n");
    		for (i = 0; i < numberOfObservations; i++){
    			writer.write(responseValues[i]+"\t");
    			// A line break follows indices 0, 100, 200 and so on, so the first printed line
    			// holds a single value.
    			if(i%100==0)
    				writer.write("\n");
    		}
        }

		// Computed before weighting, so the standard errors later rely on the unweighted matrix
		// even when weights are given.
		XtX = alg.mult(alg.transpose(observationMatrix),
				observationMatrix);
		
		if(printLevel!=0){
			writer.write("\nXtX:\n");
			for (i = 0; i < numberOfPredictors; i++) {
				for (j = 0; j < numberOfPredictors; j++) {
					writer.write(XtX.getQuick(i, j)+"\t");
				}
				writer.write("\n");
			}
		}
		if(printLevel!=0){
			// Used only for printing; for each index the real eigenvalue, the matching diagonal
			// entry of D and the imaginary part are written.
			EigenvalueDecomposition eigenValueMatrix = new EigenvalueDecomposition(
					XtX);
			DoubleMatrix1D realEigenvalues = eigenValueMatrix
					.getRealEigenvalues();
			DoubleMatrix2D dMatrix = eigenValueMatrix.getD();
			DoubleMatrix1D imagEigenvalues = eigenValueMatrix
					.getImagEigenvalues();
			writer.write("\nAll eignvalues for XtX:\n");
			for (i = 0; i < numberOfPredictors; i++) {
				writer.write(realEigenvalues.get(i) + "\n");
				writer.write(dMatrix.get(i, i) + "\n");
				writer.write(imagEigenvalues.get(i) + "\n");
			}
		}

		// Wrapped in try/finally so cplex.end releases the native model even when building or
		// solving throws.
		IloCplex cplex = new IloCplex();
		try {

		IloLPMatrix lp = cplex.addLPMatrix();
		// One column per predictor, so x[i] is the coefficient of observation column i, bounded by
		// lowerBounds[i] and upperBounds[i].
		IloNumVar[] x = cplex.numVarArray(cplex.columnArray(lp, numberOfPredictors), lowerBounds, upperBounds);
				
		if (!(lhs==null || lhs.length==0)) {
			lp.addRows(lhs, rhs, constraintMatrixIndices, constraintMatrixValues);
		}

		// Weighted least squares: X'WX and X'Wy, every weight 1 when none are given
		DoubleMatrix2D WX = observationMatrix.copy();
		double[] WY = responseValues.clone();
		for (i = 0; i < weightValues.length; i++) {
			WX.viewRow(i).assign(Functions.mult(weightValues[i]));
			WY[i] *= weightValues[i];
		}
		// The transpose of the unweighted X times the row-scaled WX yields X'WX.
		DoubleMatrix2D XtWX = alg.mult(alg.transpose(observationMatrix), WX);

		// Quadratic term 0.5 * x'(XtWX)x, with a small ridge on the diagonal
		int n = (numberOfPredictors*(numberOfPredictors-1))/2 + numberOfPredictors;
		IloNumExpr[] exprs = new IloNumExpr[n];
		int k = 0;
		// Off-diagonal terms add both symmetric entries because x'Ax contains a_ij x_i x_j and
		// a_ji x_j x_i; the 1e-6 added to each diagonal entry makes the positive semidefinite X'WX
		// strictly positive definite.
		for (i = 0; i < numberOfPredictors; i++)
			for (j = i; j < numberOfPredictors; j++)
			if ( i==j )
				exprs[k++] = cplex.prod(XtWX.getQuick(i, i) + 0.000001, cplex.square(x[i]));
			else
				exprs[k++] = cplex.prod(XtWX.getQuick(i, j) + XtWX.getQuick(j, i), cplex.prod(x[i], x[j]));
		// With one predictor and X'WX = 4, Q is 0.5 * 4.000001 * x^2.
		IloNumExpr Q = cplex.prod(0.5, cplex.sum(exprs));
		

		// Calculate X'WY
		double[] XtY = alg.mult(alg.transpose(observationMatrix),new DenseDoubleMatrix1D(WY)).toArray();
		if(printLevel!=0){
			writer.write("XtY:\n");
			for (i = 0; i < numberOfPredictors; i++){
				writer.write(XtY[i] + "\t");
			}
			writer.write("\n");
		}

		// Maximizing x'X'Wy - 0.5 x'X'WXx gives the same optimum as minimizing the weighted
		// 0.5 sum w(y - Xx)^2, which differs only by the constant 0.5 y'Wy.
		cplex.add(cplex.maximize(cplex.diff(cplex.scalProd(x, XtY), Q)));
			
		if(printLevel!=0){
			// Writes the model to conLinReg.lp in the working directory.
			cplex.exportModel("conLinReg.lp");
		}
		
		// In CPLEX a RootAlg value of 0 leaves the choice of algorithm to the solver.
		cplex.setParam(IloCplex.IntParam.RootAlg, 0);

		// solve returns false when no feasible solution is found, which turns into an exception
		// here.
		if (cplex.solve()) {			
			// Values come back in the column order of lp, which is the order of x.
			predictorCoefficients = cplex.getValues(lp);
			if(printLevel!=0){
				writer.write("\nThe coefficients are: \n");
				for (i = 0; i < numberOfPredictors; i++) {
					writer.write("result[" + i + "]= " + predictorCoefficients[i]+
							"\t");
				}
				writer.write("\nstatus= "+cplex.getStatus()+"\n");
			}
		} else {
			throw new MAEException("MAEException: Failed at cplex.solve()");
		}
		} finally {
			cplex.end();
		}
	}

	/**
	 * Uses unweighted residuals from the solved coefficients even when weights were supplied; the
	 * writer must still be open when printLevel is nonzero.
	 */
	private void calculateStatistics() throws IOException,
			MAERegressionException {

		Algebra alg = new Algebra();
		int i;

		// Calculate mean of response value
		double yBar = 0;
		for (i = 0; i < numberOfObservations; i++)
			yBar += responseValues[i];
		// Zero observations divide by zero here and give NaN.
		yBar /= numberOfObservations;
		// Calculate yHat
		double[] yHat = new double[0];
		// Fitted values X times the coefficient vector.
		yHat = alg.mult(observationMatrix ,new DenseDoubleMatrix1D(predictorCoefficients)).toArray();
		

		double sumY = 0;
		double sumResiduals = 0;
		double[] residuals;
		rss = 0.0;
		tss = 0.0;

		residuals = new double[numberOfObservations];
		for (i = 0; i < numberOfObservations; i++) {
			residuals[i] = (responseValues[i] - yHat[i]);
			rss += residuals[i] * residuals[i];
			tss += (responseValues[i] - yBar) * (responseValues[i] - yBar);
			sumY += responseValues[i];
			sumResiduals += residuals[i];
		}

		// The mean and spread of the residuals feed only the printout; varianceOfError is later
		// divided by df.
		double meanOfError = sumResiduals / numberOfObservations;
		double varianceOfError = 0;
		for (i = 0; i < numberOfObservations; i++) {
			varianceOfError += (residuals[i] - meanOfError)
					* (residuals[i] - meanOfError);
		}

		// Calculate smearing factors
		double[] expectedYVal = new double[numberOfObservations];
		double[] adjustedResponse = new double[numberOfObservations];

		for (i = 0; i < numberOfObservations; i++) {
			adjustedResponse[i] = responseValues[i] + offSetValues[i];
			// Equals the fitted value plus the offset, since adjusted response minus residual
			// cancels the observed y.
			expectedYVal[i] = adjustedResponse[i] - residuals[i];
		}

		double[] sum1 = new double[numberOfSFGroups];
		double[] sum2 = new double[numberOfSFGroups];
		for (i = 0; i < numberOfSFGroups; i++) {
			sum1[i] = 0;
			sum2[i] = 0;
		}

		for (i = 0; i < numberOfObservations; i++) {
			// Example with one group, adjusted responses 0 and 0 and residuals 0.1 and -0.1: sum1
			// = 2, sum2 = e^-0.1 + e^0.1 ≈ 2.010, factor ≈ 0.995.
			sum1[sfGroupIndexValues[i]] += Math.exp(adjustedResponse[i]);
			sum2[sfGroupIndexValues[i]] += Math.exp(expectedYVal[i]);
		}

		for (i = 0; i < numberOfSFGroups; i++) {
			// Math.exp overflows to infinity on large values; such groups get -1 instead of a
			// ratio of infinities.
			if (sum1[i] >= Double.MAX_VALUE || sum2[i] >= Double.MAX_VALUE)
				smearingFactors[i] = -1.0;
			else
				smearingFactors[i] = sum1[i] / sum2[i];
		}

		// Model fit statistics
		RSquare = 1 - rss / tss;

		if (interceptType == 0) {
			rank = numberOfPredictors - 1;
		} else {
			rank = numberOfPredictors;
		}

		// Zero or negative when predictors are at least as many as observations, which makes MSE,
		// F and the t distribution below meaningless.
		df = numberOfObservations - numberOfPredictors;

		if (interceptType == 0) {
			// Example with n = 10, p = 3, rss = 2, tss = 10: df = 7 and adjusted R squared = 1 -
			// (2/7)/(10/9) ≈ 0.743.
			AdjRSquared = 1 - (rss / df) / (tss / (numberOfObservations - 1));
		} else {
			AdjRSquared = 1 - (rss / df) / (tss / (numberOfObservations));
		}

		MSE = rss / df;
		varianceOfError /= df;

		RMSE = Math.sqrt(MSE);

		MeanDep = sumY / numberOfObservations;

		// Example with n = 10, rss = 2, rank = 3: 10 * ln(0.2) + 6 ≈ -10.09.
		AIC = numberOfObservations * Math.log(rss / numberOfObservations) + 2
				* rank;

		F = ((tss - rss) / rank) / (rss / df);

		// Upper-tail probability of F with rank and df degrees of freedom, as computed by the
		// statistics utility.
		POfF = MAEStatisticsUtility.FProbability(F, rank, df);

		double[] xBar = new double[numberOfPredictors];
		double[] sX = new double[numberOfPredictors];
		stderrBeta=new double[numberOfPredictors];
		
		int dim = numberOfPredictors*numberOfPredictors;
		double [] dimBuffer=new double[dim];
		for(i=0;i<dim;i++){
			dimBuffer[i] = 0.0;
		}
		
		DoubleMatrix2D inverseXtX = null;
		try{
			// Colt throws for a singular matrix; the catch leaves the inverse null and the
			// standard errors zero.
			inverseXtX = alg.inverse(XtX);
		} catch(Exception e) {
			inverseXtX = null;
		}
		
		for(i=0;i<numberOfPredictors;i++){
			if(inverseXtX != null) {
				// MSE times the diagonal of the unweighted (X'X)^-1; bounds and constraints are
				// not taken into account.
				stderrBeta[i] =Math.sqrt(MSE*inverseXtX.get(i,i));
			} else {
				stderrBeta[i] = 0.0;
			}
		}

		T_Stat = new double[numberOfPredictors];
		T_Prob = new double[numberOfPredictors];

		for (i = 0; i < numberOfPredictors; i++) {
			// A zero standard error gives an infinite or NaN t-statistic here.
			T_Stat[i] = predictorCoefficients[i] / stderrBeta[i];
		}

		TDistributionImpl tDist = new TDistributionImpl(df);
		tDist.setDegreesOfFreedom(df);
		for (i = 0; i < numberOfPredictors; i++) {
			try {
				// Two-sided p-value from a t distribution with the residual degrees of freedom; the
				// CDF at Double.MAX_VALUE stands for the upper limit 1.
				if (T_Stat[i] > 0.0)
					T_Prob[i] = 2 * (tDist.cumulativeProbability(Double.MAX_VALUE) - tDist.cumulativeProbability(T_Stat[i]));
				else
					T_Prob[i] = 2 * tDist.cumulativeProbability(T_Stat[i]);
			} catch (MathException e) {
				throw new MAERegressionException(e.getMessage());
			}
		}

		if(printLevel!=0){
			writer.write("\nSmearing Corrections:\n");
			for (i = 0; i < numberOfSFGroups; i++) {
				writer.write(smearingFactors[i]+"\t");
			}
			writer.write("\n\n Model fit statistics:");
			writer.write("\n rss = " + rss);
			writer.write("\n tss = " + tss);
			writer.write("\n numberOfObservations = " + numberOfObservations);
			writer.write("\n df =" + df);
			writer.write("\n rank =" + rank);
			writer.write("\n RSqaure= " + RSquare);
			writer.write("\n Adjusted R Square" + AdjRSquared);
			writer.write("\n MSE = " + MSE);
			writer.write("\n RMSE= " + RMSE);
			writer.write("\n Mean of Dependent Variable= " + MeanDep);
			writer.write("\n AIC= " + AIC);
			writer.write("\n F= " + F);
			writer.write("\n P value for F= " + POfF);
			for (i = 0; i < numberOfPredictors; i++) {
				writer.write(
					"\n std_error[" + i + "]" + stderrBeta[i]);
				writer.write("\n T_Stat[" + i + "] = " + T_Stat[i]);
				writer.write("\n T_Prob[" + i + "] = " + T_Prob[i]);
			}
			writer.write("\n mean_of_error = " + meanOfError);
			writer.write("\n variance_of_error = " + varianceOfError);
			writer.flush();
			// Closing here leaves solve's finally block with an already closed writer.
			writer.close();
		}

	}

	/**
	 * Runs one fit from a data file or random data with a single smearing group, zero offsets and
	 * effectively unbounded coefficients, then prints the coefficients, the smearing factor and
	 * the elapsed time.
	 */
	public static void main(String[] args) 
		throws MAERegressionException, FileNotFoundException, IOException {
        // The message does not stop execution; with more than one argument the random-data branch
        // below runs.
        if(args.length>1) {
            System.out.println("Usage: java com.midedor.mae.regression.constrainedmlr.MAEConstrainedLinRegSolver [fileName]");
        }

        double start = System.currentTimeMillis();

        int numberOfObservations=0;
        int numberOfPredictors=0;
        double observations[][]=null;
        double responses[]=null;
        
        if(args.length==1) {
            BufferedReader bin=new BufferedReader(new InputStreamReader(new FileInputStream(args[0])));
            int lineNumber=0;
            String description=null;
            int mode=0;
            int row=0, col;
            int rowCnt=0;
            // An input stream that is not ready at once yields no data and leaves the arrays null.
            if (bin.ready()) {
                while ((description = bin.readLine()) != null) {
                    if(description.trim().equals(""))
                    {lineNumber++;continue;}
                    if(description.startsWith("%"))
                    {lineNumber++;continue;}
                    
                    // Keyword lines are matched after trimming and ignoring case; they switch the
                    // parsing mode and are not parsed as data.
                    if(description.trim().equalsIgnoreCase("numOfObservations"))
                    {mode=0;continue;}
                    
                    if(description.trim().equalsIgnoreCase("numOfPredictors"))
                    {mode=1;continue;}
                    
                    if(description.trim().equalsIgnoreCase("Observations"))
                    {mode=2;continue;}
                    
                    if(description.trim().equalsIgnoreCase("Responses"))
                    {mode=3;continue;}
                    
                    StringTokenizer tokenizer=new StringTokenizer(description.trim());
                    
                    switch(mode)
                    {
                        case 0:
                            numberOfObservations=Integer.parseInt(tokenizer.nextToken());
                            break;
                        case 1:
                            // The arrays are allocated here from the observation count, so
                            // numOfObservations must come before numOfPredictors in the file.
                            numberOfPredictors=Integer.parseInt(tokenizer.nextToken());
                            observations=new double[numberOfObservations][numberOfPredictors];
                            responses=new double[numberOfObservations];
                            break;
                        case 2:
                            // Each data line fills one observation row from column 0 onward.
                            col=0;
                            while(tokenizer.hasMoreTokens())
                                observations[row][col++]=Double.parseDouble(tokenizer.nextToken());
                            row++;
                            break;
                        case 3:
                            // Responses may be spread over any number of lines, because rowCnt
                            // carries across them.
                            while(tokenizer.hasMoreTokens())
                                responses[rowCnt++]=Double.parseDouble(tokenizer.nextToken());
                            break;
                    }
                }
                
            }
            bin.close();
            
        }
        else {
            numberOfObservations=1000;
            numberOfPredictors=600;
            observations=new double[numberOfObservations][numberOfPredictors];
            responses=new double[numberOfObservations];
            
            for(int i=0;i<numberOfObservations;i++)
            {
                for(int j=0;j<numberOfPredictors;j++)
                {
                    // About half the entries are zero and the rest uniform in [0, 1); responses
                    // are uniform in [0, 50).
                    observations[i][j]=(Math.random()>0.5)?Math.random():0;
                }
                responses[i]=50*Math.random();
            }
        }
        
        // Every offset is zero and every observation belongs to group 0, matching the single group
        // set below.
        double[] offSetValues = new double[numberOfObservations];
        int[] sfGroupIndexValues = new int[numberOfObservations];
		for(int i = 0; i < numberOfObservations; i++) {
			offSetValues[i] = 0;
			sfGroupIndexValues[i] = 0;
		}
        
        double lowerBounds[] = new double[numberOfPredictors];
        double upperBounds[] = new double[numberOfPredictors];
        
        for(int i = 0; i < numberOfPredictors;i++) {
            // Bounds of ±1e25 leave the coefficients effectively free.
            lowerBounds[i] = -1.0e25;
            upperBounds[i] = 1.0e25;
        }
       
        SparseDoubleMatrix2D observationMatrix=new SparseDoubleMatrix2D(numberOfObservations,numberOfPredictors);
        observationMatrix.assign(observations);
        MAEConstrainedLinRegInputIF input=new MAEConstrainedLinRegInputImpl();
        
        input.setNumberOfObservations(numberOfObservations);
        input.setNumberOfPredictors(numberOfPredictors);
        input.setObservationMatrix(observationMatrix);
        input.setResponseValues(responses);
        input.setInterceptType(1);
        input.setNumberOfSFGroups(1);
        input.setSfGroupIndexValues(sfGroupIndexValues);
        input.setOffSetValues(offSetValues);
        // Print level 1 writes the diagnostic file and exports conLinReg.lp.
        input.setPrintLevel(1);
        input.setUpperBounds(upperBounds);
        input.setLowerBounds(lowerBounds);
        
        MAEConstrainedLinRegSolver solver=new MAEConstrainedLinRegSolver();
        
        solver.setInput(input);
        solver.solve();
        
        MAELinearRegressionOutputIF linRegOutput=(MAELinearRegressionOutputIF)solver.getOutput();
        System.out.println(linRegOutput.getPredictorCoefficients());
        // Only index 0 exists because one smearing group is configured.
        System.out.println(linRegOutput.getSmearingFactors()[0]);
        double end  = System.currentTimeMillis();
        System.out.println("Time elapsed: "+(end-start)/1000.0+"seconds");
    }
}
