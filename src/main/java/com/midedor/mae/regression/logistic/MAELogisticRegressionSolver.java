/*
 * Runs a logistic regression whose computation lives in the native mae library, loaded once when
 * the class is initialised. setInput copies every value from a logistic regression input into
 * fields and allocates the result arrays sized by the predictor and observation counts; solve then
 * invokes the native RWSolve on this object; getOutput packages the coefficient and statistics
 * fields into a new output object. Calling getOutput before setInput fails on the null coefficient
 * array, and calling it before solve reports the zeros that setInput allocated.
 */
package com.midedor.mae.regression.logistic;

import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.regression.common.MAERegressionInputIF;
import com.midedor.mae.regression.common.MAERegressionOutputIF;
import com.midedor.mae.regression.common.MAERegressionSolverIF;
import com.midedor.mae.regression.common.MAERegressionStatistics;

import java.util.ArrayList;

public class MAELogisticRegressionSolver implements MAERegressionSolverIF {

	private int link = 0;

	private int interceptType;

	private int numberOfObservations;

	private int numberOfPredictors;

	private double[] observationMatrixValues = new double[0];

	private int[] observationMatrixRowIndices = new int[0];

	private int[] observationMatrixColumnIndices = new int[0];

	private int numberOfNonZeroElements;

	private double[] responseValues = new double[0];

	private double[] offsetValues = new double[0];

	private double[] weightValues = new double[0];

	private double[] trialValues = new double[0];

	private double[] predictorCoefficients;

	private double MSE;

	private double RMSE;

	private int df;

	private int rank;

	private double AIC;

	private double[] StandardError;

	private double[] WaldStats;

	private double[] WaldStatPValues;

	private double deviance;

	private double[] residuals;

	private boolean usingPath = false;

	private String path = ".";

	private boolean usingUserDefinedNativeFilename = false;

	private String nativeFilename = "logisticReg";

	private int printLevel = 0;

	private String dataID = new String("out");

	static {
		// Loads the native library under the platform's name mapping for mae; if it cannot be
		// found, loading this class fails with UnsatisfiedLinkError.
		System.loadLibrary("mae");
	}

	public void setInput(MAERegressionInputIF input) {
		MAELogisticRegressionInputIF logisticRegressionInput = (MAELogisticRegressionInputIF) input;
		link = logisticRegressionInput.getLink();
		interceptType = logisticRegressionInput.getInterceptType();
		numberOfObservations = logisticRegressionInput.getNumberOfObservations();
		numberOfPredictors = logisticRegressionInput.getNumberOfPredictors();
		responseValues = logisticRegressionInput.getResponseValues();
		offsetValues = logisticRegressionInput.getOffSetValues();
		weightValues = logisticRegressionInput.getWeightValues();
		trialValues = logisticRegressionInput.getTrialValues();
		observationMatrixValues = logisticRegressionInput
				.getObservationMatrixValues();
		observationMatrixRowIndices = logisticRegressionInput
				.getObservationMatrixRowIndices();
		observationMatrixColumnIndices = logisticRegressionInput
				.getObservationMatrixColumnIndices();
		numberOfNonZeroElements = logisticRegressionInput
				.getNumberOfNonZeroElements();
		printLevel = logisticRegressionInput.getPrintFlag();
		// Replaces the default identifier "out" with the input's value, which for
		// MAELogisticRegressionInputImpl is null when never set.
		dataID = logisticRegressionInput.getDataID();
		// Fresh result arrays for each input, sized by the counts just read; a negative count
		// throws NegativeArraySizeException here.
		predictorCoefficients = new double[numberOfPredictors];
		StandardError = new double[numberOfPredictors];
		WaldStats = new double[numberOfPredictors];
		WaldStatPValues = new double[numberOfPredictors];
		residuals = new double[numberOfObservations];
	}

	public MAERegressionOutputIF getOutput() {
		MAELogisticRegressionOutputIF output = new MAELogisticRegressionOutputImpl();
		ArrayList coeffs = new ArrayList();
		for (int i = 0; i < predictorCoefficients.length; i++) {
			// Boxes each coefficient so the list holds Double objects for the untyped ArrayList
			// the output interface takes.
			coeffs.add(new Double(predictorCoefficients[i]));
		}
		output.setPredictorCoefficients(coeffs);
		MAERegressionStatistics rs = new MAERegressionStatistics();
		// Only the scalar fit measures and the standard errors are handed on; the Wald statistics,
		// their p-values, the deviance and the residuals stay in this solver.
		rs.setAIC(AIC);
		rs.setDegreeOfFreedom(df);
		rs.setMSE(MSE);
		rs.setNumberOfObservation(numberOfObservations);
		rs.setRank(rank);
		rs.setRMSE(RMSE);
		rs.setStandardError(StandardError);
		output.setStatistics(rs);
		return output;
	}

	public void solve() throws MAERegressionException {
		RWSolve();

	}

	// implemented in the native "mae" library
	private native int RWSolve();

	/**
	 * Demonstrates a run on five observations and three predictors, with the matrix given as
	 * coordinate triplets.
	 */
	public static void main(String[] args) throws MAERegressionException {
		double[] responseValues = { 1d, 0d, 0d, 1d, 1d };
		double[] offSetValues = { 0d, 0d, 0d, 0d, 0d };
		double[] weightValues = { 1d, 1d, 1d, 1d, 1d };
		double[] trialValues = { 1d, 1d, 1d, 1d, 1d };
		// Entry k of this array belongs at the row and column stored at position k of the two
		// index arrays; for example, entry 2 (234) is row 0, column 2, and column 0 holds 1 in
		// every row.
		double[] observationMatrixValues = { 1d, 1d, 234d, 1d, 2d, 431d, 1d,
				3d, 333d, 1d, 4d, 654d, 1d, 5d, 788d, 1d };
		int[] observationMatrixRowIndices = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3,
				3, 4, 4, 4, 1 };
		int[] observationMatrixColumnIndices = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0,
				1, 2, 0, 1, 2, 1 };

		// Link, print flag and data identifier are left at the input's defaults of 0, 0 and null,
		// and setInput copies those over the solver's own defaults.
		MAELogisticRegressionInputIF input = new MAELogisticRegressionInputImpl();
		input.setNumberOfObservations(5);
		input.setNumberOfPredictors(3);
		input
				.setObservationMatrixColumnIndices(observationMatrixColumnIndices);
		input.setObservationMatrixRowIndices(observationMatrixRowIndices);
		input.setObservationMatrixValues(observationMatrixValues);
		input.setNumberOfNonZeroElements(15);
		input.setResponseValues(responseValues);
		input.setInterceptType(0);
		input.setOffSetValues(offSetValues);
		input.setWeightValues(weightValues);
		input.setTrialValues(trialValues);
		MAELogisticRegressionSolver solver = new MAELogisticRegressionSolver();
		solver.setInput(input);
		solver.solve();
		MAELogisticRegressionOutputIF output = (MAELogisticRegressionOutputIF) solver
				.getOutput();
		System.out.println(output.getPredictorCoefficients());
		System.out.println("end");
	}

}
