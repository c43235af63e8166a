/*
 * Runs the optimizers through a hand-made handler whose controllable variables hold plain values,
 * so each test reads the optimum straight from the variables. A quadratic in p and q tests both
 * bound optimizers, for both options, with and without a binding bound. A linear objective with
 * one linear and one nonlinear row tests the constrained optimizer; its bound arrays list the
 * variables first, then the linear rows, then the nonlinear ones. Further tests cover status
 * codes, objectives and constraints that fail at the start point, and a global optimizer over
 * numeric, boolean and categorical controls.
 */
package com.midedor.pricingengine.glint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEControllableBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEControllableCategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEControllableNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;

/** The optimizers of the pricingengine glint engine, run as a caller runs them. */
public class MPEOptimizersTest {

	/** A controllable numeric scalar of the caller's. */
	static class Control extends MPENumericScalar implements MPEControllableNumericScalar {
		/**
		 * evaluate ignores its argument and returns the last value set, so the variable changes
		 * only through setValue.
		 */
		private final String id;
		private double value;
		Control(String id, double value) { this.id = id; this.value = value; }
		public String getID() { return id; }
		public String getDescription() { return id; }
		public double evaluate(double x) { return value; }
		public void setValue(double v) { value = v; }
	}

	static class Flag extends MPEBooleanScalar implements MPEControllableBooleanScalar {
		private final String id;
		private boolean value;
		Flag(String id) { this.id = id; }
		public String getID() { return id; }
		public String getDescription() { return id; }
		public boolean evaluate(double x) { return value; }
		public void setValue(boolean v) { value = v; }
	}

	static class Choice extends MPECategoricalString implements MPEControllableCategoricalString {
		private final String id;
		Choice(String id) { this.id = id; }
		public String getID() { return id; }
		public String getDescription() { return id; }
		/**
		 * The value is the _value field inherited from MPECategoricalString: setValue writes it
		 * and evaluate reads it.
		 */
		public String evaluate(double x) { return _value; }
		public String[] getCategories() { return new String[] { "A", "B", "C" }; }
		public void setValue(String v) { _value = v; }
	}

	/** The caller's handler: its data (target = 1) and its controllable variables by name. */
	static class Handler implements MPERegressionHandler {
		/**
		 * Variables are keyed by id. target is added first with value 1, so a variable passed in
		 * with id target would replace it.
		 */
		final HashMap<String, MPERawVariable> vars = new HashMap<String, MPERawVariable>();
		Handler(MPERawVariable... rvs) {
			vars.put("target", new Control("target", 1.0));
			for (MPERawVariable rv : rvs) vars.put(rv.getID(), rv);
		}
		public MPERawVariable getRawVariable(String name) { return vars.get(name); }
		public MPERawVariable[] getAllRawVariables() { return vars.values().toArray(new MPERawVariable[0]); }
		public void initializeForEvaluation() { }
		public void initializeForRegression() { }
		/**
		 * There is a single item: no next item, and its model parameter is 0.
		 */
		public boolean moveToNextItem() { return false; }
		public double getModelParameterForCurrentItem() { return 0; }
		public int getNumberOfObservations() { return 1; }
	}

	// minimum at p = 48/31, q = -2 - 6/31; with q >= -1 at p = 1.25, q = -1
	static final String OBJECTIVE = "(p - target) * (p - target) + 2 * (q + 2) * (q + 2) + 0.5 * p * q";

	@Test
	public void boundOptimizersReachTheOptimumInsideAndOnABound() {
		// Each optimizer is run with both options, first with no lower bounds and then with lower
		// bounds -10 for p and -1 for q. q's bound binds because the free minimum has q below -2.
		for (int option = 0; option < 2; option++) {
			for (int bounded = 0; bounded < 2; bounded++) {
				Control p = new Control("p", 0), q = new Control("q", 0);
				MPEOptimizer a = new MPEOptimizer(new Handler(p, q));
				a.setObjectiveFunction(OBJECTIVE);
				a.addNSControlVariables(new MPEControllableNumericScalar[] { p, q });
				if (bounded == 1) a.setLowerBounds(new double[] { -10, -1 });
				double y = a.optimize(option);
				check(bounded, p.evaluate(0), q.evaluate(0), y, a.getOptimizationStatus());

				// Fresh variables are made, since the first run leaves p and q at its optimum.
				p = new Control("p", 0); q = new Control("q", 0);
				MPELocalNonlinearOptimizer b = new MPELocalNonlinearOptimizer(new Handler(p, q));
				b.setObjectiveFunction(OBJECTIVE);
				b.addNSControlVariables(new MPEControllableNumericScalar[] { p, q });
				if (bounded == 1) b.setLowerBounds(new double[] { -10, -1 });
				y = b.optimize(option);
				check(bounded, p.evaluate(0), q.evaluate(0), y, b.getOptimizationStatus());
			}
		}
	}

	private static void check(int bounded, double p, double q, double y, int status) {
		// With target 1, setting the gradient to zero gives 2(p - 1) + 0.5q = 0 and 4(q + 2) +
		// 0.5p = 0, so p = 48/31 and q = -68/31. With q held at -1, the first equation gives p =
		// 1.25.
		double ep = bounded == 1 ? 1.25 : 48.0 / 31, eq = bounded == 1 ? -1 : -2 - 6.0 / 31;
		assertEquals(ep, p, 1e-3);
		assertEquals(eq, q, 1e-3);
		assertEquals((ep - 1) * (ep - 1) + 2 * (eq + 2) * (eq + 2) + 0.5 * ep * eq, y, 1e-6);
		assertEquals(0, status);
	}

	@Test
	public void constrainedOptimizerMeetsBindingLinearAndNonlinearConstraints() {
		// The last two entries bound the linear row p + q to at most 1.2 and the nonlinear row p*p
		// + q*q to at most 1; both rows have -1e20 as their lower end.
		MPELocalNonlinearConstrainedOptimizer o = constrained(new double[] { 0, 0, -1e20, -1e20 },
				new double[] { 10, 10, 1.2, 1 });
		double y = o.optimize();
		double[] x = o.getXOptimum();
		// p + q = 1.2 and p*p + q*q = 1 both bind
		assertEquals((1.2 - Math.sqrt(0.56)) / 2, x[0], 1e-5);
		assertEquals((1.2 + Math.sqrt(0.56)) / 2, x[1], 1e-5);
		assertEquals(-(x[0] + 2 * x[1]), y, 1e-9);
		assertEquals(0, o.getOptimizationStatus());
	}

	private static MPELocalNonlinearConstrainedOptimizer constrained(double[] lower, double[] upper) {
		Control p = new Control("p", 0.5), q = new Control("q", 0.5);
		MPELocalNonlinearConstrainedOptimizer o = new MPELocalNonlinearConstrainedOptimizer(new Handler(p, q));
		o.addNSControlVariables(new MPEControllableNumericScalar[] { p, q });
		// With target 1 the objective is -p - 2q. Both variables start at 0.5.
		o.setObjectiveFunction("0 - p - 2 * q * target");
		o.setLinearConstraints(new double[] { 1, 1 }, 1);
		o.setNonlinearConstraints(new String[] { "p * p + q * q" });
		o.setLowerBounds(lower);
		o.setUpperBounds(upper);
		return o;
	}

	@Test
	public void statusTellsInfeasibleIterationLimitedAndInvalidRuns() {
		// p + q >= 5 cannot hold with p, q <= 1
		MPELocalNonlinearConstrainedOptimizer o = constrained(new double[] { 0, 0, 5, -1e20 },
				new double[] { 1, 1, 1e20, 1e20 });
		o.optimize();
		// The test expects 2 for an infeasible linear row, 3 for a nonlinear one, 9 when the bound
		// arrays cover only the variables, and 4 when the iteration limit stops the run.
		assertEquals(2, o.getOptimizationStatus());
		// p*p + q*q >= 4 cannot hold with p, q <= 1
		o = constrained(new double[] { 0, 0, -1e20, 4 }, new double[] { 1, 1, 1e20, 1e20 });
		o.optimize();
		assertEquals(3, o.getOptimizationStatus());
		// bounds only for the variables, not for the constraint rows
		o = constrained(new double[] { 0, 0 }, new double[] { 1, 1 });
		o.optimize();
		assertEquals(9, o.getOptimizationStatus());
		o = constrained(new double[] { 0, 0, -1e20, -1e20 }, new double[] { 10, 10, 1.2, 1 });
		o.setMaxIterations(2);
		o.optimize();
		assertEquals(4, o.getOptimizationStatus());

		Control p = new Control("p", 0), q = new Control("q", 0);
		MPELocalNonlinearOptimizer b = new MPELocalNonlinearOptimizer(new Handler(p, q));
		b.setObjectiveFunction(OBJECTIVE);
		b.addNSControlVariables(new MPEControllableNumericScalar[] { p, q });
		b.setMaxIterations(3);
		b.optimize(1);
		// Three iterations do not reach the optimum, so the bound optimizer also reports 4.
		assertEquals(4, b.getOptimizationStatus());
		// a variable never leaves its bounds
		b.setUpperBounds(new double[] { 0.5, 10 });
		b.setMaxIterations(100000);
		// The free optimum p = 48/31 lies above 0.5, so p ends on its new upper bound.
		b.optimize(1);
		assertEquals(0.5, p.evaluate(0), 1e-6);
		assertTrue(p.evaluate(0) <= 0.5);
	}

	@Test
	public void boundOptimizerLeavesAStartWhereTheObjectiveFails() {
		// p + 1 / p fails at the start p = 0; the minimum on 0..10 is 2, at p = 1
		for (int option = 0; option < 2; option++) {
			Control p = new Control("p", 0);
			MPELocalNonlinearOptimizer b = new MPELocalNonlinearOptimizer(new Handler(p));
			b.setObjectiveFunction("p + 1 / p");
			b.addNSControlVariables(new MPEControllableNumericScalar[] { p });
			b.setLowerBounds(new double[] { 0 });
			b.setUpperBounds(new double[] { 10 });
			assertEquals(2, b.optimize(option), 1e-6);
			assertEquals(1, p.evaluate(0), 1e-3);
			assertEquals(0, b.getOptimizationStatus());
		}
	}

	@Test
	public void constrainedOptimizerMeetsAConstraintThatFailsAtTheStart() {
		// p >= 1 as 1 / p <= 1, which fails at the start p = 0
		Control p = new Control("p", 0), q = new Control("q", 0);
		MPELocalNonlinearConstrainedOptimizer o = new MPELocalNonlinearConstrainedOptimizer(new Handler(p, q));
		o.addNSControlVariables(new MPEControllableNumericScalar[] { p, q });
		o.setObjectiveFunction("p + q * q");
		o.setNonlinearConstraints(new String[] { "1 / p" });
		// There are three bound entries, since there is no linear row: p in 0..10, q in -10..10,
		// and 1/p at most 1. The optimum is p = 1 and q = 0, where p + q*q = 1.
		o.setLowerBounds(new double[] { 0, -10, -1e20 });
		o.setUpperBounds(new double[] { 10, 10, 1 });
		assertEquals(1, o.optimize(), 1e-6);
		assertEquals(1, p.evaluate(0), 1e-6);
		assertEquals(0, o.getOptimizationStatus());
	}

	@Test
	public void globalOptimizerFindsTheOptimumOverNumericBooleanAndCategoricalVariables() throws Exception {
		Control p = new Control("p", 0);
		Flag flag = new Flag("flag");
		Choice region = new Choice("region");
		TPEStringUtility declarations = new TPEStringUtility();
		// Declares flag as a boolean and region as a categorical string before the objective is
		// parsed, so that BTONS and CATVALUE receive those types.
		declarations.parse("<b flag>;");
		declarations.parse("<cs region>;");
		MPEGlobalMultivariateOptimizer o = new MPEGlobalMultivariateOptimizer(new Handler(p, flag, region));
		o.setObjectiveFunction("(p - 1.5) * (p - 1.5) - 2 * BTONS(flag) + IF(CATVALUE(region) == \"B\", 0, 1)");
		o.addNSControlVariables(new MPEControllableNumericScalar[] { p });
		o.addBControlVariables(new MPEControllableBooleanScalar[] { flag });
		o.addCSControlVariables(new MPEControllableCategoricalString[] { region });
		o.setLowerBounds(new double[] { 0 });
		o.setUpperBounds(new double[] { 4 });
		double y = o.optimize();
		assertEquals(1.5, p.evaluate(0), 0.05);
		assertEquals(true, flag.evaluate(0));
		assertEquals("B", region.evaluate(0));
		// The minimum takes p = 1.5, flag true and region B, for 0 - 2 + 0 = -2.
		assertEquals(-2, y, 0.01);
		assertEquals(0, o.getOptimizationStatus());
		// a numeric constraint g <= 0, here p >= 3, binds
		o.setNumericConstraints(new String[] { "3 - p" });
		o.optimize();
		// p is bounded to 0..4, so with p >= 3 the quadratic is least at p = 3.
		assertEquals(3, p.evaluate(0), 0.05);
		assertEquals(0, o.getOptimizationStatus());
		// a constraint naming an unknown variable is an error, not a constraint left out
		try {
			o.setNumericConstraints(new String[] { "3 - pp" });
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			o.setBooleanConstraints(new String[] { "pp > 3" });
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
