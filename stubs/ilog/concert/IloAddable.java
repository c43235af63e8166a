// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** Anything that can be added to a model: ranges, objectives, LP matrices. */
public interface IloAddable {
}
