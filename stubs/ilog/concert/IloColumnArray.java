// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** A set of new columns of an LP matrix, turned into variables by numVarArray. */
public interface IloColumnArray {
}
