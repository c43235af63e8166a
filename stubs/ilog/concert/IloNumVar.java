// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** A decision variable with bounds; two variables are equal only when they are the same object. */
public interface IloNumVar extends IloNumExpr {
	String getName();
	void setName(String name);
	double getLB() throws IloException;
	double getUB() throws IloException;
	void setLB(double lb) throws IloException;
	void setUB(double ub) throws IloException;
}
