package com.midedor.mae.optimization.miqpopt.callback;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;

public class MAENodeCallback extends IloCplex.NodeCallback {

    /**
     * Picks the deepest remaining node. A tie in depth goes to the larger infeasibility sum, and
     * on equal depth and sum the earlier index is kept.
     */
    protected void main () throws IloException
    {
        int nnodes = getNremainingNodes();
        int    bestnode = -1;
        int    maxdepth = -1;
        double maxiisum =  0.0;


        for ( int i = 0; i < nnodes; ++i ) {
  	/* Pick out the node with the greatest depth. Break ties by
       choosing the node with the greatest infeasibility sum.        */

            int    depth =  getDepth(i);
            double iisum = getInfeasibilitySum(i);
            if ( depth >= maxdepth &&
                    (depth > maxdepth || iisum > maxiisum) ) {
                bestnode = i;
                maxdepth = depth;
                maxiisum = iisum;
            }
        }

        // With no remaining nodes bestnode stays -1, nothing is selected and CPLEX chooses as
        // usual.
        if ( bestnode >= 0 )	selectNode(bestnode);
    }
}
