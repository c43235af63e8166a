// Stand-in for the CPLEX Java API (ilog.cplex.IloCplex), written for this project: only the members
// its code calls. It builds the model itself and hands the solving to ojAlgo (see Solver).
package ilog.cplex;

import ilog.concert.IloAddable;
import ilog.concert.IloColumnArray;
import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A model (variables are free-standing objects, so one IloCplex may use variables made by
 * another) and its solver. Bounds of magnitude 1e20 or more are infinite.
 */
public class IloCplex implements IloMPModeler {
	final LinkedHashSet<Rng> ranges = new LinkedHashSet<>();
	final ArrayList<Mat> mats = new ArrayList<>();
	Obj obj;
	Solver sol;
	private final Map<Object, Object> params = new HashMap<>();
	PrintStream out = System.out;
	private Aborter aborter;

	public IloCplex() throws IloException {
	}

	/** A licence check: the stand-in holds no licence and accepts no key. */
	public static void registerLicense(String license, int signature) throws IloException {
		throw new IloException("registerLicense: this CPLEX stand-in takes no licence key");
	}

	// ---- modelling ----

	public IloNumExpr numExpr() {
		return new Lq();
	}

	public IloNumExpr constant(double value) throws IloException {
		return new Node(Node.CONST, null, null, value);
	}

	public IloNumVar numVar(double lb, double ub, IloNumVarType type, String name) {
		return new Var(lb, ub, type, name);
	}

	public IloNumVar numVar(double lb, double ub, String name) {
		return new Var(lb, ub, IloNumVarType.Float, name);
	}

	public IloNumVar[] numVarArray(int n, double[] lb, double[] ub, IloNumVarType[] type) {
		IloNumVar[] v = new IloNumVar[n];
		for (int i = 0; i < n; i++) {
			v[i] = new Var(lb[i], ub[i], type[i], null);
		}
		return v;
	}

	public IloNumVar[] numVarArray(int n, double lb, double ub) {
		return numVarArray(n, lb, ub, (String[]) null);
	}

	public IloNumVar[] numVarArray(int n, double lb, double ub, String[] names) {
		IloNumVar[] v = new IloNumVar[n];
		for (int i = 0; i < n; i++) {
			v[i] = new Var(lb, ub, IloNumVarType.Float, names == null ? null : names[i]);
		}
		return v;
	}

	public IloNumVar[] numVarArray(int n, double[] lb, double[] ub) {
		return numVarArray(n, lb, ub, (String[]) null);
	}

	public IloNumVar[] numVarArray(int n, double[] lb, double[] ub, String[] names) {
		IloNumVar[] v = new IloNumVar[n];
		for (int i = 0; i < n; i++) {
			v[i] = new Var(lb[i], ub[i], IloNumVarType.Float, names == null ? null : names[i]);
		}
		return v;
	}

	/** Makes the columns of a column array; a null bound array means [0, +inf). */
	public IloNumVar[] numVarArray(IloColumnArray cols, double lb, double ub) {
		double[] l = new double[((Cols) cols).n], u = new double[l.length];
		java.util.Arrays.fill(l, lb);
		java.util.Arrays.fill(u, ub);
		return numVarArray(cols, l, u);
	}

	public IloNumVar[] numVarArray(IloColumnArray cols, double[] lb, double[] ub) {
		Cols c = (Cols) cols;
		IloNumVar[] v = new IloNumVar[c.n];
		for (int i = 0; i < c.n; i++) {
			v[i] = new Var(lb == null ? 0 : lb[i], ub == null ? Double.MAX_VALUE : ub[i], IloNumVarType.Float, null);
		}
		c.m.addCols(v);
		return v;
	}

	public IloIntVar[] boolVarArray(int n) {
		IloIntVar[] v = new IloIntVar[n];
		for (int i = 0; i < n; i++) {
			v[i] = new Var(0, 1, IloNumVarType.Bool, null);
		}
		return v;
	}

	public IloColumnArray columnArray(IloLPMatrix lp, int n) {
		return new Cols((Mat) lp, n);
	}

	public IloNumExpr sum(IloNumExpr e1, IloNumExpr e2) throws IloException {
		return new Node(Node.SUM, Expr.of(e1), Expr.of(e2), 0);
	}

	public IloNumExpr sum(IloNumExpr e, double v) throws IloException {
		return sum(e, constant(v));
	}

	public IloNumExpr sum(double v, IloNumExpr e) throws IloException {
		return sum(constant(v), e);
	}

	public IloNumExpr sum(IloNumExpr[] es) throws IloException {
		IloNumExpr r = numExpr();
		for (IloNumExpr e : es) {
			r = sum(r, e);
		}
		return r;
	}

	public IloNumExpr diff(IloNumExpr e1, IloNumExpr e2) throws IloException {
		return sum(e1, prod(-1, e2));
	}

	public IloNumExpr diff(IloNumExpr e, double v) throws IloException {
		return sum(e, -v);
	}

	public IloNumExpr diff(double v, IloNumExpr e) throws IloException {
		return sum(v, prod(-1, e));
	}

	public IloNumExpr prod(double v, IloNumExpr e) throws IloException {
		return new Node(Node.SCALE, Expr.of(e), null, v);
	}

	public IloNumExpr prod(IloNumExpr e, double v) throws IloException {
		return prod(v, e);
	}

	public IloNumExpr prod(IloNumExpr e1, IloNumExpr e2) throws IloException {
		return new Node(Node.PROD, Expr.of(e1), Expr.of(e2), 0);
	}

	public IloNumExpr square(IloNumExpr e) throws IloException {
		return prod(e, e);
	}

	public IloNumExpr scalProd(IloNumVar[] vars, double[] vals) {
		Lq e = new Lq();
		for (int i = 0; i < vars.length; i++) {
			e.addLin((Var) vars[i], vals[i]);
		}
		return e;
	}

	public IloRange addRange(double lb, IloNumExpr e, double ub) throws IloException {
		return addRange(lb, e, ub, null);
	}

	public IloRange addRange(double lb, IloNumExpr e, double ub, String name) throws IloException {
		Rng r = new Rng(lb, Lq.of(e), ub, name);
		ranges.add(r);
		return r;
	}

	/** A range that is not yet in the model (an LP matrix's addRows takes it in). */
	public IloRange range(double lb, IloNumExpr e, double ub) throws IloException {
		return new Rng(lb, Lq.of(e), ub, null);
	}

	public IloRange addEq(IloNumExpr e, double v, String name) throws IloException {
		return addRange(v, e, v, name);
	}

	public IloRange addGe(IloNumExpr e, double v, String name) throws IloException {
		return addRange(v, e, Double.MAX_VALUE, name);
	}

	public IloRange addLe(IloNumExpr e, double v, String name) throws IloException {
		return addRange(-Double.MAX_VALUE, e, v, name);
	}

	public IloObjective minimize(IloNumExpr e) throws IloException {
		return new Obj(IloObjectiveSense.Minimize, Lq.of(e), null);
	}

	public IloObjective maximize(IloNumExpr e) throws IloException {
		return new Obj(IloObjectiveSense.Maximize, Lq.of(e), null);
	}

	/** A model has one objective: adding one replaces the one before. */
	public IloObjective addObjective(IloObjectiveSense sense, IloNumExpr e, String name) throws IloException {
		return (IloObjective) add(new Obj(sense, Lq.of(e), name));
	}

	public IloObjective addMinimize(IloNumExpr e) throws IloException {
		return addObjective(IloObjectiveSense.Minimize, e, null);
	}

	public IloObjective addMaximize(IloNumExpr e) throws IloException {
		return addObjective(IloObjectiveSense.Maximize, e, null);
	}

	public IloAddable add(IloAddable a) throws IloException {
		if (a instanceof Obj) {
			obj = (Obj) a;
		} else if (a instanceof Rng) {
			ranges.add((Rng) a);
		} else if (a instanceof Mat) {
			if (!mats.contains(a)) {
				mats.add((Mat) a);
			}
		} else {
			throw new IloException("cannot add " + a);
		}
		return a;
	}

	public IloLPMatrix LPMatrix() {
		return new Mat();
	}

	public IloLPMatrix addLPMatrix() {
		Mat m = new Mat();
		mats.add(m);
		return m;
	}

	public Iterator LPMatrixIterator() {
		return mats.iterator();
	}

	public IloObjective getObjective() {
		return obj;
	}

	public void setQuadCoef(IloObjective o, IloNumVar v1, IloNumVar v2, double value) {
		Lq.Pair p = Lq.pair((Var) v1, (Var) v2);
		if (value == 0) {
			((Obj) o).e.quad.remove(p);
		} else {
			((Obj) o).e.quad.put(p, new double[] { value });
		}
	}

	/** All rows of the model: the ranges added to it and the rows of its LP matrices, each once. */
	List<Rng> rows() {
		LinkedHashSet<Rng> r = new LinkedHashSet<>(ranges);
		for (Mat m : mats) {
			r.addAll(m.rows);
		}
		return new ArrayList<>(r);
	}

	/** All variables: matrix columns first, then those of the rows and of the objective. */
	List<Var> vars() {
		LinkedHashSet<Var> v = new LinkedHashSet<>();
		for (Mat m : mats) {
			v.addAll(m.cols);
		}
		for (Rng r : rows()) {
			v.addAll(r.e.lin.keySet());
		}
		if (obj != null) {
			v.addAll(obj.e.lin.keySet());
			for (Lq.Pair p : obj.e.quad.keySet()) {
				v.add(p.u());
				v.add(p.v());
			}
		}
		return new ArrayList<>(v);
	}

	// ---- solving and results ----

	public boolean solve() throws IloException {
		sol = new Solver(this);
		return sol.solve(aborter);
	}

	private Solver sol() throws IloException {
		if (sol == null) {
			throw new IloException("CPLEX Error 1217: no solution exists");
		}
		return sol;
	}

	private Solver solved() throws IloException {
		if (sol().x == null) {
			throw new IloException("CPLEX Error 1217: no solution exists");
		}
		return sol;
	}

	public Status getStatus() {
		return sol == null ? Status.Unknown : sol.status;
	}

	public CplexStatus getCplexStatus() {
		return sol == null ? CplexStatus.Unknown : sol.cplexStatus;
	}

	public double getObjValue() throws IloException {
		return solved().objValue;
	}

	public double getValue(IloNumVar v) throws IloException {
		Double x = solved().x.get(v);
		if (x == null) {
			throw new IloException("CPLEX Error 1217: variable " + v + " is not in the model");
		}
		return x;
	}

	public double[] getValues(IloNumVar[] vars) throws IloException {
		double[] r = new double[vars.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = getValue(vars[i]);
		}
		return r;
	}

	public double[] getValues(IloLPMatrix lp) throws IloException {
		return getValues(((Mat) lp).cols.toArray(new IloNumVar[0]));
	}

	/** Slack of each range: ub - activity, or lb - activity when ub is infinite. */
	public double[] getSlacks(IloRange[] rngs) throws IloException {
		double[] r = new double[rngs.length];
		for (int i = 0; i < r.length; i++) {
			Rng g = (Rng) rngs[i];
			double act = g.e.eval(solved().x);
			r[i] = g.ub < Solver.INF ? g.ub - act : g.lb - act;
		}
		return r;
	}

	public double[] getDuals(IloLPMatrix lp) throws IloException {
		return getDuals(lp, 0, ((Mat) lp).rows.size());
	}

	public double[] getDuals(IloLPMatrix lp, int start, int n) throws IloException {
		Map<Rng, Double> d = solved().duals();
		double[] r = new double[n];
		for (int i = 0; i < n; i++) {
			r[i] = d.getOrDefault(((Mat) lp).rows.get(start + i), 0.0);
		}
		return r;
	}

	public double[] getReducedCosts(IloLPMatrix lp, int start, int n) throws IloException {
		Map<Var, Double> d = solved().reducedCosts();
		double[] r = new double[n];
		for (int i = 0; i < n; i++) {
			r[i] = d.getOrDefault(((Mat) lp).cols.get(start + i), 0.0);
		}
		return r;
	}

	/** 0 for a continuous model or a proven optimum; else measured against the LP relaxation. */
	public double getMIPRelativeGap() throws IloException {
		return sol == null ? 0 : sol.gap();
	}

	/** Seconds since an arbitrary start, for measuring solve times. */
	public double getCplexTime() {
		return System.nanoTime() / 1e9;
	}

	public int getNNZs() {
		int n = 0;
		for (Rng r : rows()) {
			n += r.e.lin.size();
		}
		return n;
	}

	public int getNcols() {
		return vars().size();
	}

	public int getNrows() {
		return rows().size();
	}

	public boolean isMIP() {
		for (Var v : vars()) {
			if (v.isInt()) {
				return true;
			}
		}
		return false;
	}

	public boolean isQC() {
		for (Rng r : rows()) {
			if (!r.e.quad.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean isQO() {
		return obj != null && !obj.e.quad.isEmpty();
	}

	/** An irreducible infeasible set of the last infeasible continuous model. */
	public IIS getIIS() throws IloException {
		return new Solver(this).iis();
	}

	/**
	 * Relaxes the bounds of rngs so the model becomes feasible: on entry lb[i] and ub[i] are the
	 * furthest each bound may move (a side that would not widen stays fixed); FeasOptMode 0 and 1
	 * minimise the sum of the relaxations, 1 then optimises the objective among the least
	 * relaxations. On return lb and ub hold the bounds used, and the solution is that of the
	 * relaxed model.
	 */
	public boolean feasOpt(IloRange[] rngs, double[] lb, double[] ub) throws IloException {
		sol = new Solver(this);
		return sol.feasOpt(rngs, lb, ub, getParam(IntParam.FeasOptMode) % 2 == 1, aborter);
	}

	// ---- control ----

	public void setParam(IntParam p, int v) {
		params.put(p, v);
	}

	public void setParam(DoubleParam p, double v) {
		params.put(p, v);
	}

	public void setParam(BooleanParam p, boolean v) {
		params.put(p, v);
	}

	public void setParam(StringParam p, String v) {
		params.put(p, v);
	}

	public int getParam(IntParam p) {
		return (Integer) params.getOrDefault(p, p.dflt);
	}

	public double getParam(DoubleParam p) {
		return (Double) params.getOrDefault(p, p.dflt);
	}

	public boolean getParam(BooleanParam p) {
		return (Boolean) params.getOrDefault(p, p.dflt);
	}

	public String getParam(StringParam p) {
		return (String) params.getOrDefault(p, p.dflt);
	}

	public void setDefaults() {
		params.clear();
	}

	/** Where the solve log goes now. */
	public OutputStream output() {
		return out;
	}

	/** Where the solve log goes; null silences it. */
	public void setOut(OutputStream s) {
		out = s == null ? null : s instanceof PrintStream ? (PrintStream) s : new PrintStream(s, true);
	}

	/** Writes the model in LP format (whatever the file's extension). */
	public void exportModel(String file) throws IloException {
		LpFile.write(this, file);
	}

	/** Reads a model in the LP format that exportModel writes into one LP matrix. */
	public void importModel(String file) throws IloException {
		LpFile.read(this, file);
	}

	public void end() {
		ranges.clear();
		mats.clear();
		obj = null;
		sol = null;
	}

	public void use(Aborter a) {
		aborter = a;
	}

	public Aborter getAborter() {
		return aborter;
	}

	// ---- nested types ----

	public static class Status {
		public static final Status Bounded = new Status("Bounded"), Error = new Status("Error"),
				Feasible = new Status("Feasible"), Infeasible = new Status("Infeasible"),
				InfeasibleOrUnbounded = new Status("InfeasibleOrUnbounded"), Optimal = new Status("Optimal"),
				Unbounded = new Status("Unbounded"), Unknown = new Status("Unknown");
		private final String name;

		private Status(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static class CplexStatus {
		public static final CplexStatus Unknown = new CplexStatus("Unknown"), Optimal = new CplexStatus("Optimal"),
				Feasible = new CplexStatus("Feasible"), Infeasible = new CplexStatus("Infeasible"),
				Unbounded = new CplexStatus("Unbounded"), InfOrUnbd = new CplexStatus("InfOrUnbd"),
				AbortUser = new CplexStatus("AbortUser"), AbortTimeLim = new CplexStatus("AbortTimeLim");
		private final String name;

		private CplexStatus(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static class IIS {
		public static class Status {
			public static final Status Lower = new Status("Lower"), Upper = new Status("Upper"), Both = new Status("Both");
			private final String name;

			private Status(String name) {
				this.name = name;
			}

			public String toString() {
				return name;
			}
		}

		private final IloNumVar[] vars;
		private final Status[] varStatus;
		private final IloConstraint[] cons;
		private final Status[] conStatus;

		IIS(IloNumVar[] vars, Status[] varStatus, IloConstraint[] cons, Status[] conStatus) {
			this.vars = vars;
			this.varStatus = varStatus;
			this.cons = cons;
			this.conStatus = conStatus;
		}

		public IloNumVar[] getNumVars() {
			return vars;
		}

		public Status[] getNumVarStatuses() {
			return varStatus;
		}

		public IloConstraint[] getConstraints() {
			return cons;
		}

		public Status[] getConstraintStatuses() {
			return conStatus;
		}
	}

	/** Stops a running solve from another thread. */
	public static class Aborter {
		private volatile boolean aborted;

		public void abort() {
			aborted = true;
		}

		public void clear() {
			aborted = false;
		}

		public boolean isAborted() {
			return aborted;
		}
	}

	private static class Param {
		final String name;
		final Object dflt;

		Param(String name, Object dflt) {
			this.name = name;
			this.dflt = dflt;
		}

		public String toString() {
			return name;
		}
	}

	/** RootAlg, MIPDisplay, MIPInterval, SimDisplay are kept but do not steer ojAlgo. */
	public static class IntParam extends Param {
		public static final IntParam RootAlg = new IntParam("RootAlg", 0), MIPDisplay = new IntParam("MIPDisplay", 2),
				MIPInterval = new IntParam("MIPInterval", 0), SimDisplay = new IntParam("SimDisplay", 1),
				FeasOptMode = new IntParam("FeasOptMode", 0);

		private IntParam(String name, int dflt) {
			super(name, dflt);
		}
	}

	/** TiLim: time limit in seconds; EpGap: relative MIP gap. */
	public static class DoubleParam extends Param {
		public static final DoubleParam TiLim = new DoubleParam("TiLim", 1e75), EpGap = new DoubleParam("EpGap", 1e-4);

		private DoubleParam(String name, double dflt) {
			super(name, dflt);
		}
	}

	public static class BooleanParam extends Param {
		public static final BooleanParam PreInd = new BooleanParam("PreInd", true);

		private BooleanParam(String name, boolean dflt) {
			super(name, dflt);
		}
	}

	public static class StringParam extends Param {
		public static final StringParam WorkDir = new StringParam("WorkDir", ".");

		private StringParam(String name, String dflt) {
			super(name, dflt);
		}
	}

	/** Node selection callback; this stand-in runs no branch and bound of its own, so none is called. */
	public abstract static class NodeCallback {
		protected abstract void main() throws IloException;

		protected int getNremainingNodes() throws IloException {
			throw new IloException("node callbacks are not run by this stand-in");
		}

		protected int getDepth(int node) throws IloException {
			throw new IloException("node callbacks are not run by this stand-in");
		}

		protected double getInfeasibilitySum(int node) throws IloException {
			throw new IloException("node callbacks are not run by this stand-in");
		}

		protected void selectNode(int node) throws IloException {
			throw new IloException("node callbacks are not run by this stand-in");
		}
	}

	/** Solve callback; none is called by this stand-in. */
	public abstract static class SolveCallback {
		protected abstract void main() throws IloException;

		protected void setVectors(double[] x, IloNumVar[] vars, double[] pi, double[] rngs) throws IloException {
			throw new IloException("solve callbacks are not run by this stand-in");
		}
	}
}
