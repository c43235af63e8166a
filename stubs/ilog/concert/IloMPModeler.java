// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** The modelling calls that a solver hands to model builders. */
public interface IloMPModeler {
	IloNumExpr numExpr() throws IloException;
	IloNumExpr constant(double value) throws IloException;
	IloNumVar numVar(double lb, double ub, IloNumVarType type, String name) throws IloException;
	IloNumVar[] numVarArray(int n, double[] lb, double[] ub, IloNumVarType[] type) throws IloException;
	IloNumExpr sum(IloNumExpr e1, IloNumExpr e2) throws IloException;
	IloNumExpr prod(double v, IloNumExpr e) throws IloException;
	IloNumExpr prod(IloNumExpr e, double v) throws IloException;
	IloNumExpr prod(IloNumExpr e1, IloNumExpr e2) throws IloException;
	IloNumExpr scalProd(IloNumVar[] vars, double[] vals) throws IloException;
	IloRange addRange(double lb, IloNumExpr e, double ub) throws IloException;
	IloRange addEq(IloNumExpr e, double v, String name) throws IloException;
	IloRange addGe(IloNumExpr e, double v, String name) throws IloException;
	IloRange addLe(IloNumExpr e, double v, String name) throws IloException;
	IloObjective addMinimize(IloNumExpr e) throws IloException;
	IloObjective addMaximize(IloNumExpr e) throws IloException;
	IloLPMatrix addLPMatrix() throws IloException;
}
