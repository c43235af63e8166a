// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** A linear or quadratic expression whose quadratic terms can be walked. */
public interface IloLQNumExpr extends IloNumExpr {
	IloQuadNumExprIterator quadIterator() throws IloException;
}
