// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

public class IloException extends Exception {
	public IloException() { super(); }
	public IloException(String message) { super(message); }
}
