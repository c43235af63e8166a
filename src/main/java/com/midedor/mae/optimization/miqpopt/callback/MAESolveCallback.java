/*
 * Hands CPLEX a starting point through setVectors on the first call of main only, after which the
 * flag blocks repeats.
 */
package com.midedor.mae.optimization.miqpopt.callback;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.cplex.IloCplex;

public class MAESolveCallback extends IloCplex.SolveCallback {
    boolean _done = false;
    IloNumVar[] _vars;
    double[] _x;

    public MAESolveCallback (IloNumVar[] vars, double[] x)
    {
        _vars = vars;
        _x    = x;
    }

    protected void main () throws IloException
    {
        if ( !_done ) {
            setVectors(_x, _vars, null, null);
            _done = true;
        }
    }

}
