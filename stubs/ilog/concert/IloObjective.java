// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** The objective of a model: a sense and an expression. */
public interface IloObjective extends IloAddable {
	IloNumExpr getExpr() throws IloException;
}
