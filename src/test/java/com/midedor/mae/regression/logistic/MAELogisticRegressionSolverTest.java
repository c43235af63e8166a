/*
 * Fits binomial regressions with trials, weights and offsets under each of three links. Each fit
 * is checked against the likelihood computed in the test: the weighted score must vanish, and the
 * standard errors must equal the square roots of the diagonal of the inverse Fisher information.
 * The observation matrix is passed as sparse triplets that list every entry.
 */
package com.midedor.mae.regression.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.stat.Probability;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;

public class MAELogisticRegressionSolverTest {
	private static final int N = 30;

	/* inverse link and its derivative for 0 logit, 1 probit, 2 log-log */
	private static double[] inverseLink(int link, double eta) {
		if (link == 1)
			return new double[] { Probability.normal(eta), Math.exp(-eta * eta / 2) / Math.sqrt(2 * Math.PI) };
		if (link == 2) {
			double pi = Math.exp(-Math.exp(-eta));
			return new double[] { pi, pi * Math.exp(-eta) };
		}
		double pi = 1 / (1 + Math.exp(-eta));
		return new double[] { pi, pi * (1 - pi) };
	}

	@Test
	public void eachLinkSolvesTheWeightedBinomialScoreEquationsWithTrialsAndOffsets() throws Exception {
		double[][] x = new double[N][2];
		double[] y = new double[N], m = new double[N], w = new double[N], off = new double[N];
		double[] v = new double[2 * N];
		int[] r = new int[2 * N], c = new int[2 * N];
		for (int i = 0; i < N; i++) {
			x[i][0] = 1;
			x[i][1] = -2 + 4.0 * i / (N - 1);
			m[i] = 1 + i % 4;
			// Each response starts from m times a logistic curve in x1, is shifted by -1, 0 or 1
			// depending on the row, and is clipped to [0, m], so it stays a valid count of
			// successes.
			y[i] = Math.min(m[i], Math.max(0, Math.round(m[i] / (1 + Math.exp(-0.3 - 0.8 * x[i][1])) + (i % 3 - 1))));
			w[i] = 1 + i % 2;
			off[i] = 0.05 * (i % 3);
			for (int j = 0; j < 2; j++) {
				r[2 * i + j] = i;
				c[2 * i + j] = j;
				v[2 * i + j] = x[i][j];
			}
		}
		double[] slopes = new double[3];
		for (int link = 0; link <= 2; link++) {
			MAELogisticRegressionInputIF in = new MAELogisticRegressionInputImpl();
			in.setLink(link);
			in.setInterceptType(0);
			in.setNumberOfObservations(N);
			in.setNumberOfPredictors(2);
			in.setObservationMatrixValues(v);
			in.setObservationMatrixRowIndices(r);
			in.setObservationMatrixColumnIndices(c);
			in.setNumberOfNonZeroElements(2 * N);
			in.setResponseValues(y);
			in.setTrialValues(m);
			in.setWeightValues(w);
			in.setOffSetValues(off);
			MAELogisticRegressionSolver solver = new MAELogisticRegressionSolver();
			solver.setInput(in);
			solver.solve();
			MAELogisticRegressionOutputIF out = (MAELogisticRegressionOutputIF) solver.getOutput();
			double[] b = { (Double) out.getPredictorCoefficients().get(0), (Double) out.getPredictorCoefficients().get(1) };
			slopes[link] = b[1];

			// at the maximum the score sum w (y - m pi) F'/(pi (1 - pi)) x is zero; the standard
			// errors come from the inverse of the Fisher information
			double[] score = new double[2];
			DoubleMatrix2D info = new DenseDoubleMatrix2D(2, 2);
			for (int i = 0; i < N; i++) {
				double[] f = inverseLink(link, b[0] + b[1] * x[i][1] + off[i]);
				double vpi = f[0] * (1 - f[0]);
				for (int j = 0; j < 2; j++) {
					// This is the gradient of the weighted log-likelihood sum w [y log pi + (m -
					// y) log(1 - pi)]. For the logit link F' = pi (1 - pi), so F'/vpi is 1 and the
					// score reduces to sum w (y - m pi) x.
					score[j] += w[i] * (y[i] - m[i] * f[0]) * f[1] / vpi * x[i][j];
					for (int k = 0; k < 2; k++)
						info.set(j, k, info.get(j, k) + w[i] * m[i] * f[1] * f[1] / vpi * x[i][j] * x[i][k]);
				}
			}
			DoubleMatrix2D inv = new Algebra().inverse(info);
			CoreRegressionStatisticsIF st = out.getStatistics();
			for (int j = 0; j < 2; j++) {
				assertEquals("link " + link, 0.0, score[j], 1e-6);
				assertEquals("link " + link, Math.sqrt(inv.get(j, j)), st.getStandardError()[j], 1e-6);
			}
			// Two fitted coefficients leave N - 2 = 28 degrees of freedom.
			assertEquals(N - 2, st.getDegreeOfFreedom());
			assertEquals(2, st.getRank());
		}
		// The slopes differ from link to link, which shows that the link setting changes the fit.
		assertTrue(slopes[0] != slopes[1] && slopes[1] != slopes[2]);
	}
}
