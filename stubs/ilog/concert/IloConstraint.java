// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** A constraint of a model. */
public interface IloConstraint extends IloAddable {
	String getName();
	void setName(String name);
}
