// Stand-in for the CPLEX Java API (ilog.cplex), written for this project: writes a model in LP
// format (exportModel) and reads that format back (importModel).
package ilog.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the IloCplex model as LP text and parses LP text back into a cleared model. The objective
 * is added on its own, and all rows and columns go into one LP matrix, with the columns named in
 * the Bounds section registered first.
 */
final class LpFile {
	private static final double INF = Solver.INF;

	static void write(IloCplex c, String file) throws IloException {
		List<Var> vars = c.vars();
		List<Rng> rows = c.rows();
		Map<Var, String> names = new HashMap<>();
		Set<String> used = new HashSet<>();
		for (Var v : vars) {
			names.put(v, unique(v.name, "x" + (names.size() + 1), used));
		}
		StringBuilder rg = new StringBuilder();
		try (PrintWriter w = new PrintWriter(file, "ISO-8859-1")) {
			w.println("\\Problem name: " + file);
			w.println();
			Obj o = c.obj;
			w.println(o != null && o.sense == IloObjectiveSense.Maximize ? "Maximize" : "Minimize");
			StringBuilder s = new StringBuilder(" " + unique(o == null ? null : o.name, "obj", used) + ":");
			if (o != null) {
				terms(s, o.e, names);
				if (!o.e.quad.isEmpty()) {
					s.append(" + [");
					for (Map.Entry<Lq.Pair, double[]> t : o.e.quad.entrySet()) {
						Var u = t.getKey().u(), v = t.getKey().v();
						s.append(sign(2 * t.getValue()[0])).append(names.get(u)).append(u == v ? " ^2" : " * " + names.get(v));
					}
					s.append(" ] / 2");
				}
				if (o.e.k != 0) {
					s.append(sign(o.e.k).replaceAll(" $", ""));
				}
			}
			w.println(s);
			w.println("Subject To");
			for (Rng r : rows) {
				String n = unique(r.name, "c" + (rows.indexOf(r) + 1), used);
				s = new StringBuilder(" " + n + ":");
				// Only the linear part of a row is written here, so any quadratic terms in a row
				// are dropped. CPLEX writes such quadratic constraints with their terms in
				// brackets.
				terms(s, r.e, names);
				double lb = r.lb - r.e.k, ub = r.ub - r.e.k;
				if (r.lb == r.ub) {
					s.append(" = ").append(lb);
				} else if (r.lb > -INF && r.ub < INF) {
					String v = unique("Rg" + n, "Rg" + n, used);
					s.append(" - ").append(v).append(" = ").append(lb);
					rg.append(" 0 <= ").append(v).append(" <= ").append(ub - lb).append('\n');
				} else if (r.ub < INF) {
					s.append(" <= ").append(ub);
				} else {
					s.append(" >= ").append(r.lb > -INF ? lb : -1e30);
				}
				w.println(s);
			}
			w.println("Bounds");
			StringBuilder ints = new StringBuilder(), bools = new StringBuilder();
			for (Var v : vars) {
				String n = names.get(v);
				w.println(v.lb <= -INF && v.ub >= INF ? " " + n + " free"
						: " " + (v.lb <= -INF ? "-inf" : "" + v.lb) + " <= " + n + " <= " + (v.ub >= INF ? "+inf" : "" + v.ub));
				(v.type == IloNumVarType.Bool ? bools : v.type == IloNumVarType.Int ? ints : new StringBuilder()).append(' ').append(n).append('\n');
			}
			w.print(rg);
			if (ints.length() > 0) {
				w.print("Generals\n" + ints);
			}
			if (bools.length() > 0) {
				w.print("Binaries\n" + bools);
			}
			w.println("End");
		} catch (IOException e) {
			throw new IloException("CPLEX Error 1422: could not write " + file + ": " + e.getMessage());
		}
	}

	private static String sign(double v) {
		return (v < 0 ? " - " + (-v) : " + " + v) + " ";
	}

	private static void terms(StringBuilder s, Lq e, Map<Var, String> names) {
		int n = 0;
		for (Map.Entry<Var, double[]> t : e.lin.entrySet()) {
			s.append(sign(t.getValue()[0])).append(names.get(t.getKey()));
			if (++n % 8 == 0) {
				s.append("\n  ");
			}
		}
		if (n == 0) {
			s.append(" 0 ").append(names.isEmpty() ? "" : names.values().iterator().next());
		}
	}

	/** A name the LP format can read back, not used before. */
	private static String unique(String name, String dflt, Set<String> used) {
		String n = name == null || name.isEmpty() ? dflt : name.replaceAll("[^A-Za-z0-9_!\"#$%&()/,.;?@`'{}|~]", "_");
		if (!Character.isLetter(n.charAt(0)) && n.charAt(0) != '_') {
			n = "_" + n;
		}
		String u = n;
		for (int i = 1; !used.add(u); i++) {
			u = n + "#" + i;
		}
		return u;
	}

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*((?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?|<=|>=|=<|=>|[<>=+\\-*/^:\\[\\]]|[^\\s<>=+\\-*/^:\\[\\]]+)");

	/** Replaces the model of c with the one in the file, its rows and columns in one LP matrix. */
	static void read(IloCplex c, String file) throws IloException {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(file), java.nio.charset.StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new IloException("CPLEX Error 1423: could not read " + file + ": " + e.getMessage());
		}
		c.end();
		Map<String, Var> vars = new LinkedHashMap<>();
		List<String> order = new ArrayList<>();
		Map<String, List<String>> sec = new HashMap<>();
		String cur = null;
		IloObjectiveSense sense = IloObjectiveSense.Minimize;
		for (String line : lines) {
			int cut = line.indexOf('\\');
			String l = (cut >= 0 ? line.substring(0, cut) : line).trim();
			String k = l.toLowerCase();
			if (k.matches("max(imize|imum)?")) {
				cur = "obj";
				sense = IloObjectiveSense.Maximize;
			} else if (k.matches("min(imize|imum)?")) {
				cur = "obj";
			} else if (k.matches("subject to|such that|st|s\\.t\\.")) {
				cur = "st";
			} else if (k.matches("bounds?|generals?|gen|binar(y|ies)|bin|end")) {
				cur = k.substring(0, 3);
			} else if (cur != null && !l.isEmpty()) {
				sec.computeIfAbsent(cur, x -> new ArrayList<>()).add(l);
			}
		}
		for (String l : sec.getOrDefault("bou", List.of())) {
			List<String> t = tokens(l);
			int i = t.indexOf(t.stream().filter(LpFile::isName).findFirst().orElse(null));
			if (i < 0) {
				throw new IloException("CPLEX Error 1434: bad bound line: " + l);
			}
			Var v = var(vars, t.get(i));
			order.add(t.get(i));
			if (t.size() == i + 2 && t.get(i + 1).equalsIgnoreCase("free")) {
				v.lb = -Double.MAX_VALUE;
				v.ub = Double.MAX_VALUE;
			}
			if (i > 0) {
				bound(v, t.get(i - 1), number(t.subList(0, i - 1)), true);
			}
			if (t.size() > i + 2) {
				bound(v, t.get(i + 1), number(t.subList(i + 2, t.size())), false);
			}
		}
		for (String s : new String[] { "gen", "bin" }) {
			for (String l : sec.getOrDefault(s, List.of())) {
				for (String n : l.split("\\s+")) {
					Var v = var(vars, n);
					v.type = s.equals("gen") ? IloNumVarType.Int : IloNumVarType.Bool;
				}
			}
		}
		List<String> t = tokens(String.join(" ", sec.getOrDefault("obj", List.of())));
		int[] p = { t.size() > 1 && t.get(1).equals(":") ? 2 : 0 };
		Lq oe = expr(t, p, vars);
		c.add(new Obj(sense, oe, t.size() > 1 && p[0] > 0 && t.get(1).equals(":") ? t.get(0) : null));
		t = tokens(String.join(" ", sec.getOrDefault("st", List.of())));
		p[0] = 0;
		List<IloRange> rows = new ArrayList<>();
		while (p[0] < t.size()) {
			String name = null;
			if (p[0] + 1 < t.size() && t.get(p[0] + 1).equals(":")) {
				name = t.get(p[0]);
				p[0] += 2;
			}
			Lq e = expr(t, p, vars);
			String op = t.get(p[0]++);
			int start = p[0];
			while (p[0] < t.size() && !isName(t.get(p[0]))) {
				p[0]++;
			}
			double rhs = number(t.subList(start, p[0]));
			rhs = rhs <= -INF ? -Double.MAX_VALUE : rhs >= INF ? Double.MAX_VALUE : rhs;
			double lb = op.startsWith(">") || op.endsWith(">") || op.equals("=") ? rhs - e.k : -Double.MAX_VALUE;
			double ub = op.startsWith("<") || op.endsWith("<") || op.equals("=") ? rhs - e.k : Double.MAX_VALUE;
			e.k = 0;
			rows.add(new Rng(lb, e, ub, name));
		}
		Mat m = (Mat) c.addLPMatrix();
		for (String n : order) {
			m.col(vars.get(n));
		}
		m.addCols(vars.values().toArray(new IloNumVar[0]));
		m.addRows(rows.toArray(new IloRange[0]));
	}

	private static List<String> tokens(String s) {
		List<String> t = new ArrayList<>();
		Matcher m = TOKEN.matcher(s);
		while (m.find()) {
			t.add(m.group(1));
		}
		return t;
	}

	private static boolean isName(String s) {
		return !s.matches("(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?|[<>=+\\-*/^:\\[\\]]+|(?i)[+-]?inf(inity)?");
	}

	private static Var var(Map<String, Var> vars, String n) {
		return vars.computeIfAbsent(n, k -> new Var(0, Double.MAX_VALUE, IloNumVarType.Float, k));
	}

	/** A signed number or infinity, from its tokens. */
	private static double number(List<String> t) throws IloException {
		double s = 1;
		for (String x : t) {
			if (x.equals("-")) {
				s = -s;
			} else if (x.toLowerCase().matches("inf(inity)?")) {
				return s * Double.MAX_VALUE;
			} else if (!x.equals("+")) {
				return s * Double.parseDouble(x);
			}
		}
		throw new IloException("CPLEX Error 1434: number expected: " + t);
	}

	private static void bound(Var v, String op, double value, boolean before) {
		boolean lower = op.equals(">=") || op.equals("=>") || op.equals(">") ? !before : before;
		if (op.equals("=")) {
			v.lb = value;
			v.ub = value;
		} else if (lower) {
			v.lb = value;
		} else {
			v.ub = value;
		}
	}

	/** Terms up to a comparison or the end: [+-] [number] name, numbers, and [ quadratic ] / 2. */
	private static Lq expr(List<String> t, int[] p, Map<String, Var> vars) throws IloException {
		Lq e = new Lq();
		double f = 1;
		while (p[0] < t.size()) {
			String x = t.get(p[0]);
			if (x.matches("<=|>=|=<|=>|[<>=]") || p[0] + 1 < t.size() && t.get(p[0] + 1).equals(":")) {
				break;
			}
			p[0]++;
			double s = 1, coef = 1;
			while (x.equals("+") || x.equals("-")) {
				s = x.equals("-") ? -s : s;
				x = t.get(p[0]++);
			}
			if (x.equals("[")) {
				Lq q = expr(t, p, vars);
				p[0] += 3; // ] / 2
				e.add(q, s / 2);
				continue;
			}
			if (x.equals("]")) {
				p[0]--;
				break;
			}
			if (!isName(x)) {
				coef = Double.parseDouble(x);
				if (p[0] >= t.size() || !isName(t.get(p[0])) || p[0] + 1 < t.size() && t.get(p[0] + 1).equals(":")) {
					e.k += s * coef;
					continue;
				}
				x = t.get(p[0]++);
			}
			Var v = var(vars, x);
			if (p[0] < t.size() && t.get(p[0]).equals("^")) {
				p[0] += 2;
				e.addQuad(v, v, s * coef);
			} else if (p[0] < t.size() && t.get(p[0]).equals("*")) {
				e.addQuad(v, var(vars, t.get(p[0] + 1)), s * coef);
				p[0] += 2;
			} else {
				e.addLin(v, s * coef);
			}
		}
		return e;
	}
}
