// Stand-in for the CPLEX Java API (ilog.concert), written for this project: only the members its code calls.
package ilog.concert;

/** Walks the quadratic terms value * var1 * var2 of an expression. */
public interface IloQuadNumExprIterator extends java.util.Iterator<Object> {
	IloNumVar getNumVar1();
	IloNumVar getNumVar2();
	double getValue();
}
