package com.midedor.mae.optimization.qpopt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class MAEQPSolverTest {

	/**
	 * One product over two intervals: margin (P - 20) times demand 100 - 80 (P/100 - 1), demand
	 * columns D tied by D + 0.8 P = 180 and capacity D0 + D1 <= 150 (binding: P = 131.25, D = 75).
	 */
	private MAEQPSolver pricing(double tinyConvexTerm) throws Exception {
		MAEQPSolver qp = new MAEQPSolver(2, 2, 1, 1, 1, 1, 1, 100, -10);
		String[] t = { "t0", "t1" };
		qp.createArrayVariable("P", 0, 2, new double[] { 50, 50 }, new double[] { 150, 150 }, 0, 1, t, false, false);
		qp.createArrayVariable("D", 0, 2, null, null, 1, 1, t, true, false);
		qp.setColumnsInModel(true);
		qp.createArrayConstraint("dmd", 0, 2, new double[] { 180, 180 }, 0, 0, 1, t);
		qp.addVariablesToConstraints(new int[] { 0, 0, 1, 1 }, new int[] { 2, 0, 3, 1 }, new double[] { 1, 0.8, 1, 0.8 });
		qp.createConstraint("cap", 0, 150, 1, 1);
		qp.addVariableToConstraint(2, 2, 1);
		qp.addVariableToConstraint(2, 3, 1);
		qp.addNZsToModel();
		qp.createPriceExpression(0, 2);
		qp.createDmdVarExpression(0, 2);
		for (int i = 0; i < 2; i++) {
			qp.addDemandToNumExprSubstout(0, i, i, 100, -80, 1, 2 + i, 100, 20, 0, null, null, 1);
		}
		qp.buildPriceDemandObjective(new double[] { 1 }, new double[][] { { 100, 100 } }, new double[] { 100 });
		if (tinyConvexTerm != 0) {
			// + tiny * D0^2 makes the maximised objective slightly non-concave
			qp.addVariablesToNumExpr(0, 2, 0, true, 0);
			qp.addVariablesToNumExpr(0, 2, 2, true, 0);
			qp.addVariablesToNumExpr(0, 0, 2, false, tinyConvexTerm);
			qp.buildObjective(0, 0);
		}
		qp.setObjective(true, "pricing");
		return qp;
	}

	@Test
	public void pricingQp() throws Exception {
		MAEQPSolver qp = pricing(0);
		Map status = qp.solveQP(false, "g1");
		assertEquals(true, status.get("SOLUTION"));
		assertEquals("Optimal", status.get("SOLUTION_MESSAGE"));
		assertEquals(0.0, status.get("MODEL_MIP_GAP_PER"));
		assertEquals(4, status.get("COLS"));
		assertEquals(3, status.get("ROWS"));
		assertArrayEquals(new double[] { 131.25, 131.25, 75, 75 }, qp.getVariablesValues(), 1e-4);
		assertArrayEquals(new double[] { 75 }, qp.getSolution(new int[] { 3 }), 1e-4);
		assertEquals(2 * 111.25 * 75, qp.getObjectiveValue(), 1e-3);
		// d objective / d capacity = 17.5; the demand rows price a unit of demand at -17.5
		assertArrayEquals(new double[] { -17.5, -17.5, 17.5 }, qp.getDualValues(0, 3), 1e-3);
		assertArrayEquals(new double[] { 0, 0, 0, 0 }, qp.getReducedCosts(0, 4), 1e-3);
		qp.destroy();
	}

	/** Capacity raised by 10 to 160, still binding: D = 80 and P = 125 in each interval. */
	@Test
	public void raisedCapacityIsSolvedAtTheNewBound() throws Exception {
		MAEQPSolver qp = pricing(0);
		qp.increaseConstraintRhs(qp.getConstraintStartIndex(1, 0), 10);
		Map status = qp.solveQP(false, "g3");
		assertEquals(true, status.get("SOLUTION"));
		assertArrayEquals(new double[] { 125, 125, 80, 80 }, qp.getVariablesValues(), 1e-4);
		qp.destroy();
	}

	/** CPLEX error 5002 on a non-concave objective: the diagonal is perturbed until it solves. */
	@Test
	public void nonConcaveObjectiveIsPerturbed() throws Exception {
		MAEQPSolver qp = pricing(1e-6);
		Map status = qp.solveQP(false, "g2");
		assertEquals(true, status.get("SOLUTION"));
		assertArrayEquals(new double[] { 131.25, 131.25, 75, 75 }, qp.getVariablesValues(), 1e-2);
		qp.destroy();
	}
}
