// Stand-in for the CPLEX Java API (ilog.cplex), written for this project: the model objects behind
// the ilog.concert interfaces (variables, expressions, ranges, objective, LP matrix).
package ilog.cplex;

import ilog.concert.IloColumnArray;
import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLPMatrix;
import ilog.concert.IloLQNumExpr;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloQuadNumExprIterator;
import ilog.concert.IloRange;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An expression is an immutable tree node, built in constant time (so t = sum(t, x) repeated 1e5
 * times stays linear); it is read by flattening it into an Lq without recursion on sums.
 */
abstract class Expr implements IloLQNumExpr {
	abstract int degree();

	public IloQuadNumExprIterator quadIterator() throws IloException {
		return Lq.of(this).quadIterator();
	}

	static Expr of(IloNumExpr e) throws IloException {
		if (!(e instanceof Expr)) {
			throw new IloException("not an expression of this modeler: " + e);
		}
		return (Expr) e;
	}
}

/** Sum, scaling, product or constant. */
final class Node extends Expr {
	static final int SUM = 0, SCALE = 1, PROD = 2, CONST = 3;
	final int kind, deg;
	final Expr a, b;
	final double c;

	Node(int kind, Expr a, Expr b, double c) throws IloException {
		this.kind = kind;
		this.a = a;
		this.b = b;
		this.c = c;
		deg = kind == CONST ? 0 : kind == SCALE ? a.degree() : kind == SUM ? Math.max(a.degree(), b.degree())
				: a.degree() + b.degree();
		if (deg > 2) {
			throw new IloException("expression of degree " + deg + ": only linear and quadratic expressions are supported");
		}
	}

	int degree() {
		return deg;
	}
}

/** A variable; equal to another only when it is the same object. */
final class Var extends Expr implements IloIntVar {
	private static final AtomicLong COUNT = new AtomicLong();
	final long id = COUNT.incrementAndGet();
	IloNumVarType type;
	double lb, ub;
	String name;

	Var(double lb, double ub, IloNumVarType type, String name) {
		this.lb = lb;
		this.ub = ub;
		this.type = type == null ? IloNumVarType.Float : type;
		this.name = name;
	}

	int degree() {
		return 1;
	}

	boolean isInt() {
		return type != IloNumVarType.Float;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLB() {
		return lb;
	}

	public double getUB() {
		return ub;
	}

	public void setLB(double lb) {
		this.lb = lb;
	}

	public void setUB(double ub) {
		this.ub = ub;
	}

	public String toString() {
		return name != null ? name : "x" + id;
	}
}

/** The flat form k + sum lin[v]*v + sum quad[u,v]*u*v, keys in insertion order. */
final class Lq extends Expr {
	record Pair(Var u, Var v) {
	}

	double k;
	final LinkedHashMap<Var, double[]> lin = new LinkedHashMap<>();
	final LinkedHashMap<Pair, double[]> quad = new LinkedHashMap<>();

	int degree() {
		return quad.isEmpty() ? (lin.isEmpty() ? 0 : 1) : 2;
	}

	static Lq of(IloNumExpr e) throws IloException {
		Lq r = new Lq();
		r.add(Expr.of(e), 1);
		return r;
	}

	void addLin(Var v, double c) {
		double[] s = lin.get(v);
		if (s == null) {
			lin.put(v, new double[] { c });
		} else {
			s[0] += c;
		}
	}

	void setLin(Var v, double c) {
		if (c == 0) {
			lin.remove(v);
		} else {
			lin.put(v, new double[] { c });
		}
	}

	static Pair pair(Var u, Var v) {
		return u.id <= v.id ? new Pair(u, v) : new Pair(v, u);
	}

	void addQuad(Var u, Var v, double c) {
		Pair p = pair(u, v);
		double[] s = quad.get(p);
		if (s == null) {
			quad.put(p, new double[] { c });
		} else {
			s[0] += c;
		}
	}

	/** Adds s*e, walking sums and scalings with an explicit stack. */
	void add(Expr e, double s) throws IloException {
		ArrayDeque<Expr> todo = new ArrayDeque<>();
		ArrayDeque<Double> scale = new ArrayDeque<>();
		todo.push(e);
		scale.push(s);
		while (!todo.isEmpty()) {
			Expr x = todo.pop();
			double f = scale.pop();
			if (x instanceof Var) {
				addLin((Var) x, f);
			} else if (x instanceof Lq) {
				Lq q = (Lq) x;
				k += f * q.k;
				for (Map.Entry<Var, double[]> t : q.lin.entrySet()) {
					addLin(t.getKey(), f * t.getValue()[0]);
				}
				for (Map.Entry<Pair, double[]> t : q.quad.entrySet()) {
					addQuad(t.getKey().u, t.getKey().v, f * t.getValue()[0]);
				}
			} else {
				Node n = (Node) x;
				switch (n.kind) {
				case Node.CONST:
					k += f * n.c;
					break;
				case Node.SCALE:
					todo.push(n.a);
					scale.push(f * n.c);
					break;
				case Node.SUM:
					todo.push(n.b);
					scale.push(f);
					todo.push(n.a);
					scale.push(f);
					break;
				default:
					add(of(n.a).times(of(n.b)), f);
				}
			}
		}
	}

	Lq times(Lq o) throws IloException {
		if (degree() + o.degree() > 2) {
			throw new IloException("product of degree " + (degree() + o.degree()) + ": only quadratic products are supported");
		}
		Lq r = new Lq();
		r.k = k * o.k;
		r.add(this, o.k);
		r.add(o, k);
		r.k -= 2 * k * o.k;
		for (Map.Entry<Var, double[]> a : lin.entrySet()) {
			for (Map.Entry<Var, double[]> b : o.lin.entrySet()) {
				r.addQuad(a.getKey(), b.getKey(), a.getValue()[0] * b.getValue()[0]);
			}
		}
		return r;
	}

	double eval(Map<Var, Double> x) {
		double r = k;
		for (Map.Entry<Var, double[]> t : lin.entrySet()) {
			r += t.getValue()[0] * x.getOrDefault(t.getKey(), 0.0);
		}
		for (Map.Entry<Pair, double[]> t : quad.entrySet()) {
			r += t.getValue()[0] * x.getOrDefault(t.getKey().u, 0.0) * x.getOrDefault(t.getKey().v, 0.0);
		}
		return r;
	}

	public IloQuadNumExprIterator quadIterator() {
		List<Map.Entry<Pair, double[]>> terms = new ArrayList<>(quad.entrySet());
		return new IloQuadNumExprIterator() {
			int i = -1;

			public boolean hasNext() {
				return i + 1 < terms.size();
			}

			public Object next() {
				return terms.get(++i);
			}

			public IloNumVar getNumVar1() {
				return terms.get(i).getKey().u;
			}

			public IloNumVar getNumVar2() {
				return terms.get(i).getKey().v;
			}

			public double getValue() {
				return terms.get(i).getValue()[0];
			}
		};
	}

	public String toString() {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<Var, double[]> t : lin.entrySet()) {
			s.append(" + ").append(t.getValue()[0]).append('*').append(t.getKey());
		}
		for (Map.Entry<Pair, double[]> t : quad.entrySet()) {
			s.append(" + ").append(t.getValue()[0]).append('*').append(t.getKey().u).append('*').append(t.getKey().v);
		}
		return s.append(" + ").append(k).substring(3);
	}
}

/** lb &lt;= e &lt;= ub. */
final class Rng implements IloRange {
	double lb, ub;
	String name;
	final Lq e;

	Rng(double lb, Lq e, double ub, String name) {
		this.lb = lb;
		this.e = e;
		this.ub = ub;
		this.name = name;
	}

	public double getLB() {
		return lb;
	}

	public double getUB() {
		return ub;
	}

	public void setLB(double lb) {
		this.lb = lb;
	}

	public void setUB(double ub) {
		this.ub = ub;
	}

	public void setBounds(double lb, double ub) {
		this.lb = lb;
		this.ub = ub;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return (name != null ? name + ": " : "") + lb + " <= " + e + " <= " + ub;
	}
}

final class Obj implements IloObjective {
	final IloObjectiveSense sense;
	final Lq e;
	final String name;

	Obj(IloObjectiveSense sense, Lq e, String name) {
		this.sense = sense;
		this.e = e;
		this.name = name;
	}

	public IloNumExpr getExpr() {
		return e;
	}
}

/** Columns and rows, indexed from 0 in the order they were added. */
final class Mat implements IloLPMatrix {
	final ArrayList<Var> cols = new ArrayList<>();
	final HashMap<Var, Integer> at = new HashMap<>();
	final ArrayList<Rng> rows = new ArrayList<>();

	int col(Var v) {
		Integer i = at.get(v);
		if (i == null) {
			i = cols.size();
			cols.add(v);
			at.put(v, i);
		}
		return i;
	}

	public int addCols(IloNumVar[] vars) {
		int first = cols.size();
		for (IloNumVar v : vars) {
			col((Var) v);
		}
		return first;
	}

	public int addRow(double lb, double ub, int[] ind, double[] val) throws IloException {
		Lq e = new Lq();
		for (int j = 0; ind != null && j < ind.length; j++) {
			e.addLin((Var) getNumVar(ind[j]), val[j]);
		}
		rows.add(new Rng(lb, e, ub, null));
		return rows.size() - 1;
	}

	public int addRows(IloRange[] ranges) {
		int first = rows.size();
		for (IloRange r : ranges) {
			rows.add((Rng) r);
			for (Var v : ((Rng) r).e.lin.keySet()) {
				col(v);
			}
		}
		return first;
	}

	public int addRows(double[] lb, double[] ub, int[][] ind, double[][] val) throws IloException {
		int first = rows.size();
		for (int i = 0; i < lb.length; i++) {
			addRow(lb[i], ub[i], ind[i], val[i]);
		}
		return first;
	}

	public IloNumVar getNumVar(int col) throws IloException {
		if (col < 0 || col >= cols.size()) {
			throw new IloException("column index " + col + " out of range 0.." + (cols.size() - 1));
		}
		return cols.get(col);
	}

	public IloRange getRange(int row) throws IloException {
		if (row < 0 || row >= rows.size()) {
			throw new IloException("row index " + row + " out of range 0.." + (rows.size() - 1));
		}
		return rows.get(row);
	}

	public void setNZs(int[] r, int[] c, double[] v) throws IloException {
		for (int i = 0; i < v.length; i++) {
			((Rng) getRange(r[i])).e.setLin((Var) getNumVar(c[i]), v[i]);
		}
	}
}

/** n new columns of a matrix, not yet made. */
final class Cols implements IloColumnArray {
	final Mat m;
	final int n;

	Cols(Mat m, int n) {
		this.m = m;
		this.n = n;
	}
}
