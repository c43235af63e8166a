/*
 * Fits a linear regression with a cap on one coefficient and a row constraint on the other two.
 * The data are built so the constrained answer can be found by hand, and the test checks the
 * coefficients and the t-test p-value.
 */
package com.midedor.mae.regression.constrainedmlr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.apache.commons.math.distribution.TDistributionImpl;
import org.junit.Test;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.mae.regression.common.MAERegressionStatistics;
import com.midedor.mae.regression.mlr.MAELinearRegressionOutputIF;

public class MAEConstrainedLinRegSolverTest {

	/**
	 * y = 1 + 2 x1 - 0.5 x2 on an orthogonal design (X'X = 8I), with b0 <= 0.8 and b1 + b2 <= 1:
	 * the least-squares solution is the projection (0.8, 1.75, -0.75).
	 */
	@Test
	public void boundsAndConstraintsShapeTheFit() throws Exception {
		double[][] x = new double[8][];
		double[] y = new double[8];
		for (int i = 0; i < 8; i++) {
			// x1 alternates -1, 1 and x2 changes sign every two rows, so each sign pair appears
			// twice. The noise, +0.1 on the first four rows and -0.1 on the last four, sums to
			// zero against every column, so the unconstrained fit is exactly (1, 2, -0.5).
			x[i] = new double[] { 1, i % 2 == 0 ? -1 : 1, (i / 2) % 2 == 0 ? -1 : 1 };
			y[i] = 1 + 2 * x[i][1] - 0.5 * x[i][2] + (i < 4 ? 0.1 : -0.1);
		}
		SparseDoubleMatrix2D obs = new SparseDoubleMatrix2D(8, 3);
		obs.assign(x);
		MAEConstrainedLinRegInputIF in = new MAEConstrainedLinRegInputImpl();
		in.setNumberOfObservations(8);
		in.setNumberOfPredictors(3);
		in.setObservationMatrix(obs);
		in.setResponseValues(y);
		in.setInterceptType(0);
		in.setNumberOfSFGroups(1);
		in.setSfGroupIndexValues(new int[8]);
		in.setOffSetValues(new double[8]);
		in.setPrintLevel(0);
		in.setLowerBounds(new double[] { -1e25, -1e25, -1e25 });
		in.setUpperBounds(new double[] { 0.8, 1e25, 1e25 });
		in.setLHS(new double[] { -1e25 });
		// Values of ±1e25 leave a side open. With X'X = 8I the constrained fit is a plain
		// projection: b0 drops to 0.8, and since 2 - 0.5 = 1.5 exceeds 1 by 0.5, 0.25 comes off
		// each of b1 and b2.
		in.setRHS(new double[] { 1 });
		in.setConstraintMatrixIndices(new int[][] { { 1, 2 } });
		in.setConstraintMatrixValues(new double[][] { { 1, 1 } });
		MAEConstrainedLinRegSolver solver = new MAEConstrainedLinRegSolver();
		solver.setInput(in);
		solver.solve();
		MAELinearRegressionOutputIF out = (MAELinearRegressionOutputIF) solver.getOutput();
		ArrayList b = out.getPredictorCoefficients();
		assertEquals(0.8, (Double) b.get(0), 1e-5);
		assertEquals(1.75, (Double) b.get(1), 1e-5);
		assertEquals(-0.75, (Double) b.get(2), 1e-5);

		// t-test p-values use the residual degrees of freedom n - p = 5
		MAERegressionStatistics st = (MAERegressionStatistics) out.getStatistics();
		assertEquals(5, st.getDegreeOfFreedom());
		double t = Math.abs(st.getTStatistics()[0]);
		assertEquals(2 * (1 - new TDistributionImpl(5).cumulativeProbability(t)), st.getPValueForT()[0], 1e-9);
	}
}
