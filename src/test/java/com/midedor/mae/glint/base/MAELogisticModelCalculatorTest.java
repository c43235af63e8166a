/*
 * Fits binomial data with MAELogisticModelCalculator under the logit and the probit link and
 * compares the coefficients with fixed maximum-likelihood values, then checks that a predictor
 * failing to evaluate stops the fit with an IllegalArgumentException. The data are written to an
 * XML file in a temporary folder and read through MAERawVariableHandlerImpl1.
 */
package com.midedor.mae.glint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MAELogisticModelCalculatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Eight groups by index: X, the trials and the successes, e.g. 3 of 20 at X = 0.5 up to 17 of
	 * 20 at X = 4.
	 */
	static final double[] X = {0.5, 1, 1.5, 2, 2.5, 3, 3.5, 4};
	static final int[] TRIALS = {20, 25, 30, 20, 25, 30, 40, 20};
	static final int[] SUCCESSES = {3, 5, 10, 9, 15, 20, 31, 17};

	/**
	 * SUCCESSES of TRIALS on X and REGION (N, S alternating): the maximum-likelihood coefficients
	 * (intercept, X, REGION[S]) of an IRLS fit made outside, for the logit and the probit link.
	 * The csv definition reaches the handler through the translator.
	 */
	@Test
	public void binomialDataGiveTheMaximumLikelihoodCoefficients() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>"
				+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\"><ns name=\"X\"/><cs name=\"REGION\"><category value=\"N\"/>"
				+ "<category value=\"S\"/></cs><ns name=\"SUCC\"/><ns name=\"TRIALS\"/><ns name=\"model_param\" dependent=\"true\"/></RVDefn>"
				+ "<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n");
		// REGION is N on even items and S on odd ones, so R[S] measures the odd items against N.
		for (int i = 0; i < X.length; i++)
			xml.append("<Item><nsData name=\"X\" value=\"" + X[i] + "\"/><csData name=\"REGION\" value=\"" + (i % 2 == 0 ? "N" : "S")
					+ "\"/><nsData name=\"SUCC\" value=\"" + SUCCESSES[i] + "\"/><nsData name=\"TRIALS\" value=\"" + TRIALS[i]
					+ "\"/><nsData name=\"model_param\" value=\"0\"/></Item>\n");
		File data = new File(folder.getRoot(), "data.xml");
		Files.writeString(data.toPath(), xml + "</Data></ExtData>\n");

		String[] links = {"Logistic", "Probit"};
		// Rows are the logit then the probit coefficients, each in the order intercept, B, R[S],
		// checked to 1e-8.
		double[][] expected = {{-2.2010512920734215, 1.0036985866013903, -0.09815612878709541},
				{-1.336401760996818, 0.609412946873633, -0.061581446542793496}};
		for (int link = 0; link < 2; link++) {
			// SUCC is the response and the trials line names TRIALS; the csv BAND definition is
			// used by no predictor and is only checked through getModelDefinitions.
			String model = String.join("\n", "Declarations:", "<ns X>;", "<cs REGION>;", "<ns SUCC>;", "<ns TRIALS>;",
					"Definitions:", "csv BAND", "begin", "category LOW X < 2", "category HIGH X > 3", "end", "Link:", links[link],
					"Intercept:", "yes", "Variables:", "B X", "R REGION", "trials TRIALS", "Response:", "SUCC", "");
			MAELogisticModelCalculator calculator = new MAELogisticModelCalculator(new MAERawVariableHandlerImpl1(data.getPath()));
			assertEquals(0, calculator.loadModel(new ByteArrayInputStream(model.getBytes())));
			assertEquals("BAND", calculator.getModelDefinitions()[0].getID());
			calculator.runRegression();
			// The categorical REGION gives one column, named with the non-base category in
			// brackets.
			assertEquals(Arrays.asList("INTERCEPT", "B", "R[S]"), calculator.getPredictorVariableIDs());
			for (int j = 0; j < 3; j++)
				assertEquals(expected[link][j], (Double) calculator.getPredictorVariableCoefficients().get(j), 1e-8);
		}
		// a predictor that fails to evaluate (1 / 0 at the first X) stops the fit
		MAELogisticModelCalculator calculator = new MAELogisticModelCalculator(new MAERawVariableHandlerImpl1(data.getPath()));
		// The load is outside the try, so it must accept the expression; only runRegression,
		// evaluating it at X = 0.5, may throw.
		calculator.loadModel(new ByteArrayInputStream(String.join("\n", "Declarations:", "<ns X>;", "<ns SUCC>;", "<ns TRIALS>;",
				"Link:", "Logistic", "Intercept:", "yes", "Variables:", "B 1 / (X - 0.5)", "trials TRIALS", "Response:", "SUCC", "").getBytes()));
		try {
			calculator.runRegression();
			fail("fit ran on a predictor that failed");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("divided by"));
		}
	}
}
