// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

public final class IloObjectiveSense {
	public static final IloObjectiveSense Minimize = new IloObjectiveSense("Minimize");
	public static final IloObjectiveSense Maximize = new IloObjectiveSense("Maximize");
	private final String name;
	private IloObjectiveSense(String name) { this.name = name; }
	public String toString() { return name; }
}
