// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** A numeric expression: a variable, a constant, or a linear or quadratic combination of them. */
public interface IloNumExpr {
}
