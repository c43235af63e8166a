/*
 * Runs Nelder-Mead and the two Powell methods through one input and output type. The problems are
 * a two-variable quadratic and the Rosenbrock function, started at (-1.2, 1) inside the box [-5,
 * 5]^2. The tests check convergence to known minima, the status and iteration count when the
 * iteration limit is hit, and that the reported value matches the reported point.
 */
package com.midedor.mae.optimization.unconopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.midedor.mae.optimization.common.MAEMultivariateObjectiveFunctionIF;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationInput;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationMethod;
import com.midedor.mae.optimization.unconopt.common.MAEUnconOptimizationOutput;

public class MAEUnconOptimizationTest {
	// minimum -41/31 at (48/31, -68/31)
	private static final MAEMultivariateObjectiveFunctionIF QUADRATIC =
			x -> (x[0] - 1) * (x[0] - 1) + 2 * (x[1] + 2) * (x[1] + 2) + 0.5 * x[0] * x[1];
	private static final MAEMultivariateObjectiveFunctionIF ROSENBROCK =
			x -> 100 * Math.pow(x[1] - x[0] * x[0], 2) + Math.pow(1 - x[0], 2);

	private static MAEUnconOptimizationMethod[] methods() {
		return new MAEUnconOptimizationMethod[] {new MAENelderMeadMethod(), new MAEPowellMethod(),
				new MAEModifiedPowellMethod()};
	}

	private static MAEUnconOptimizationInput input(MAEMultivariateObjectiveFunctionIF f, int maxIter) {
		return new MAEUnconOptimizationInput(f, 2, new double[] {-1.2, 1}, new double[] {-5, -5},
				new double[] {5, 5}, 1e-8, maxIter, 100000);
	}

	@Test
	public void eachMethodFindsTheMinimum() throws Exception {
		for (MAEUnconOptimizationMethod m : methods()) {
			MAEUnconOptimizationOutput out = m.optimize(input(QUADRATIC, 1000));
			assertEquals(48.0 / 31, out.getOptSoln()[0], 1e-6);
			assertEquals(-68.0 / 31, out.getOptSoln()[1], 1e-6);
			assertEquals(-41.0 / 31, out.getOptValue(), 1e-9);
			assertEquals(0, out.getOptStatus());
		}
	}

	@Test
	public void aReachedIterationLimitIsReportedWithTheBestPointSoFar() throws Exception {
		// At (-1.2, 1) Rosenbrock gives 100(1 - 1.44)^2 + 2.2^2 = 19.36 + 4.84 = 24.2. The Powell
		// methods must beat this value within one iteration.
		double start = ROSENBROCK.getFuncVal(new double[] {-1.2, 1});
		for (MAEUnconOptimizationMethod m : methods()) {
			MAEUnconOptimizationOutput out = m.optimize(input(ROSENBROCK, 1));
			// With a limit of 1 the status is 1 rather than the 0 that converged runs give, and
			// the reported value must still be f at the reported point.
			assertEquals(1, out.getOptStatus());
			assertEquals(1, out.getNumIter());
			assertEquals(ROSENBROCK.getFuncVal(out.getOptSoln()), out.getOptValue(), 1e-12);
			// Nelder-Mead starts from the bounds, the Powell methods from x0
			if (!(m instanceof MAENelderMeadMethod))
				assertTrue(out.getOptValue() < start);
			// the same instance converges when run again with room
			assertEquals(0, m.optimize(input(ROSENBROCK, 1000)).getOptStatus());
		}
		// Nelder-Mead reports the best vertex of its simplex, not its last trial point
		MAEUnconOptimizationOutput nm = new MAENelderMeadMethod().optimize(input(ROSENBROCK, 3));
		double[][] firstSimplex = {{-2.5, -2.5}, {2.5, -2.5}, {2.5, 2.5}};
		for (double[] v : firstSimplex)
			assertTrue(nm.getOptValue() <= ROSENBROCK.getFuncVal(v));
	}
}
