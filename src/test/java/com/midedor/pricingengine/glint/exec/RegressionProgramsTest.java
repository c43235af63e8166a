/*
 * Checks the regression programs and calculators against 30 generated items. data() fills the
 * shared arrays and writes them as XML with a control file into a fresh temporary folder. Each
 * test then writes a model file and fits it either in a child JVM through run or in-process
 * through fit. Expected values come from the same arrays: normal equations solved with Colt for
 * the linear model, and a zero log-likelihood score for logit and probit, so data() must run
 * first.
 */
package com.midedor.pricingengine.glint.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.stat.Probability;

import com.midedor.pricingengine.glint.base.MPEFileFormatException;
import com.midedor.pricingengine.glint.base.MPELinearModelCalculator;
import com.midedor.pricingengine.glint.base.MPELogisticModelCalculator;
import com.midedor.pricingengine.glint.base.TPERegressionHandlerImpl;

public class RegressionProgramsTest {
	private static final int N = 30;

	/**
	 * leastSquares builds the seven columns the fit must match: intercept, model_param,
	 * 2*log(model_param), region B, tier high, flags promoted (equal to promo, which is 0 or 1)
	 * and flags deal.
	 */
	private static final String PRICE_MOD = "Declarations:\n<ns qty>;\n<ns model_param>;\n<ns promo>;\n<cs region>;\n"
			+ "Definitions:\ncs tier\nbegin\ncategory low model_param < 2\ncategory high model_param >= 2\nend\n"
			+ "csv flags\nbegin\ncategory promoted promo > 0.5\ncategory deal model_param < 1.5\nend\n"
			+ "Intercept:\nyes\nResponse:\nqty\n"
			+ "Variables:\np    model_param\nlp   log(model_param) * 2\nreg  region\nt    tier\nf    flags\n";

	private static final String BUY_MOD = "Declarations:\n<ns buy>;\n<ns model_param>;\n<cs region>;\n"
			+ "Link:\nLogistic\nIntercept:\nyes\nResponse:\nbuy\nVariables:\np    model_param\nreg  region\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by data() and read afterwards by leastSquares and score.
	 */
	private final double[] price = new double[N], qty = new double[N], promo = new double[N], buy = new double[N];
	private final boolean[] regionB = new boolean[N];

	/* ctl.txt, run7.xml and its DTD in a fresh folder */
	private File data() throws Exception {
		File dir = tmp.newFolder();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>\n"
				+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\">\n<ns name=\"model_param\" desc=\"price\" dependent=\"true\"/>\n"
				+ "<ns name=\"qty\"/><ns name=\"promo\"/><ns name=\"buy\"/>\n"
				+ "<cs name=\"region\"><category value=\"A\"/><category value=\"B\"/></cs>\n</RVDefn>\n"
				+ "<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n");
		for (int i = 0; i < N; i++) {
			// As 7 and 30 share no factor, (i*7)%N takes each of 0..29 once, so prices cover [1,
			// 4] in equal steps of 3/29 in scrambled order: i=0 gives 1.0, and i=1 gives 1 +
			// 21/29, about 1.724.
			price[i] = 1.0 + 3.0 * ((i * 7) % N) / (N - 1);
			regionB[i] = i % 3 == 0;
			promo[i] = i % 4 == 0 ? 1 : 0;
			qty[i] = 20 - 3 * price[i] + 4 * Math.log(price[i]) + (regionB[i] ? 1.5 : 0) + 2 * promo[i] + 0.3 * Math.sin(i);
			// Without the sine term, buy would be a linear threshold of price and region that
			// perfectly separates the classes, and the likelihood would have no finite maximum.
			buy[i] = 1.5 * Math.sin(1.7 * i) + 2.0 - 1.1 * price[i] + (regionB[i] ? 0.8 : 0) > 0 ? 1 : 0;
			// Double.toString round-trips, so the file holds exactly the array values, which the
			// 1e-8 tolerance needs.
			xml.append("<Item><nsData name=\"model_param\" value=\"" + price[i] + "\"/><nsData name=\"qty\" value=\"" + qty[i]
					+ "\"/><nsData name=\"promo\" value=\"" + promo[i] + "\"/><nsData name=\"buy\" value=\"" + buy[i]
					+ "\"/><csData name=\"region\" value=\"" + (regionB[i] ? "B" : "A") + "\"/></Item>\n");
		}
		write(dir, "run7.xml", xml + "</Data>\n</ExtData>\n");
		write(dir, "ctl.txt", "% data from run7.xml\nxml\n");
		return dir;
	}

	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes());
	}

	/* runs a program as a user would, in dir */
	private static String run(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		// Relative names such as ctl.txt and price_run7.coe resolve in dir.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static double[] coefficients(File coe) throws Exception {
		// The value is the second tab-separated field; split drops the trailing empty string, so a
		// final newline adds no coefficient.
		String[] lines = new String(Files.readAllBytes(coe.toPath())).split("\n");
		double[] b = new double[lines.length];
		for (int i = 0; i < lines.length; i++)
			b[i] = Double.parseDouble(lines[i].split("\t")[1]);
		return b;
	}

	private static double[] values(Vector coeffs) {
		double[] b = new double[coeffs.size()];
		for (int i = 0; i < b.length; i++)
			b[i] = ((Double) coeffs.get(i)).doubleValue();
		return b;
	}

	@Test
	public void linregressWritesTheLeastSquaresCoefficients() throws Exception {
		File dir = data();
		write(dir, "price.mod", PRICE_MOD);
		String out = run(dir, "com.midedor.pricingengine.glint.exec.linregress", "ctl.txt", "run7", "price");
		// The printed list must name the seven coefficients, from 0: Intercept to 6: flags[deal].
		assertTrue(out, out.contains("0: Intercept") && out.contains("6: flags[deal]"));
		double[] b = coefficients(new File(dir, "price_run7.coe")), expected = leastSquares(0, Double.NaN);
		assertEquals(7, b.length);
		for (int j = 0; j < 7; j++)
			assertEquals(expected[j], b[j], 1e-8);
	}

	/* least squares of the price model with a ridge on the diagonal, b1 held at held unless NaN */
	private double[] leastSquares(double ridge, double held) {
		DoubleMatrix2D xtx = new DenseDoubleMatrix2D(7, 7), xty = new DenseDoubleMatrix2D(7, 1);
		for (int i = 0; i < N; i++) {
			double[] x = { 1, price[i], 2 * Math.log(price[i]), regionB[i] ? 1 : 0, price[i] >= 2 ? 1 : 0, promo[i], price[i] < 1.5 ? 1 : 0 };
			for (int j = 0; j < 7; j++) {
				xty.set(j, 0, xty.get(j, 0) + x[j] * qty[i]);
				// Adding ridge/N at each of the N items puts exactly ridge on the diagonal.
				for (int k = 0; k < 7; k++)
					xtx.set(j, k, xtx.get(j, k) + x[j] * x[k] + (j == k ? ridge / N : 0));
			}
		}
		// Holding b1: row 1 becomes 1*b1 = held and column 1 moves to the right side as xty[j] -=
		// X'X[j][1]*held, so the other six coefficients are least squares given b1. Each pass
		// reads xtx(j, 1) before zeroing it.
		for (int j = 0; j < 7 && !Double.isNaN(held); j++) {
			xty.set(j, 0, j == 1 ? held : xty.get(j, 0) - xtx.get(j, 1) * held);
			xtx.set(j, 1, j == 1 ? 1 : 0);
			xtx.set(1, j, j == 1 ? 1 : 0);
		}
		return new Algebra().solve(xtx, xty).viewColumn(0).toArray();
	}

	private static double[] fit(File dir, String model) throws Exception {
		MPELinearModelCalculator calc = new MPELinearModelCalculator(
				new TPERegressionHandlerImpl(new File(dir, "run7.xml").getPath()), 0, "run7");
		calc.loadModel(new FileInputStream(new File(dir, model)));
		calc.runRegression();
		return values(calc.getPredictorVariableCoefficients());
	}

	@Test
	public void linearBoundsAndConstraintsHoldAndAMissingSectionIsReported() throws Exception {
		File dir = data();
		String xml = new File(dir, "run7.xml").getPath();
		// least squares gives b1 = -3.58: an upper bound of -3.5 leaves the fit least squares, one of
		// -3.7 holds b1 and the other coefficients are least squares with b1 held there (the
		// constrained solver adds a ridge of 1e-6 to X'X)
		for (double[] bound : new double[][] { { -3.5, Double.NaN }, { -3.7, -3.7 } }) {
			write(dir, "priceu.mod", PRICE_MOD + "Upper Bounds:\n1 " + bound[0] + "\n");
			double[] b = fit(dir, "priceu.mod"), expected = leastSquares(1e-6, bound[1]);
			for (int j = 0; j < 7; j++)
				assertEquals(expected[j], b[j], 1e-7);
		}
		// the same bound by the variable's name, the Response section coming before the Variables
		write(dir, "pricem.mod", PRICE_MOD + "Model Variable Upper Bounds:\np -3.7\n");
		double[] m = fit(dir, "pricem.mod"), held = leastSquares(1e-6, -3.7);
		for (int j = 0; j < 7; j++)
			assertEquals(held[j], m[j], 1e-7);

		// Constraint row 0 is b5 + b6, of type E with right side 2.0; the fit must keep both this
		// equation and b1 at its bound of -3.5.
		write(dir, "priceb.mod", PRICE_MOD + "Upper Bounds:\n1 -3.5\nConstraint Coefficients:\n0 5 1\n0 6 1\n"
				+ "Constraint RHS:\n0 2.0\nConstraint Types:\n0 E\n");
		double[] b = fit(dir, "priceb.mod");
		assertEquals(-3.5, b[1], 1e-6);
		assertEquals(2.0, b[5] + b[6], 1e-6);

		// weights reach the constrained solver: a bound that does not bind leaves the weighted fit
		write(dir, "pricew.mod", PRICE_MOD + "weights  promo * 4 + 1\n");
		write(dir, "pricewb.mod", PRICE_MOD + "weights  promo * 4 + 1\nUpper Bounds:\n1 100\n");
		// Weights are 5 for promoted items and 1 otherwise.
		double[] w = fit(dir, "pricew.mod"), wb = fit(dir, "pricewb.mod");
		for (int j = 0; j < 7; j++)
			assertEquals(w[j], wb[j], 1e-4);

		// Cutting at "Variables:" keeps Declarations through Response; loadModel alone must reject
		// the model.
		write(dir, "pricen.mod", PRICE_MOD.substring(0, PRICE_MOD.indexOf("Variables:")));
		try {
			new MPELinearModelCalculator(new TPERegressionHandlerImpl(xml), 0, "run7")
					.loadModel(new FileInputStream(new File(dir, "pricen.mod")));
			fail("model without Variables loaded");
		} catch (MPEFileFormatException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Variables section is required"));
		}
	}

	/* the score of the binomial log-likelihood at b, for link 0 logit or 1 probit */
	private double[] score(double[] b, int link) {
		// For logit, d equals pi(1 - pi), so each item adds (buy - pi)*x; for probit, d is the
		// standard normal density at eta. At a maximum-likelihood estimate all three sums are
		// zero.
		double[] s = new double[3];
		for (int i = 0; i < N; i++) {
			double[] x = { 1, price[i], regionB[i] ? 1 : 0 };
			double eta = b[0] + b[1] * x[1] + b[2] * x[2];
			double pi = link == 1 ? Probability.normal(eta) : 1 / (1 + Math.exp(-eta));
			double d = link == 1 ? Math.exp(-eta * eta / 2) / Math.sqrt(2 * Math.PI) : pi * (1 - pi);
			for (int j = 0; j < 3; j++)
				s[j] += (buy[i] - pi) * d / (pi * (1 - pi)) * x[j];
		}
		return s;
	}

	@Test
	public void logregressWritesTheMaximumLikelihoodCoefficients() throws Exception {
		File dir = data();
		write(dir, "buy.mod", BUY_MOD);
		run(dir, "com.midedor.pricingengine.glint.exec.logregress", "ctl.txt", "run7", "buy", "0");
		double[] b = coefficients(new File(dir, "buy_run7.coe"));
		assertEquals(3, b.length);
		for (double s : score(b, 0))
			assertEquals(0.0, s, 1e-6);
	}

	@Test
	public void probitLinkFromTheModelFile() throws Exception {
		File dir = data();
		// Only the Link line changes, so the probit link must come from the model file.
		write(dir, "buyp.mod", BUY_MOD.replace("Logistic", "Probit"));
		MPELogisticModelCalculator calc = new MPELogisticModelCalculator(
				new TPERegressionHandlerImpl(new File(dir, "run7.xml").getPath()), 0, "run7");
		calc.loadModel(new FileInputStream(new File(dir, "buyp.mod")));
		calc.runRegression();
		for (double s : score(values(calc.getPredictorVariableCoefficients()), 1))
			assertEquals(0.0, s, 1e-6);

		// a predictor that fails to evaluate (1 / 0 at the first item's price 1) stops the fit
		write(dir, "buyz.mod", BUY_MOD.replace("p    model_param", "p    1 / (model_param - 1)"));
		calc = new MPELogisticModelCalculator(new TPERegressionHandlerImpl(new File(dir, "run7.xml").getPath()), 0, "run7");
		// loadModel accepts the formula; the failure must come from runRegression.
		calc.loadModel(new FileInputStream(new File(dir, "buyz.mod")));
		try {
			calc.runRegression();
			fail("fit ran on a predictor that failed");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Infinity"));
		}
	}
}
