package com.midedor.mae.smoothing;

import com.midedor.mae.smoothing.common.MAETooFewPeriodsForCMAException;

/**
 * <p>Description: All methods related to CMA filter </p>

 */
public class MAECenteredMAMethod {
    /* It computes the centered moving average (cma). One need to feed the original
     * raw data set and the number of terms to compute the cma.
     */
    public MAECenteredMAMethod() { }

   
    /* It computes the centered moving average of order n_terms. The start of the series
     * is s_t and the end of the series is e_t
     * We assume n_terms > 1.
     */
    public double[] getCenteredMA(int s_t, int e_t, int n_terms, double[] q)
        throws MAETooFewPeriodsForCMAException {

        // The output has the same length as q. Entries outside [s_t, e_t) stay 0.0, so an equal
        // s_t and e_t returns all zeros.
        int n_temp = q.length;
        double[] centeredMA = new double[n_temp];


        // Raise the start to the half-window, 2 for both 4 and 5 terms, so the first window begins
        // at index 0 or later.
        if(n_terms%2==1) {
            //n_terms is odd
            s_t = Math.max((n_terms-1)/2, s_t);
        } else {
            //n_terms is even
            s_t = Math.max(n_terms/2, s_t);
        }
        // The end is exclusive. Capping it at length minus the half-window keeps the last window's right
        // edge inside q.
        e_t = Math.min(n_temp-n_terms/2,e_t);
        if(e_t<s_t)
          throw new MAETooFewPeriodsForCMAException();

        for(int i=s_t; i<e_t; i++) {
            centeredMA[i] = computeCenteredMA(i,n_terms,q);
        } //end of i loop


        return centeredMA;
    }  /* end of getCenteredMA(int,int,int,double[]) method */
    
    /* It computes the centered moving average of order n_terms.
     * We assume n_terms > 1.
     */
    public double[] getCenteredMA(int n_terms, double[] q)
        throws MAETooFewPeriodsForCMAException {

        int s_t;
        int n_temp = q.length;
        double[] centeredMA = new double[n_temp];


        if(n_terms%2==1) {
            //n_terms is odd
            s_t = (n_terms-1)/2;
        } else {
            //n_terms is even
            s_t = n_terms/2;
        }
        int e_t = n_temp-s_t;
        if(e_t<s_t)
          throw new MAETooFewPeriodsForCMAException();


        for(int i=s_t; i<e_t; i++) {
            centeredMA[i] = computeCenteredMA(i,n_terms,q);
        } //end of i loop


        return centeredMA;
    }  /* end of getCenteredMA(int,double[]) method */

    /* It computes the moving average of order n_terms. We call this method from
     * getCenteredMA method (above).
     * We assume n_terms > 1.
     */
    private double computeCenteredMA(int t, int n_terms, double[] q)
        throws MAETooFewPeriodsForCMAException {

        double q_avg = 0.0;
        double q_avg1 = 0.0;

        // Only the left edge is checked here; the callers keep the right edge inside q.
        if(n_terms%2==1) {
            //n_terms is odd
            if((t-(n_terms-1)/2)<0) throw new MAETooFewPeriodsForCMAException();
            for(int i=t-(n_terms-1)/2; i<=t+(n_terms-1)/2; i++ ) {
                q_avg += q[i];
            }
            q_avg = q_avg/ (double)n_terms;
        } else {
            //n_terms is even
             if((t-n_terms/2)<0)  throw new MAETooFewPeriodsForCMAException();
            // An even order is a 2 x n_terms average: the two end points get weight 1 and the
            // inner ones weight 2. For n_terms 4 and t 5 this gives
            // (q[3]+2(q[4]+q[5]+q[6])+q[7])/8.
            for(int i=t-n_terms/2+1; i<=t+n_terms/2-1; i++ ) {
                q_avg1 += q[i];
            }
            q_avg = 2.0 * q_avg1 + q[t-n_terms/2]+q[t+n_terms/2];
            q_avg = q_avg/ (double)(2*n_terms);

        } //end of if-else
        return q_avg;
    }   /* end of computeCenteredMA method */

}  /* end of MAECenteredMAMethod class */
