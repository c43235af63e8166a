/*
 * Drives the glint engine's local optimizers on small problems whose answers can be worked by
 * hand. Each problem is built on a raw-variable handler that holds a fixed variable named target,
 * valued 1, beside the controls. Each test gives the objective as a string over those names,
 * registers the controls, may set bounds, and calls optimize. The answers are then read back from
 * the controls, so the optimizer is expected to leave its solution in them.
 */
package com.midedor.mae.glint.optimizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.midedor.mae.glint.base.MAERawVariableHandlerImpl2;
import com.midedor.mae.glint.rawvariables.MAEControllableNumericScalar;

/** The native optimizers of the mae glint engine, run as a caller runs them. */
public class MAEOptimizersTest {

	/** A controllable numeric scalar of the caller's. */
	static class Control extends MAEControllableNumericScalar {
		private final String id;
		/**
		 * The value lives in the inherited _value field, which setValue overwrites and evaluate
		 * returns whatever its argument is.
		 */
		Control(String id, double value) { this.id = id; _value = value; }
		public String getID() { return id; }
		public String getDescription() { return id; }
		public double evaluate(double x) { return _value; }
		public void setValue(double v) { _value = v; }
	}

	/** A handler holding the caller's data (target = 1) and controllable variables. */
	private static MAERawVariableHandlerImpl2 handler(Control... controls) {
		MAERawVariableHandlerImpl2 h = new MAERawVariableHandlerImpl2();
		h.addRawVariable(new Control("target", 1.0));
		for (Control c : controls) h.addRawVariable(c);
		return h;
	}

	@Test
	public void localOptimizerReachesTheOptimumInsideAndOnABound() {
		for (int option = 0; option < 2; option++) {
			for (int bounded = 0; bounded < 2; bounded++) {
				Control p = new Control("p", 0), q = new Control("q", 0);
				MAELocalNonlinearOptimizer o = new MAELocalNonlinearOptimizer(handler(p, q));
				o.setObjectiveFunction("(p - target) * (p - target) + 2 * (q + 2) * (q + 2) + 0.5 * p * q");
				o.addNSControlVariables(new MAEControllableNumericScalar[] { p, q });
				if (bounded == 1) o.setLowerBounds(new double[] { -10, -1 });
				double y = o.optimize(option);
				// With target = 1, the gradient vanishes where 2(p - 1) + 0.5q = 0 and 4(q + 2) +
				// 0.5p = 0, which gives p = 48/31 and q = -68/31 = -2 - 6/31. With q held at its
				// bound of -1, the first equation alone gives p = 1 + 1/4 = 1.25.
				double ep = bounded == 1 ? 1.25 : 48.0 / 31, eq = bounded == 1 ? -1 : -2 - 6.0 / 31;
				assertEquals(ep, p.evaluate(0), 1e-3);
				assertEquals(eq, q.evaluate(0), 1e-3);
				assertEquals((ep - 1) * (ep - 1) + 2 * (eq + 2) * (eq + 2) + 0.5 * ep * eq, y, 1e-6);
				assertEquals(0, o.getOptimizationStatus());
			}
		}
	}

	@Test
	public void constrainedOptimizerMeetsBindingLinearAndNonlinearConstraints() {
		Control p = new Control("p", 0.5), q = new Control("q", 0.5);
		MAELocalNonlinearConstrainedOptimizer o = new MAELocalNonlinearConstrainedOptimizer(handler(p, q));
		o.addNSControlVariables(new MAEControllableNumericScalar[] { p, q });
		o.setObjectiveFunction("0 - p - 2 * q * target");
		o.setLinearConstraints(new double[] { 1, 1 }, 1);
		o.setNonlinearConstraints(new String[] { "p * p + q * q" });
		// The four bound entries cover p, q, the linear row p + q and the nonlinear row p*p + q*q.
		// The -1e20 lower bounds leave both rows open below, so the rows read p + q <= 1.2 and p*p
		// + q*q <= 1.
		o.setLowerBounds(new double[] { 0, 0, -1e20, -1e20 });
		o.setUpperBounds(new double[] { 10, 10, 1.2, 1 });
		double y = o.optimize();
		// p + q = 1.2 and p*p + q*q = 1 both bind
		assertEquals((1.2 - Math.sqrt(0.56)) / 2, p.evaluate(0), 1e-5);
		assertEquals((1.2 + Math.sqrt(0.56)) / 2, q.evaluate(0), 1e-5);
		assertEquals(-(p.evaluate(0) + 2 * q.evaluate(0)), y, 1e-9);
		assertEquals(0, o.getOptimizationStatus());
	}
}
