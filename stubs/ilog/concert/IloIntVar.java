// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** An integer (or boolean) variable. */
public interface IloIntVar extends IloNumVar {
}
