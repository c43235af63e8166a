// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** A linear constraint lb &lt;= expr &lt;= ub; bounds of magnitude 1e20 or more are infinite. */
public interface IloRange extends IloConstraint {
	double getLB() throws IloException;
	double getUB() throws IloException;
	void setLB(double lb) throws IloException;
	void setUB(double ub) throws IloException;
	void setBounds(double lb, double ub) throws IloException;
}
