// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

public final class IloNumVarType {
	public static final IloNumVarType Int = new IloNumVarType("Int");
	public static final IloNumVarType Float = new IloNumVarType("Float");
	public static final IloNumVarType Bool = new IloNumVarType("Bool");
	private final String name;
	private IloNumVarType(String name) { this.name = name; }
	public String toString() { return name; }
}
