package com.midedor.mae.regression.lad;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.mae.common.LicenseCplex;
import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.regression.common.MAERegressionInputIF;
import com.midedor.mae.regression.common.MAERegressionOutputIF;
import com.midedor.mae.regression.common.MAERegressionSolverIF;
import com.midedor.mae.regression.constrainedmlr.MAEConstrainedLinRegInputIF;
import com.midedor.mae.regression.constrainedmlr.MAEConstrainedLinRegInputImpl;
import com.midedor.mae.regression.mlr.MAELinearRegressionOutputIF;

import ilog.concert.IloException;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * A solver for least absolute deviation regression.
 */
public class LeastAbsoluteDeviationSolver implements MAERegressionSolverIF {

	/**
	 * Set only by setInput; solveWithLAD reads them as they stand, so setInput must run before
	 * solve.
	 */
	private int numberOfObservations;
	private int numberOfPredictors;
	private SparseDoubleMatrix2D observationMatrix;
	private double[] responseValues;

	/**
	 * solve the preset model
	 */
	public void solve() throws MAERegressionException {
		try {
			solveWithLAD();
		} catch (IloException iloe) {
			// CPLEX failures reach callers wrapped in MAERegressionException.
			throw new MAERegressionException(iloe);
		}
	}

	/**
	 * solve the model with dimensions of <code>numberOfObservations</code> and
	 * <code>numberOfPredictors</code>
	 * 
	 * The model formulation:
	 * 
	 * Let x = (r,c). Then r is the vector of residuals and c is the vector of
	 * predictor coefficients.
	 * 
	 * min sum(r) s.t. y-Ac-r<=0 y-Ac+r>=0
	 * 
	 */
	public void solveWithLAD() throws IloException {
		LicenseCplex.licensing();
		IloCplex cplex = new IloCplex();
		try {
		// create LP matrix
		IloLPMatrix lp = cplex.addLPMatrix();
		// Column layout: residuals in 0..numberOfObservations-1, then one coefficient per
		// predictor. With 10000 observations and 100 predictors that is 10100 columns. The result
		// loops below rely on this same layout.
		int numCols = numberOfObservations + numberOfPredictors;
		// create array of variables
		IloNumVar[] x = cplex.numVarArray(cplex.columnArray(lp, numCols),
				-1E20, 1E20);
		// add the objective function
		// Now we have both residual and predictor's coefficient variables
		// the objective function is just the sum of residuals. The first part
		// of the objective vector has 1, which is for residuals. The rest
		// items have 0 as coefficients.
		double[] objvals = new double[numCols];
		// the coefficients for residuals in the objective are all 1's
		for (int i = 0; i < numberOfObservations; i++) {
			objvals[i] = 1.0;
		}
		// the coefficients for predictors in the object is 0
		for (int i = numberOfObservations; i < numCols; i++) {
			objvals[i] = 0;
		}

		cplex.add(cplex.minimize(cplex.scalProd(x, objvals)));

		// add the constraints:
		// 1. the residual+the predicted values is larger than the response;
		// and 2. the residual-the predicted values is larger than the
		// negative response
		// there are 2*numberOfObservations constraints

		IloRange[] rows = new IloRange[2 * numberOfObservations];

		// Row i gives r_i >= y_i - A_i c and row i+n gives r_i >= A_i c - y_i, so r_i >= |y_i -
		// A_i c|. Minimising the sum pulls each r_i down to exactly that value. E.g. y_i = 5 and
		// A_i c = 3 give r_i >= 2 and r_i >= -2, so r_i = 2.
		for (int i = 0; i < numberOfObservations; i++) {
			// The same expressions serve both rows of observation i.
			IloNumExpr[] exprs = new IloNumExpr[numberOfPredictors];
			for (int j = 0; j < numberOfPredictors; j++) {
				// in the matrix, the predictor's coefficient belongs to the
				// (j+numberOfObservations)th columns
				exprs[j] = cplex.prod(observationMatrix.getQuick(i, j),
						x[j + numberOfObservations]);
			}

			// add the constraint
			rows[i] = cplex.range(responseValues[i], cplex.sum(cplex.prod(
					1.0, x[i]), cplex.sum(exprs)), Double.MAX_VALUE);
			// The second row of each pair sits numberOfObservations further on, so all first-kind
			// rows come before all second-kind rows.
			rows[i + numberOfObservations] = cplex.range(-responseValues[i],
					cplex.diff(cplex.prod(1.0, x[i]), cplex.sum(exprs)),
					Double.MAX_VALUE);
		}
		// Create all constraints at once and add all of them to the
		// problem.
		lp.addRows(rows);

		// choose the barrier method
		cplex.setParam(IloCplex.IntParam.RootAlg, 4);
		// Write out the model and other data
		cplex.exportModel("LAD.lp");
		// Both files go to the working directory on every call, before solving, and replace
		// earlier ones.
		cplex.exportModel("LAD.sav");
		// turn off the screen output
		// if we don't turn off the screen, we would be annoyed by the output
		cplex.setOut(null);
		// solve the model and print all the interesting stuffs
		double start = System.currentTimeMillis();
		// When solve returns false nothing is printed.
		if (cplex.solve()) {
			// Milliseconds divided by 1000, e.g. 2500 ms prints 2.5.
			double end = System.currentTimeMillis();
			System.out
					.println("Time elapsed: " + (end - start) / 1000 + "seconds");
			System.out.println("\n" + "status= " + cplex.getStatus() + "\n");
			// values follows the column order of lp: residuals first, coefficients from index
			// numberOfObservations on.
			double[] values = cplex.getValues(lp);
			System.out.println("\nThe absolute residuals are: ");
			for (int i = 0; i < numberOfObservations; i++) {
				System.out.println("residuals[" + i + "]= " + values[i] + "\t");
			}
			System.out.println("\nThe LAD estimates are: ");
			for (int i = 0; i < numberOfPredictors; i++) {
				System.out.println("coeffs[" + i + "]= "
						+ values[i + numberOfObservations] + "\t");
			}
		}
		} finally {
			cplex.end();
		}
	}

	public static void main(String[] args) throws MAERegressionException,
			FileNotFoundException, IOException {

		// More than one argument only prints this line; execution goes on with generated data.
		if (args.length > 1) {
			System.out
					.println("Usage: java com.midedor.mae.regression.lad.LeastAbsoluteDeviationSolver [fileName]");
		}

		int numberOfObservations = 0;
		int numberOfPredictors = 0;
		double[][] observations = null;
		double[] responses = null;
		// parse the input file if there is one
		if (args.length == 1) {

			// Expected layout: a numOfObservations line, then the count; numOfPredictors, then the
			// count; Observations, then one row of values per line; Responses, then values on any
			// number of lines. Headers match ignoring case and surrounding spaces.
			BufferedReader bin = new BufferedReader(new InputStreamReader(
					new FileInputStream(args[0])));
			try {

			int lineNumber = 0;
			String description = null;
			// in which section of file are we?
			int mode = 0;
			// current row count
			int row = 0;
			// current response count
			int rowCnt = 0;
			if (bin.ready()) {
				while ((description = bin.readLine()) != null) {

					if (description.trim().equals("")) {
						lineNumber++;
						continue;
					} else if (description.startsWith("%")) {
						// comment line
						lineNumber++;
						// % must be the first character; an indented % line is parsed as data.
						continue;
					} else if (description.trim()
							.equalsIgnoreCase("numOfObservations")) {
						// next line holds number of observations
						mode = 0;
						continue;
					} else if (description.trim().equalsIgnoreCase(
							"numOfPredictors")) {
						// next line holds number of predictors
						mode = 1;
						continue;
					} else if (description.trim().equalsIgnoreCase(
							"Observations")) {
						// now comes the observation matrix
						mode = 2;
						continue;
					} else if (description.trim().equalsIgnoreCase("Responses")) {
						// the response list is here
						mode = 3;
						continue;
					}

					StringTokenizer tokenizer = new StringTokenizer(description
							.trim());

					// mode starts at 0, so a data line before any header is read as the
					// observation count.
					switch (mode) {
					case 0:
						numberOfObservations = Integer.parseInt(tokenizer
								.nextToken());
						break;
					case 1:
						// The predictor count must follow the observation count, because the
						// arrays are sized here from whatever numberOfObservations holds.
						numberOfPredictors = Integer.parseInt(tokenizer
								.nextToken());
						// the number of observations and predictors come
						// before the observation matrix, so the arrays can
						// be allocated here.
						observations = new double[numberOfObservations][numberOfPredictors];
						responses = new double[numberOfObservations];
						break;
					case 2:
						// A row longer than numberOfPredictors, or more rows than
						// numberOfObservations, throws ArrayIndexOutOfBoundsException; short rows
						// keep zeros.
						int col = 0;
						while (tokenizer.hasMoreTokens()) {
							observations[row][col++] = Double
									.parseDouble(tokenizer.nextToken());
						}
						row++;
						break;
					case 3:
						while (tokenizer.hasMoreTokens()) {
							responses[rowCnt++] = Double.parseDouble(tokenizer
									.nextToken());
						}
					// case 3 falls through to default, which only breaks.
					default:
						break;
					} // end switch
				} // end while
			} // end if
			} finally {
				bin.close();
			}
		} else {
			// just some random observations
			numberOfObservations = 10000;
			numberOfPredictors = 100;
			// Each entry is nonzero with probability about one half, drawn from [0,1); responses
			// are drawn from [0,50).
			observations = new double[numberOfObservations][numberOfPredictors];
			responses = new double[numberOfObservations];
			for (int i = 0; i < numberOfObservations; i++) {
				for (int j = 0; j < numberOfPredictors; j++) {
					// create a sparse observation matrix
					observations[i][j] = (Math.random() > 0.5) ? Math
							.random() : 0;
					System.out.print(observations[i][j] + "\t");
				}

				responses[i] = 50 * Math.random();
				System.out.println(responses[i]);
			}
		}

		// set up other parameters
		double[] offSetValues = new double[numberOfObservations];
		int[] sfGroupIndexValues = new int[numberOfObservations];
		// New Java arrays already hold zeros; this loop only makes the values explicit.
		for (int i = 0; i < numberOfObservations; i++) {
			offSetValues[i] = 0.0;
			sfGroupIndexValues[i] = 0;
		}
		double[] lowerBounds = new double[numberOfPredictors];
		double[] upperBounds = new double[numberOfPredictors];
		for (int i = 0; i < numberOfPredictors; i++) {
			lowerBounds[i] = -1E25;
			upperBounds[i] = 1E25;
		}

		// assign needs exactly numberOfObservations rows of numberOfPredictors values each.
		SparseDoubleMatrix2D observationMatrix = new SparseDoubleMatrix2D(
				numberOfObservations, numberOfPredictors);
		observationMatrix.assign(observations);
		// set up the input
		MAEConstrainedLinRegInputIF input = new MAEConstrainedLinRegInputImpl();
		input.setNumberOfObservations(numberOfObservations);
		input.setNumberOfPredictors(numberOfPredictors);
		input.setObservationMatrix(observationMatrix);
		input.setResponseValues(responses);
		// setInput reads only the counts, matrix and responses, so intercept type, groups,
		// offsets, print level and bounds set here do not reach the LP.
		input.setInterceptType(1);
		// only one group
		input.setNumberOfSFGroups(1);
		input.setSfGroupIndexValues(sfGroupIndexValues);
		input.setOffSetValues(offSetValues);
		// output to console for now
		input.setPrintLevel(1);

		input.setUpperBounds(upperBounds);
		input.setLowerBounds(lowerBounds);

		// set up the solver and get the output
		LeastAbsoluteDeviationSolver solver = new LeastAbsoluteDeviationSolver();
		solver.setInput(input);
		solver.solve();
		MAELinearRegressionOutputIF linRegOutput = (MAELinearRegressionOutputIF) solver
				.getOutput();
	}

	public void setInput(MAERegressionInputIF input) {
		// Any other input type fails here with ClassCastException. The matrix and response array
		// are kept by reference.
		MAEConstrainedLinRegInputIF linearRegressionInput = (MAEConstrainedLinRegInputIF) input;
		numberOfObservations = linearRegressionInput.getNumberOfObservations();
		numberOfPredictors = linearRegressionInput.getNumberOfPredictors();
		observationMatrix = linearRegressionInput.getObservationMatrix();
		responseValues = linearRegressionInput.getResponseValues();
	}

	public MAERegressionOutputIF getOutput() {
		return null;
	}

}
