/*
 * Builds a small LP and a small least-squares QP through the solvers' helper calls, solves them,
 * and compares the columns and the objective with values worked out by hand. Each solver is
 * released with destroy.
 */
package com.midedor.mae.optimization.lpopt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MAELPSolverTest {

	/**
	 * Three elasticities in [-3, -0.5] with mean -1.5, non-decreasing (dist = E(i) - E(i-1) >= 0),
	 * max separation M, and E0 >= -1 - S: minimising M + S gives all -1.5 and S = 0.5.
	 */
	@Test
	public void elasticityLp() throws Exception {
		MAELPSolver lp = new MAELPSolver(4, 1, 100);
		lp.createArrayVariable("E", 0, 3, new double[] { -3, -3, -3 }, new double[] { -0.5, -0.5, -0.5 }, 0, 1,
				new String[] { "a", "b", "c" }, false);
		lp.createArrayVariable("D", 0, 2, null, null, 1, 1, new String[] { "1", "2" }, true);
		lp.createVariable("M", 0, 0, Double.MAX_VALUE, 2);
		lp.createVariable("S", 0, 0, Double.MAX_VALUE, 3);
		lp.setColumnsInModel(true);
		// Values come back in creation order: E in columns 0 to 2, D in 3 and 4, M in 5 and S in
		// 6. The expression calls address the columns by these indices, for example S as 6.
		lp.addDistSepNumExpr(1, 3, "d1");
		lp.addDistSepNumExpr(2, 4, "d2");
		lp.addMinSepNumExpr(3, 5, "m1");
		lp.addMinSepNumExpr(4, 5, "m2");
		lp.addCenterElasNumExpr(new ArrayList<>(Arrays.asList(0, 1, 2)), new ArrayList<>(Arrays.asList(1.0, 1.0, 1.0)),
				-1.5, "center");
		lp.addLowerElasNumExpr(6, -1.0, "low", 0);
		lp.buildObjectiveTerm(5, 1, 3, new int[] { 1 });
		lp.setObjective(false, "hee");
		ArrayList status = lp.solveLP(false);
		assertEquals(Arrays.asList(true, "Optimal"), status);
		// With every E at -1.5 the mean holds and every D and M is 0. E0 >= -1 - S then forces S
		// >= 0.5, so M + S = 0.5.
		assertArrayEquals(new double[] { -1.5, -1.5, -1.5, 0, 0, 0, 0.5 }, lp.getVariablesValues(), 1e-6);
		assertEquals(0.5, lp.getObjectiveValue(), 1e-6);
		lp.destroy();
	}

	/** Weights w >= 0 summing to 1 fit two rates r = P w by least squares; w2 is held at 0. */
	@Test
	public void aweWeightQp() throws Exception {
		MAEAweSolver awe = new MAEAweSolver(2, 1, 100);
		awe.createArrayVariable("w", 0, 3, new double[] { 0, 0, 0 }, new double[] { 1, 1, 1 }, 0, 1,
				new String[] { "a", "b", "c" }, false);
		awe.createArrayVariable("r", 0, 2, null, null, 1, 1, new String[] { "1", "2" }, true);
		awe.setColumnsInModel(true);
		awe.addNormalizeWgtNumExpr(0, 3, "norm");
		awe.addPredRateNumExpr(3, new int[] { 0, 1, 2 }, new double[] { 0.2, 0.5, 0.8 }, "r1");
		awe.addPredRateNumExpr(4, new int[] { 0, 1, 2 }, new double[] { 0.6, 0.3, 0.1 }, "r2");
		awe.buildObjectiveTerm(3, 0.40);
		awe.buildObjectiveTerm(4, 0.45);
		awe.setObjective(false, "awe");
		assertEquals(Arrays.asList(true, "Optimal"), awe.solveQP(false));
		// With the middle weight at 0 and the last at 1 - w0, e1 = 0.4 - 0.6 w0 and e2 = 0.5 w0 -
		// 0.35. Setting the derivative to zero gives 0.61 w0 = 0.415, so w0 = 0.83/1.22, about
		// 0.680.
		double w1 = 0.83 / 1.22;
		assertArrayEquals(new double[] { w1, 0, 1 - w1 }, awe.getVariablesValues(0, 0, 3), 1e-5);
		double e1 = 0.8 - 0.6 * w1 - 0.4, e2 = 0.1 + 0.5 * w1 - 0.45;
		assertEquals(e1 * e1 + e2 * e2, awe.getObjectiveValue(), 1e-7);
		awe.destroy();
	}
}
