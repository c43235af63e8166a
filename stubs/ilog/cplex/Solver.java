// Stand-in for the CPLEX Java API (ilog.cplex), written for this project: the bridge that hands a
// model to ojAlgo (LP, convex QP, MIP/MIQP) and works out convexity, duals, IIS and feasOpt.
package ilog.cplex;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.EigenvalueDecomposition;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;
import org.ojalgo.optimisation.integer.IntegerStrategy;
import org.ojalgo.type.context.NumberContext;

final class Solver {
	static final double INF = 1e20, TOL = 1e-6, WIDE = 1e6;
	final IloCplex c;
	final List<Var> vars;
	final List<Rng> rows;
	final Obj obj;
	final boolean max, mip;
	final HashMap<Var, Integer> at = new HashMap<>();
	IloCplex.Status status = IloCplex.Status.Unknown;
	IloCplex.CplexStatus cplexStatus = IloCplex.CplexStatus.Unknown;
	Map<Var, Double> x;
	double objValue;
	private Map<Rng, Double> duals;
	private Map<Var, Double> reducedCosts;
	private ExpressionsBasedModel m;
	private Optimisation.Options options;
	private final List<Variable> elastic = new ArrayList<>();
	/** Variable bounds beyond this are left out of the build: ojAlgo rounds its solution to their scale. */
	private double open = INF;

	Solver(IloCplex c) {
		this.c = c;
		rows = c.rows();
		vars = c.vars();
		obj = c.obj;
		max = obj != null && obj.sense == IloObjectiveSense.Maximize;
		for (Var v : vars) {
			at.put(v, at.size());
		}
		mip = c.isMIP();
	}

	/**
	 * Builds the ojAlgo model of rows rs (with the objective if asked), leaving the bounds of
	 * free variables open; relax maps a row to the furthest its lower and upper bound may move
	 * (NaN: fixed), through an elastic variable per side.
	 */
	private void build(List<Rng> rs, boolean objective, boolean relaxInt, Set<Var> free,
			Map<Rng, double[]> relax, boolean weighElastic) throws IloException {
		Optimisation.Options o = options = new Optimisation.Options();
		double tl = c.getParam(IloCplex.DoubleParam.TiLim);
		if (tl < 1e9) {
			o.time_abort = (long) (tl * 1000);
		}
		double gap = Math.max(c.getParam(IloCplex.DoubleParam.EpGap), 1e-12);
		// ojAlgo takes the MIP gap as a whole number of significant digits, so EpGap is rounded
		// here: 0.05 gives ceil(1.3) = 2 digits, for example. CPLEX applies EpGap directly as a
		// relative tolerance.
		o.integer(IntegerStrategy.DEFAULT.withGapTolerance(NumberContext.of((int) Math.max(1, Math.ceil(-Math.log10(gap))))));
		m = new ExpressionsBasedModel(o);
		elastic.clear();
		for (Var v : vars) {
			Variable w = m.addVariable("x" + m.countVariables());
			boolean bool = v.type == IloNumVarType.Bool;
			if (!free.contains(v)) {
				double lb = bool ? Math.max(0, v.lb) : v.lb, ub = bool ? Math.min(1, v.ub) : v.ub;
				if (lb > -open) {
					w.lower(lb);
				}
				if (ub < open) {
					w.upper(ub);
				}
			}
			if (v.isInt() && !relaxInt) {
				w.integer(true);
			}
		}
		for (Rng r : rs) {
			if (!r.e.quad.isEmpty()) {
				// This stub rejects any quadratic row, while CPLEX solves convex quadratically
				// constrained models.
				throw new IloException("CPLEX Error 1017: quadratic constraints are not supported by this stand-in");
			}
			double[] rx = relax == null ? null : relax.get(r);
			if (rx == null) {
				row(r, r.lb, r.ub, Double.NaN);
			} else {
				row(r, r.lb, Double.NaN, rx[0]);
				row(r, Double.NaN, r.ub, rx[1]);
			}
		}
		for (Variable s : elastic) {
			s.lower(0);
			if (weighElastic) {
				s.weight(1);
			}
		}
		if (objective && obj != null) {
			convexity();
			Expression ob = m.addExpression("objective").weight(1);
			for (Map.Entry<Var, double[]> t : obj.e.lin.entrySet()) {
				ob.add(at.get(t.getKey()).intValue(), t.getValue()[0]);
			}
			for (Map.Entry<Lq.Pair, double[]> t : obj.e.quad.entrySet()) {
				ob.add(at.get(t.getKey().u()).intValue(), at.get(t.getKey().v()).intValue(), t.getValue()[0]);
			}
		}
	}

	/** One row lb <= expr <= ub (NaN: no such side); limit: the furthest the finite side may move. */
	private void row(Rng r, double lb, double ub, double limit) {
		boolean lo = !Double.isNaN(lb) && lb > -INF, up = !Double.isNaN(ub) && ub < INF;
		if (!lo && !up) {
			return;
		}
		Expression ex = m.addExpression("r" + m.countExpressions());
		for (Map.Entry<Var, double[]> t : r.e.lin.entrySet()) {
			ex.add(at.get(t.getKey()).intValue(), t.getValue()[0]);
		}
		if (lo) {
			ex.lower(lb - r.e.k);
		}
		if (up) {
			ex.upper(ub - r.e.k);
		}
		if (lo && !up && limit < lb || up && !lo && limit > ub) {
			Variable s = m.addVariable("s" + m.countVariables());
			if (Math.abs(limit) < INF) {
				s.upper(Math.abs(limit - (lo ? lb : ub)));
			}
			ex.set(s, lo ? 1 : -1);
			elastic.add(s);
		}
	}

	/** A quadratic objective must be convex (minimise) or concave (maximise): CPLEX error 5002. */
	private void convexity() throws IloException {
		Map<Var, Var> root = new HashMap<>();
		for (Lq.Pair p : obj.e.quad.keySet()) {
			Var a = find(root, p.u()), b = find(root, p.v());
			if (a != b) {
				root.put(a, b);
			}
		}
		Map<Var, List<Var>> parts = new HashMap<>();
		for (Var v : root.keySet()) {
			parts.computeIfAbsent(find(root, v), k -> new ArrayList<>()).add(v);
		}
		for (List<Var> part : parts.values()) {
			Map<Var, Integer> ix = new HashMap<>();
			for (Var v : part) {
				ix.put(v, ix.size());
			}
			DoubleMatrix2D h = new DenseDoubleMatrix2D(part.size(), part.size());
			double big = 0;
			for (Map.Entry<Lq.Pair, double[]> t : obj.e.quad.entrySet()) {
				Integer i = ix.get(t.getKey().u()), j = ix.get(t.getKey().v());
				if (i != null) {
					double q = (max ? -1 : 1) * t.getValue()[0];
					h.setQuick(i, j, h.getQuick(i, j) + (i.equals(j) ? q : q / 2));
					h.setQuick(j, i, i.equals(j) ? h.getQuick(i, i) : h.getQuick(i, j));
					big = Math.max(big, Math.abs(q));
				}
			}
			double[] ev = new EigenvalueDecomposition(h).getRealEigenvalues().toArray();
			for (double e : ev) {
				if (e < -1e-10 * Math.max(1, big)) {
					throw new IloException("CPLEX Error  5002: objective is not " + (max ? "concave" : "convex")
							+ " (Q has eigenvalue " + (max ? -e : e) + ")");
				}
			}
		}
	}

	private static Var find(Map<Var, Var> root, Var v) {
		Var r = root.computeIfAbsent(v, k -> k);
		while (r != root.get(r)) {
			r = root.get(r);
		}
		return r;
	}

	/** Runs ojAlgo on the built model, stopping early when the aborter is set. */
	private Optimisation.Result run(boolean maximise, IloCplex.Aborter ab) throws IloException {
		ExpressionsBasedModel model = m;
		CompletableFuture<Optimisation.Result> f = CompletableFuture.supplyAsync(
				() -> maximise ? model.maximise() : model.minimise(), task -> {
					Thread t = new Thread(task, "ojAlgo solve");
					t.setDaemon(true);
					t.start();
				});
		while (true) {
			if (ab != null && ab.isAborted()) {
				// ojAlgo reads its limits while it runs: this stops it at its next check
				options.time_abort = 1;
				options.iterations_abort = 0;
				try {
					f.get(10, TimeUnit.SECONDS);
				} catch (Exception e) {
					// stopped or not, the solve is abandoned
				}
				return null;
			}
			try {
				return f.get(20, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				// still running
			} catch (ExecutionException e) {
				if (e.getCause() instanceof NumberFormatException) {
					// ojAlgo fails this way when the objective runs off to infinity
					return Optimisation.Result.of(Optimisation.State.UNBOUNDED, new double[0]);
				}
				throw new IloException("CPLEX Error 1001: solve failed: " + e.getCause());
			} catch (InterruptedException e) {
				throw new IloException("CPLEX Error 1001: solve failed: " + e.getCause());
			}
		}
	}

	private static boolean found(Optimisation.Result r) {
		return r != null && r.getState().isFeasible();
	}

	boolean solve(IloCplex.Aborter ab) throws IloException {
		long t0 = System.nanoTime();
		open = WIDE;
		build(rows, true, false, Set.of(), null, false);
		open = INF;
		Optimisation.Result r = emptyRowViolated(rows) ? Optimisation.Result.of(Optimisation.State.INFEASIBLE) : run(max, ab);
		if (r != null && r.getState() != Optimisation.State.INFEASIBLE && !(found(r) && withinBounds(valuesOf(r)))) {
			// without its wide bounds the model is open or its optimum breaks one of them: solve it whole
			build(rows, true, false, Set.of(), null, false);
			r = run(max, ab);
		}
		take(r);
		if (c.out != null) {
			c.out.printf("ojAlgo stand-in: %d columns, %d rows, %s%s, status %s, objective %s, %.3f s%n", vars.size(),
					rows.size(), mip ? "MIP" : "continuous", obj != null && !obj.e.quad.isEmpty() ? " QP" : "",
					cplexStatus, x == null ? "-" : objValue, (System.nanoTime() - t0) / 1e9);
		}
		return x != null;
	}

	private void take(Optimisation.Result r) {
		x = null;
		if (r == null) {
			status = IloCplex.Status.Unknown;
			cplexStatus = IloCplex.CplexStatus.AbortUser;
			return;
		}
		Optimisation.State s = r.getState();
		if (s == Optimisation.State.UNBOUNDED) {
			status = IloCplex.Status.Unbounded;
			cplexStatus = IloCplex.CplexStatus.Unbounded;
			return;
		} else if (s.isOptimal()) {
			status = IloCplex.Status.Optimal;
			cplexStatus = IloCplex.CplexStatus.Optimal;
		} else if (s.isFeasible()) {
			status = IloCplex.Status.Feasible;
			cplexStatus = IloCplex.CplexStatus.Feasible;
		} else if (s == Optimisation.State.INFEASIBLE) {
			status = IloCplex.Status.Infeasible;
			cplexStatus = IloCplex.CplexStatus.Infeasible;
		} else {
			status = IloCplex.Status.Error;
			cplexStatus = IloCplex.CplexStatus.Unknown;
		}
		if (s.isFeasible()) {
			x = valuesOf(r);
			objValue = obj == null ? 0 : obj.e.eval(x);
		}
	}

	/** 0 unless a MIP stopped before its optimum; then measured against the LP relaxation. */
	double gap() throws IloException {
		// A MIP reported Optimal always gives 0 here. CPLEX reports the gap left at termination,
		// which can be positive but within EpGap.
		if (!mip || x == null || status == IloCplex.Status.Optimal) {
			return 0;
		}
		// The bound is the plain LP relaxation, solved again from scratch. CPLEX instead measures
		// against the best node bound from its search, so the gap here can come out larger.
		build(rows, true, true, Set.of(), null, false);
		Optimisation.Result r = run(max, null);
		double bound = found(r) ? obj.e.eval(valuesOf(r)) : objValue;
		return Math.abs(bound - objValue) / (1e-10 + Math.abs(objValue));
	}

	private boolean withinBounds(Map<Var, Double> v) {
		for (Var w : vars) {
			if (v.get(w) < w.lb - TOL * (1 + Math.abs(w.lb)) || v.get(w) > w.ub + TOL * (1 + Math.abs(w.ub))) {
				return false;
			}
		}
		return true;
	}

	private Map<Var, Double> valuesOf(Optimisation.Result r) {
		Map<Var, Double> v = new HashMap<>();
		for (int i = 0; i < vars.size(); i++) {
			v.put(vars.get(i), r.doubleValue(i));
		}
		return v;
	}

	Map<Rng, Double> duals() throws IloException {
		if (duals == null) {
			kkt();
		}
		return duals;
	}

	Map<Var, Double> reducedCosts() throws IloException {
		if (reducedCosts == null) {
			kkt();
		}
		return reducedCosts;
	}

	/**
	 * Duals y (d objective / d rhs) and reduced costs d = g - A'y of a continuous optimum, g the
	 * objective gradient: y solves g = A'y on the columns strictly inside their bounds, with y
	 * zero on rows that are not tight (least squares, for degenerate points).
	 */
	private void kkt() throws IloException {
		if (mip) {
			throw new IloException("CPLEX Error 1017: duals are not available for a MIP");
		}
		Map<Var, Double> g = new HashMap<>();
		if (obj != null) {
			for (Map.Entry<Var, double[]> t : obj.e.lin.entrySet()) {
				g.merge(t.getKey(), t.getValue()[0], Double::sum);
			}
			for (Map.Entry<Lq.Pair, double[]> t : obj.e.quad.entrySet()) {
				Var u = t.getKey().u(), v = t.getKey().v();
				double q = t.getValue()[0];
				g.merge(u, q * x.get(v), Double::sum);
				g.merge(v, q * x.get(u), Double::sum);
			}
		}
		List<Rng> tight = new ArrayList<>();
		for (Rng r : rows) {
			double a = r.e.eval(x);
			if (Math.abs(a - r.lb) <= TOL * (1 + Math.abs(r.lb)) || Math.abs(a - r.ub) <= TOL * (1 + Math.abs(r.ub))) {
				tight.add(r);
			}
		}
		List<Var> inner = new ArrayList<>();
		for (Var v : vars) {
			double xv = x.get(v);
			if (xv - v.lb > TOL * (1 + Math.abs(v.lb)) && v.ub - xv > TOL * (1 + Math.abs(v.ub))) {
				inner.add(v);
			}
		}
		// Here the duals are fitted from the tight rows and interior columns. CPLEX reads them
		// from its optimal basis, so at a degenerate optimum the two can differ.
		double[] y = leastSquares(tight, inner, g);
		duals = new HashMap<>();
		for (int i = 0; i < y.length; i++) {
			duals.put(tight.get(i), y[i]);
		}
		reducedCosts = new HashMap<>();
		for (Var v : vars) {
			reducedCosts.put(v, g.getOrDefault(v, 0.0));
		}
		for (int i = 0; i < y.length; i++) {
			for (Map.Entry<Var, double[]> t : tight.get(i).e.lin.entrySet()) {
				reducedCosts.merge(t.getKey(), -y[i] * t.getValue()[0], Double::sum);
			}
		}
	}

	/** CGLS for min |A y - g| over the inner columns, A[v][r] the coefficient of v in row r. */
	private static double[] leastSquares(List<Rng> rs, List<Var> inner, Map<Var, Double> g) {
		Map<Var, Integer> ix = new HashMap<>();
		for (Var v : inner) {
			ix.put(v, ix.size());
		}
		int n = rs.size();
		double[] y = new double[n], res = new double[inner.size()];
		for (Var v : inner) {
			res[ix.get(v)] = g.getOrDefault(v, 0.0);
		}
		double[] s = atr(rs, ix, res), p = s.clone();
		double gamma = dot(s, s), stop = 1e-24 * Math.max(gamma, 1e-300);
		for (int it = 0; it < 2 * (n + inner.size()) + 50 && gamma > stop; it++) {
			double[] q = new double[inner.size()];
			for (int i = 0; i < n; i++) {
				for (Map.Entry<Var, double[]> t : rs.get(i).e.lin.entrySet()) {
					Integer j = ix.get(t.getKey());
					if (j != null) {
						q[j] += t.getValue()[0] * p[i];
					}
				}
			}
			double qq = dot(q, q);
			if (qq == 0) {
				break;
			}
			double alpha = gamma / qq;
			for (int i = 0; i < n; i++) {
				y[i] += alpha * p[i];
			}
			for (int j = 0; j < q.length; j++) {
				res[j] -= alpha * q[j];
			}
			s = atr(rs, ix, res);
			double next = dot(s, s);
			for (int i = 0; i < n; i++) {
				p[i] = s[i] + next / gamma * p[i];
			}
			gamma = next;
		}
		return y;
	}

	private static double[] atr(List<Rng> rs, Map<Var, Integer> ix, double[] r) {
		double[] s = new double[rs.size()];
		for (int i = 0; i < s.length; i++) {
			for (Map.Entry<Var, double[]> t : rs.get(i).e.lin.entrySet()) {
				Integer j = ix.get(t.getKey());
				if (j != null) {
					s[i] += t.getValue()[0] * r[j];
				}
			}
		}
		return s;
	}

	private static double dot(double[] a, double[] b) {
		double d = 0;
		for (int i = 0; i < a.length; i++) {
			d += a[i] * b[i];
		}
		return d;
	}

	private boolean feasible(List<Rng> rs, Set<Var> free, IloCplex.Aborter ab) throws IloException {
		build(rs, false, true, free, null, false);
		return !emptyRowViolated(rs) && found(run(false, ab));
	}

	/** A row without variables that its bounds exclude (ojAlgo drops such rows). */
	private static boolean emptyRowViolated(List<Rng> rs) {
		for (Rng r : rs) {
			if (r.e.lin.isEmpty() && (r.lb - r.e.k > TOL || r.ub - r.e.k < -TOL)) {
				return true;
			}
		}
		return false;
	}

	/** Deletion filter: drop each row, then each variable's bounds, that the infeasibility does not need. */
	IloCplex.IIS iis() throws IloException {
		List<Rng> keep = new ArrayList<>(rows);
		Set<Var> free = new HashSet<>();
		if (feasible(keep, free, null)) {
			throw new IloException("CPLEX Error 1254: the model is feasible, it has no IIS");
		}
		for (Rng r : rows) {
			keep.remove(r);
			if (feasible(keep, free, null)) {
				keep.add(r);
			}
		}
		List<IloNumVar> iv = new ArrayList<>();
		for (Var v : vars) {
			if (v.lb > -INF || v.ub < INF) {
				free.add(v);
				if (feasible(keep, free, null)) {
					free.remove(v);
					iv.add(v);
				}
			}
		}
		IloCplex.IIS.Status[] vs = new IloCplex.IIS.Status[iv.size()], cs = new IloCplex.IIS.Status[keep.size()];
		for (int i = 0; i < vs.length; i++) {
			vs[i] = side(((Var) iv.get(i)).lb, ((Var) iv.get(i)).ub);
		}
		List<Rng> ordered = new ArrayList<>(rows);
		ordered.retainAll(keep);
		for (int i = 0; i < cs.length; i++) {
			cs[i] = side(ordered.get(i).lb, ordered.get(i).ub);
		}
		return new IloCplex.IIS(iv.toArray(new IloNumVar[0]), vs, ordered.toArray(new IloConstraint[0]), cs);
	}

	/**
	 * The status reflects which bounds are finite, not which bound the conflict actually needs. A
	 * row or column with two finite bounds is therefore reported as Both, whereas CPLEX names the
	 * side that takes part.
	 */
	private static IloCplex.IIS.Status side(double lb, double ub) {
		return lb > -INF && ub < INF ? IloCplex.IIS.Status.Both : lb > -INF ? IloCplex.IIS.Status.Lower : IloCplex.IIS.Status.Upper;
	}

	boolean feasOpt(IloRange[] rngs, double[] lb, double[] ub, boolean optimise, IloCplex.Aborter ab) throws IloException {
		Map<Rng, double[]> relax = new HashMap<>();
		for (int i = 0; i < rngs.length; i++) {
			relax.put((Rng) rngs[i], new double[] { lb[i], ub[i] });
		}
		build(rows, false, false, Set.of(), relax, true);
		List<Variable> s = new ArrayList<>(elastic);
		Optimisation.Result r = run(false, ab);
		if (found(r) && optimise && obj != null) {
			double least = 0;
			for (Variable v : s) {
				least += r.doubleValue(m.indexOf(v));
			}
			build(rows, true, false, Set.of(), relax, false);
			Expression cap = m.addExpression("relaxation");
			for (Variable v : elastic) {
				cap.set(v, 1);
			}
			cap.upper(least + TOL * (1 + least));
			r = run(max, ab);
		}
		take(r);
		if (x == null) {
			return false;
		}
		// only relaxable sides can be violated by the relaxed solution
		for (int i = 0; i < rngs.length; i++) {
			Rng g = (Rng) rngs[i];
			double a = g.e.eval(x);
			lb[i] = a < g.lb - TOL * (1 + Math.abs(g.lb)) ? a : g.lb;
			ub[i] = a > g.ub + TOL * (1 + Math.abs(g.ub)) ? a : g.ub;
		}
		return true;
	}
}
