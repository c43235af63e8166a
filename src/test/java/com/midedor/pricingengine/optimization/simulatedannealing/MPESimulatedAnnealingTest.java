/*
 * Runs simulated annealing on a four-variable objective with one continuous, one discrete, one
 * integer and one boolean variable. Each separate term is zero only at its target, which gives the
 * minimum 0 at (0.5, 4, 4, 0).
 */
package com.midedor.pricingengine.optimization.simulatedannealing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MPESimulatedAnnealingTest {

	/** Continuous c in [-2, 2], discrete d, integer i in [lo, hi], boolean b; minimum at (0.5, 4, 4, 0). */
	private static class Mixed implements MPESAObjFunction {
		private final int lo, hi;
		boolean sawUpperBound;
		Mixed(int lo, int hi) { this.lo = lo; this.hi = hi; }
		public double getFuncVal(double[] x) {
			// Once any evaluation puts the integer variable at hi, this stays true;
			// randomIntegerDrawsReachTheUpperBound reads it.
			sawUpperBound |= x[2] == hi;
			return (x[0] - 0.5) * (x[0] - 0.5) + Math.abs(x[1] - 4) + Math.abs(x[2] - 4) + x[3];
		}
		public int getDimension() { return 4; }
		public int getContinuVarDim() { return 1; }
		public int getDicreteVarDim() { return 1; }
		public int getIntegerVarDim() { return 1; }
		public int getBooleanVarDim() { return 1; }
		public double[] getLowerBounds() { return new double[] {-2}; }
		public double[] getUpperBounds() { return new double[] {2}; }
		public int[] getLowerIntBounds() { return new int[] {lo}; }
		public int[] getUpperIntBounds() { return new int[] {hi}; }
		/**
		 * The discrete variable picks from these four values; 4 is the target.
		 */
		public Object[] getDiscreteVarConstraints() { return new Object[] {new double[] {1, 2.5, 4, 7}}; }
	}

	@Test
	public void annealingFindsTheMixedMinimum() throws Exception {
		MPESimulatedAnnealing sa = new MPESimulatedAnnealing(new Mixed(0, 6), 200000);
		sa.optimize();
		double[] x = sa.getOptXVal();
		assertEquals(0.5, x[0], 0.01);
		// Discrete, integer and boolean values must come out exact, hence the tolerance of 0.
		assertEquals(4, x[1], 0);
		assertEquals(4, x[2], 0);
		assertEquals(0, x[3], 0);
		assertEquals(0, sa.getOptFuncVal(), 1e-4);
	}

	@Test
	public void randomIntegerDrawsReachTheUpperBound() throws Exception {
		// with bounds 3 and 4 the steps are 0, so 4 comes only from the random draws of melting
		Mixed f = new Mixed(3, 4);
		new MPESimulatedAnnealing(f, 200000).optimize();
		assertTrue(f.sawUpperBound);
	}
}
