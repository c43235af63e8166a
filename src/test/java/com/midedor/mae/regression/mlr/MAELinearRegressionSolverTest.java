/*
 * Checks a weighted linear regression solver against normal equations solved directly with Colt on
 * a 12 by 3 design. Each test builds dense rows and converts them with helper input into the
 * solver's coordinate-list form. Helper solve then sets the input, solves and casts the output.
 * The first test recomputes coefficients, sums of squares, standard errors, t statistics,
 * two-sided p-values and per-group smearing factors, and compares them with the solver's
 * statistics. The other tests check that nearly equal columns survive preSolve and that an exactly
 * dependent column raises a singular-system exception.
 */
package com.midedor.mae.regression.mlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.stat.Probability;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;
import com.midedor.mae.regression.common.MAERegressionException;

public class MAELinearRegressionSolverTest {
	private static final int N = 12;

	private static double[][] rows(boolean duplicateColumn) {
		double[][] x = new double[N][3];
		for (int i = 0; i < N; i++) {
			x[i][0] = 1.0;
			x[i][1] = i;
			// With duplicateColumn the third column is exactly twice the second, so X'X has rank 2
			// and cannot be inverted. Otherwise the column cycles through (i*i) mod 7, that is 0,
			// 1, 4, 2, 2, 4, 1 for i = 0..6, which is not a linear mix of the first two columns.
			x[i][2] = duplicateColumn ? 2.0 * i : (i * i) % 7;
		}
		return x;
	}

	private static MAELinearRegressionInputIF input(double[][] x, double[] y, double[] w, double[] off, int interceptType) {
		// Every cell, zeros included, is listed as a triplet, so the count is N * 3 = 36. Entry k
		// sits at row k / 3 and column k % 3; for example, k = 7 gives row 2, column 1.
		int nnz = N * 3;
		double[] v = new double[nnz];
		int[] r = new int[nnz], c = new int[nnz], g = new int[N];
		for (int k = 0; k < nnz; k++) {
			r[k] = k / 3;
			c[k] = k % 3;
			v[k] = x[r[k]][c[k]];
		}
		for (int i = 0; i < N; i++)
			g[i] = i % 2;
		MAELinearRegressionInputIF in = new MAELinearRegressionInputImpl();
		in.setNumberOfObservations(N);
		in.setNumberOfPredictors(3);
		in.setObservationMatrixValues(v);
		in.setObservationMatrixRowIndices(r);
		in.setObservationMatrixColumnIndices(c);
		in.setNumberOfNonZeroElements(nnz);
		in.setResponseValues(y);
		in.setWeightValues(w);
		in.setOffSetValues(off);
		in.setInterceptType(interceptType);
		in.setNumberOfSFGroups(2);
		in.setSfGroupIndexValues(g);
		in.setRetrieveStatSw(true);
		return in;
	}

	private static MAELinearRegressionOutputIF solve(MAELinearRegressionInputIF in) throws MAERegressionException {
		MAELinearRegressionSolver solver = new MAELinearRegressionSolver();
		solver.setInput(in);
		solver.solve();
		return (MAELinearRegressionOutputIF) solver.getOutput();
	}

	@Test
	public void weightedFitOfResponseLessOffsetWithStatisticsAndSmearingFactors() throws Exception {
		double[][] x = rows(false);
		double[] y = new double[N], w = new double[N], off = new double[N], ones = new double[N];
		for (int i = 0; i < N; i++) {
			off[i] = 0.1 * i;
			y[i] = 2.0 + 0.5 * x[i][1] - 0.3 * x[i][2] + off[i] + 0.2 * Math.sin(i);
			w[i] = 1 + i % 3;
			ones[i] = 1.0;
		}
		Algebra alg = new Algebra();
		// The second pass gives the solver an empty weight array and compares the result with the
		// fit using unit weights, so the test expects empty weights to act as all ones.
		for (double[] weights : new double[][] { w, new double[0] }) {
			double[] wt = weights.length == 0 ? ones : weights;
			// expected: b = (X'WX)^-1 X'W(y - offset)
			DoubleMatrix2D xtwx = new DenseDoubleMatrix2D(3, 3), xtwz = new DenseDoubleMatrix2D(3, 1);
			for (int i = 0; i < N; i++)
				for (int j = 0; j < 3; j++) {
					xtwz.set(j, 0, xtwz.get(j, 0) + wt[i] * x[i][j] * (y[i] - off[i]));
					for (int k = 0; k < 3; k++)
						xtwx.set(j, k, xtwx.get(j, k) + wt[i] * x[i][j] * x[i][k]);
				}
			DoubleMatrix2D inv = alg.inverse(xtwx), b = alg.mult(inv, xtwz);
			// rss is the weighted residual sum, tss0 the weighted sum of squares about the
			// weighted mean zbar, and tss1 the uncentred sum; sum1 and sum2 collect exp(y) and
			// exp(fit + offset) for each parity group.
			double rss = 0, sw = 0, zbar = 0, tss0 = 0, tss1 = 0;
			double[] sum1 = new double[2], sum2 = new double[2];
			for (int i = 0; i < N; i++) {
				double fit = b.get(0, 0) + b.get(1, 0) * x[i][1] + b.get(2, 0) * x[i][2];
				rss += wt[i] * (y[i] - off[i] - fit) * (y[i] - off[i] - fit);
				sw += wt[i];
				zbar += wt[i] * (y[i] - off[i]);
				tss1 += wt[i] * (y[i] - off[i]) * (y[i] - off[i]);
				sum1[i % 2] += Math.exp(y[i]);
				sum2[i % 2] += Math.exp(fit + off[i]);
			}
			zbar /= sw;
			for (int i = 0; i < N; i++)
				tss0 += wt[i] * (y[i] - off[i] - zbar) * (y[i] - off[i] - zbar);

			for (int interceptType = 0; interceptType <= 1; interceptType++) {
				MAELinearRegressionOutputIF out = solve(input(x, y, weights, off, interceptType));
				CoreRegressionStatisticsIF st = out.getStatistics();
				assertEquals(rss, st.getRSS(), 1e-9);
				// Intercept type 0 is expected to report the centred total sum of squares and type
				// 1 the uncentred one, while the coefficients and errors stay the same for both.
				assertEquals(interceptType == 0 ? tss0 : tss1, st.getTSS(), 1e-9);
				for (int j = 0; j < 3; j++) {
					// With 3 predictors there are 12 - 3 = 9 residual degrees of freedom, used
					// both in the variance estimate rss / 9 and in the two-sided Student t tail.
					double se = Math.sqrt(rss / (N - 3) * inv.get(j, j));
					double t = b.get(j, 0) / se;
					assertEquals(b.get(j, 0), ((Double) out.getPredictorCoefficients().get(j)).doubleValue(), 1e-9);
					assertEquals(se, st.getStandardError()[j], 1e-9);
					assertEquals(t, st.getTStatistics()[j], 1e-7);
					assertEquals(2 * Probability.studentT(N - 3, -Math.abs(t)), st.getPValueForT()[j], 1e-9);
				}
				// Each group's smearing factor is expected to be that group's sum of exp(y)
				// divided by its sum of exp(fit + offset).
				for (int g = 0; g < 2; g++)
					assertEquals(sum1[g] / sum2[g], out.getSmearingFactors()[g], 1e-9);
			}
		}
	}

	@Test
	public void preSolveKeepsColumnsThatDifferBeyondSixDigits() throws Exception {
		// columns 1 and 2 both print as 1 to six decimals, but they differ in the seventh
		double[][] x = new double[N][3];
		double[] y = new double[N];
		DoubleMatrix2D ab = new DenseDoubleMatrix2D(N, 3), z = new DenseDoubleMatrix2D(N, 1);
		for (int i = 0; i < N; i++) {
			double a = i % 4, b = (i * i) % 5;
			x[i][0] = 1.0;
			x[i][1] = 1 + 1e-7 * a;
			x[i][2] = 1 + 1e-7 * b;
			y[i] = 7 + 2 * a - b + 0.01 * Math.sin(i);
			ab.set(i, 0, 1);
			ab.set(i, 1, a);
			ab.set(i, 2, b);
			z.set(i, 0, y[i]);
		}
		// the same fit on a and b themselves; the slopes on 1 + 1e-7 a and 1 + 1e-7 b are 1e7
		// times theirs
		DoubleMatrix2D beta = new Algebra().solve(ab, z);
		MAELinearRegressionSolver solver = new MAELinearRegressionSolver();
		solver.setInput(input(x, y, new double[0], new double[N], 0));
		// Here all three of preSolve, solve and postSolve run in this order, whereas the helper
		// solve calls solve alone.
		solver.preSolve();
		solver.solve();
		solver.postSolve();
		MAELinearRegressionOutputIF out = (MAELinearRegressionOutputIF) solver.getOutput();
		// The tolerance of 1e2 is small against slopes of order 1e7: a slope near 2 on a becomes
		// about 2e7, so 100 is a relative error of about 5e-6.
		for (int j = 1; j < 3; j++)
			assertEquals(1e7 * beta.get(j, 0), ((Double) out.getPredictorCoefficients().get(j)).doubleValue(), 1e2);
	}

	@Test
	public void singularSystemThrows() {
		double[][] x = rows(true);
		double[] y = new double[N];
		for (int i = 0; i < N; i++)
			y[i] = i + Math.sin(i);
		try {
			solve(input(x, y, new double[0], new double[N], 0));
			fail("singular system solved");
		} catch (MAERegressionException e) {
			assertEquals(true, e.getMessage().startsWith("Singular"));
		}
	}
}
