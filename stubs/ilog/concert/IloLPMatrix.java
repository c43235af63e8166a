// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** Rows (ranges) and columns (variables) of a model held as a sparse matrix, indexed from 0. */
public interface IloLPMatrix extends IloAddable {
	int addCols(IloNumVar[] vars) throws IloException;
	int addRow(double lb, double ub, int[] ind, double[] val) throws IloException;
	int addRows(IloRange[] ranges) throws IloException;
	int addRows(double[] lb, double[] ub, int[][] ind, double[][] val) throws IloException;
	IloNumVar getNumVar(int col) throws IloException;
	IloRange getRange(int row) throws IloException;
	void setNZs(int[] rows, int[] cols, double[] vals) throws IloException;
}
