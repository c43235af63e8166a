/*
 * Exercises the MIQP solver end to end. Models are an objective part and a constraint part, given
 * in list or array form and wrapped in a model. The model is solved under process options, and an
 * output object then carries the status, solution, slacks and duals. Beyond the one-call solve,
 * the tests cover the setter path (model, options, then solve or solveCallBack), writing and
 * reloading a model file, the conflict report for an infeasible model, a feasOpt relaxation report
 * on a raw CPLEX model, and aborting a solve from another thread.
 */
package com.midedor.mae.optimization.miqpopt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class MAEMIQPSolverTest {

	private static ArrayList<Object> list(Object... v) {
		return new ArrayList<>(Arrays.asList(v));
	}

	/** List form; names equal in xnm share one variable; sense codes 0 =, 1 <=, 2 >=. */
	private static MAEMIQPModel model(List<String> names, int type, List<Double> xcf, int objsense, int distinct,
			List<Integer> ar, List<Integer> ac, List<Double> aa, List<Integer> csn, List<Double> rhs) {
		// Every variable gets bounds [0, 100] and the same type code. Every constraint gets the
		// name c1, c2, ... and a relax value of 1.0, which lets the tests match conflict strings
		// by name.
		int n = names.size(), m = csn.size();
		ArrayList<Object> lb = new ArrayList<>(), ub = new ArrayList<>(), tp = new ArrayList<>(), cnm = new ArrayList<>(),
				relx = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			lb.add(0.0);
			ub.add(100.0);
			tp.add(type);
		}
		for (int i = 0; i < m; i++) {
			cnm.add("c" + (i + 1));
			relx.add(1.0);
		}
		MAEMIQPObjFun obj = new MAEMIQPObjFun();
		obj.setObjFun(n, lb, ub, tp, new ArrayList<>(xcf), new ArrayList<>(names), objsense, distinct);
		MAEMIQPConFun con = new MAEMIQPConFun();
		con.setConFun(m, new ArrayList<>(aa), new ArrayList<>(ar), new ArrayList<>(ac), new ArrayList<>(csn), relx,
				new ArrayList<>(rhs), cnm);
		MAEMIQPModel model = new MAEMIQPModel();
		model.setMAEMIQPModel(obj, con);
		return model;
	}

	private static MAEMIQPProcessOptions options(boolean load, String file) {
		MAEMIQPProcessOptions o = new MAEMIQPProcessOptions();
		// With load true the file is the model to read. With load false and a file given, the flag
		// after the null is also true, which the first test relies on to write out the model it
		// later reads back.
		o.MAEMIQPProcessOptions(60, 1e-4, 0, false, load, file, null, !load && file != null, file, false, null, 0, false);
		return o;
	}

	/** max 3x + 2y (x written twice), x + y <= 4, x + 3y <= 6: x = 4, y = 0. */
	private static MAEMIQPModel lp() {
		// x is listed twice with coefficients 2 and 1, so its objective coefficient is 3. Row 1
		// uses the second x entry (column 2) with 1 and y with 3, giving x + 3y <= 6.
		return model(Arrays.asList("x", "y", "x"), 1, Arrays.asList(2.0, 2.0, 1.0), 0, 2, Arrays.asList(0, 0, 1, 1),
				Arrays.asList(0, 1, 2, 1), Arrays.asList(1.0, 1.0, 1.0, 3.0), Arrays.asList(1, 1), Arrays.asList(4.0, 6.0));
	}

	@Test
	public void lpWithDualsAndModelFile() throws Exception {
		File f = File.createTempFile("miqp", ".lp");
		f.deleteOnExit();
		MAEMIQPOutput out = new MAEMIQPSolver().solve(lp(), options(false, f.getPath()));
		assertEquals("Optimal", out.getOptStatus());
		assertFalse(out.getProblemIsMIP());
		assertArrayEquals(new int[] { 0, 1, 0 }, out.getDisvarIndex());
		assertArrayEquals(new double[] { 4, 0 }, out.getX(), 1e-6);
		assertEquals(12, out.getY(), 1e-6);
		// At (4, 0) the first row is tight and the second has slack 6 - 4 = 2. The duals are 3 for
		// the tight row and 0 for the slack one, which leaves y a reduced cost of 2 - 3 = -1.
		assertArrayEquals(new double[] { 0, 2 }, out.getS(), 1e-6);
		assertArrayEquals(new double[] { 3, 0 }, out.getxDual(), 1e-6);
		// the exported model reads back and solves the same
		MAEMIQPOutput again = new MAEMIQPSolver().solve(null, options(true, f.getPath()));
		assertEquals(12, again.getY(), 1e-6);
	}

	@Test
	public void integerModels() throws Exception {
		// max x + y, 2x + 2y <= 5, integers: 2 (the LP relaxation gives 2.5)
		MAEMIQPOutput mip = new MAEMIQPSolver().solve(model(Arrays.asList("x", "y"), 0, Arrays.asList(1.0, 1.0), 0, 2,
				Arrays.asList(0, 0), Arrays.asList(0, 1), Arrays.asList(2.0, 2.0), Arrays.asList(1), Arrays.asList(5.0)),
				options(false, null));
		assertEquals("Optimal", mip.getOptStatus());
		assertTrue(mip.getProblemIsMIP());
		assertEquals(2, mip.getY(), 1e-6);
		assertEquals(0, mip.getX()[0] % 1, 1e-6);

		// array form with Q: min (x - 1.3)^2 + (y - 2.6)^2 - 8.45, x + y <= 3, integers: (1, 2)
		MAEMIQPObjFun obj = new MAEMIQPObjFun();
		// Diagonal Q entries of 1 stand for x^2 and y^2 themselves. At (1, 2) the objective is 1 +
		// 4 - 2.6 - 10.4 = -8.0, which equals 0.09 + 0.36 - 8.45.
		obj.setObjFun(2, new double[] { 0, 0 }, new double[] { 10, 10 }, new int[] { 0, 0 }, new double[] { -2.6, -5.2 },
				new double[] { 1, 1 }, new int[] { 0, 1 }, new int[] { 0, 1 }, 1);
		MAEMIQPConFun con = new MAEMIQPConFun();
		con.setConFun(1, new double[] { 1, 1 }, new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 1 }, new double[] { 3 },
				new String[] { "k" });
		MAEMIQPModel model = new MAEMIQPModel();
		model.setMAEMIQPModel(obj, con);
		MAEMIQPSolver s = new MAEMIQPSolver();
		// The model and options are set before solveCallBack, and its result is read through
		// getMAEMIQPOutput.
		s.setMAEMIQPModel(model);
		s.setMAEMIQPProcessOptions(options(false, null));
		s.solveCallBack();
		MAEMIQPOutput miqp = s.getMAEMIQPOutput();
		assertTrue(miqp.getProblemIsQP() && miqp.getProblemIsMIP());
		assertArrayEquals(new double[] { 1, 2 }, miqp.getX(), 1e-6);
		assertEquals(-8.0, miqp.getY(), 1e-6);
	}

	@Test
	public void infeasibleAndUnbounded() throws Exception {
		// x + y >= 10, x <= 3, y <= 4, x - y <= 100: the first three are the IIS
		MAEMIQPSolver s = new MAEMIQPSolver();
		// The rows are x + y >= 10, x <= 3, y <= 4 and x - y <= 100. The middle two allow at most
		// 3 + 4 = 7, while the variables' own [0, 100] bounds take no part.
		MAEMIQPOutput out = s.solve(model(Arrays.asList("x", "y"), 1, Arrays.asList(1.0, 1.0), 1, 2,
				Arrays.asList(0, 0, 1, 2, 3, 3), Arrays.asList(0, 1, 0, 1, 0, 1), Arrays.asList(1.0, 1.0, 1.0, 1.0, 1.0, -1.0),
				Arrays.asList(2, 1, 1, 1), Arrays.asList(10.0, 3.0, 4.0, 100.0)), options(false, null));
		assertEquals("Infeasible", out.getOptStatus());
		assertFalse(out.getHasSolution());
		String[] iis = s.getMAEMIQPIISOutput().getConIISString();
		assertEquals(3, iis.length);
		for (int i = 0; i < 3; i++) {
			assertTrue(iis[i], iis[i].startsWith("c" + (i + 1) + ":"));
		}
		assertEquals(0, s.getMAEMIQPIISOutput().getVarIISString().length);

		// max x, x >= 1, x unbounded above
		MAEMIQPObjFun obj = new MAEMIQPObjFun();
		// An upper bound of 1e25 is expected to leave x unbounded above, so maximising x reports
		// Unbounded.
		obj.setObjFun(1, list(0.0), list(1e25), list(1), list(1.0), list("x"), 0, 1);
		MAEMIQPConFun con = new MAEMIQPConFun();
		con.setConFun(1, list(1.0), list(0), list(0), list(2), list(1.0), list(1.0), list("c1"));
		MAEMIQPModel m = new MAEMIQPModel();
		m.setMAEMIQPModel(obj, con);
		out = new MAEMIQPSolver().solve(m, options(false, null));
		assertEquals("Unbounded", out.getOptStatus());
		assertFalse(out.getHasSolution());
	}

	/** feasOpt relaxes only what may move: y <= 4 may go to 8, and moves to 7. */
	@Test
	public void infeasibilityReport() throws Exception {
		IloCplex cplex = new IloCplex();
		IloNumVar x = cplex.numVar(0, 100, "x"), y = cplex.numVar(0, 100, "y");
		IloRange[] rng = { cplex.addGe(cplex.sum(x, y), 10, "c1"), cplex.addLe(x, 3, "c2"), cplex.addLe(y, 4, "c3") };
		cplex.addMinimize(cplex.sum(x, y));
		// The helper gets constraint IDs 1 to 3 keyed by name. Its report is then looked up both
		// by these IDs and by the names.
		HashMap<String, Integer> ids = new HashMap<>();
		for (int i = 0; i < 3; i++) {
			ids.put("c" + (i + 1), i + 1);
		}
		MAEInfeasibilityReportHelper h = new MAEInfeasibilityReportHelper();
		assertTrue(h.getInfeasibilityStatus(cplex, rng, list(1.0, 1.0, 2.0), list(2, 1, 1), ids));
		assertTrue(h.isProblemRelaxed());
		MAEInfeasibilityInfo c3 = (MAEInfeasibilityInfo) h.getInfeasibilityReport().getconstIDRelaxMap().get(3);
		assertTrue(c3.isRelaxed());
		// With x <= 3 kept, x + y >= 10 needs y >= 7, so c3 moves from 4 to 7 while c1 and c2
		// stay.
		assertEquals(7, c3.getRelaxationValue(), 1e-6);
		assertFalse(((MAEInfeasibilityInfo) h.getInfeasibilityReport().getconstRelaxMap().get("c1")).isRelaxed());
		assertFalse(((MAEInfeasibilityInfo) h.getInfeasibilityReport().getconstRelaxMap().get("c2")).isRelaxed());
	}

	/** A hard 0-1 market-split model, stopped from another thread. */
	@Test(timeout = 60000)
	public void abortStopsSolve() throws Exception {
		int n = 40;
		// The fixed seed gives the same three rows of coefficients from 0 to 99 on every run. Each
		// equality row asks for half its coefficient sum (integer division), and the objective is
		// zero.
		Random r = new Random(1);
		List<String> names = new ArrayList<>();
		List<Integer> ar = new ArrayList<>(), ac = new ArrayList<>(), csn = new ArrayList<>();
		List<Double> aa = new ArrayList<>(), rhs = new ArrayList<>(), xcf = new ArrayList<>();
		for (int j = 0; j < n; j++) {
			names.add("b" + j);
			xcf.add(0.0);
		}
		for (int k = 0; k < 3; k++) {
			int sum = 0;
			for (int j = 0; j < n; j++) {
				int c = r.nextInt(100);
				sum += c;
				ar.add(k);
				ac.add(j);
				aa.add((double) c);
			}
			csn.add(0);
			rhs.add((double) (sum / 2));
		}
		MAEMIQPSolver s = new MAEMIQPSolver();
		s.setMAEMIQPModelL(model(names, 2, xcf, 1, n, ar, ac, aa, csn, rhs));
		s.setMAEMIQPProcessOptions(options(false, null));
		// The one-element array lets the lambda pass an exception back to the test thread.
		Exception[] failed = { null };
		Thread t = new Thread(() -> {
			try {
				s.solve();
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		t.start();
		// Abort is requested again every 5 ms until the worker ends, so the test does not depend
		// on when the solve starts. The 60 s timeout bounds the loop.
		while (t.isAlive()) {
			s.abortOptimization();
			t.join(5);
		}
		assertNull(failed[0]);
		MAEMIQPOutput out = s.getMAEMIQPOutput();
		assertEquals("AbortUser", out.getSolStatusMessage());
		assertFalse(out.getHasSolution());
	}
}
