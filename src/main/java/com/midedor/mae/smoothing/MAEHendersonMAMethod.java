package com.midedor.mae.smoothing;

import com.midedor.mae.smoothing.common.MAEEvenHMATermException;

/**
 * <p>Description: It contains methods related to Henderson's moving average.
 * It computes filtered data using a moving algorithm (given by terms of weights)
 * given the weights w.
 * terms = Terms of the weighted moving average.
 */

public class MAEHendersonMAMethod {
	/* It computes the hendersonMA moving average. It invokes the methods
	     * computeWeight, computeExtrapolatedval.
	     * One need to feed the original raw data set and terms to compute the hendersonMA.
	     * We assume terms > 1.
	     * For the upper bound, the data will be extrapolated using formula (computeExtrapolatedval).
	     */
	
	/**
	 * It computes hendersonMA moving average. It invokes the methods
	     * computeWeight, computeExtrapolatedval.
	     * One need to feed the original raw data set and terms to compute the hendersonMA.
	     * We assume terms > 1.
	     * For the upper bound, the data will be extrapolated using formula (computeExtrapolatedval).
	
	 * @param t_start
	 * @param m_terms
	 * @param terms
	 * @param q
	 * @return
	 * @throws MAEEvenHMATermException
	 */
	public double[] getHendersonMA(int t_start, int m_terms, int terms, double[] q)
	        throws MAEEvenHMATermException {

	        double[] h_ma = new double[m_terms];
	        double[] w = new double[terms];  //weights for Henderson moving average
	        double[] q1;

	        if(terms%2==0) {
	           //raise a exception
	           throw new MAEEvenHMATermException();
	        }
	        
	        // t_start limits only the central part; the tail below always runs from m_temp.
	        if(t_start<(terms-1)/2) t_start = (terms-1)/2;

	        w = computeWeight(terms);

	        /* the moving average term */
	        int m_temp = m_terms - (terms-1)/2; //the beginning of the extrapolated value

	        // m_temp = m_terms-(terms-1)/2 is the first index whose window would reach past
	        // q[m_terms-1]. Below it only real data is used, and indices below t_start stay 0.0.
	        for(int i=t_start; i<m_temp; i++) {
	            h_ma[i]=0.0;
	            for(int j=0; j<terms; j++) {
	                h_ma[i] += w[j] * q[i-(terms-1)/2 + j];
	            } //end of j loop
	        } //end of i loop
	        
	        /* Here we are extrapolating the data. */
	        q1 = new double[m_terms+(terms-1)/2];
	        // q must hold at least m_terms values, and m_terms must be at least terms-1. Otherwise
	        // the first tail window starts below index 0.
	        for(int i=0; i<m_terms; i++) q1[i] = q[i];

	        // Each tail index refits and overwrites q1[m_terms .. i+(terms-1)/2]; since
	        // m_terms-m_temp is (terms-1)/2, the j range ends exactly at the window's right edge.
	        // For terms 5 and m_terms 10, i=8 fills q1[10], and i=9 refills q1[10] and q1[11].
	        for(int i=m_temp; i<m_terms; i++) {
	            h_ma[i] = 0.0;
	            for(int j=m_terms; j<=(m_terms+i-m_temp); j++) {
	                q1[j]=computeExtrapolatedval(j,m_terms,i,terms,q1);
	            } //end of j loop

	            for(int j=0; j<terms; j++) {
	                h_ma[i] += w[j] * q1[i-(terms-1)/2 + j];
	            }
	        } //end of i loop
	        return h_ma;
	    }

	
	
	/**
	 * It computes hendersonMA moving average. It invokes the methods
	 *       computeWeight, computeExtrapolatedval.
	 *       One need to feed the original raw data set and terms to compute the hendersonMA.
	 *       We assume terms > 1.
	 *       For the upper bound, the data will be extrapolated using formula (computeExtrapolatedval).
	 
	 * @param terms
	 * @param q
	 * @return
	 * @throws MAEEvenHMATermException
	 */
	public double[] getHendersonMA(int terms, double[] q)
			throws MAEEvenHMATermException {

		// This is the four-argument form with t_start = (terms-1)/2 and m_terms = q.length.
		int m_terms = q.length;
		double[] h_ma = new double[m_terms];
		double[] w = new double[terms]; // weights for Henderson moving
										// average
		double[] q1;

		if (terms % 2 == 0) {
			// raise a exception
			throw new MAEEvenHMATermException();
		}

		w = computeWeight(terms);

		/* the moving average term */
		int m_temp = m_terms - (terms - 1) / 2; // the beginning of the
												// extrapolated value

		for (int i = (terms - 1) / 2; i < m_temp; i++) {
			h_ma[i] = 0.0;
			for (int j = 0; j < terms; j++) {
				h_ma[i] += w[j] * q[i - (terms - 1) / 2 + j];
			} // end of j loop
		} // end of i loop

		/* Here we are extrapolating the data. */
		q1 = new double[m_terms + (terms - 1) / 2];
		for (int i = 0; i < m_terms; i++)
			q1[i] = q[i];

		for (int i = m_temp; i < m_terms; i++) {
			h_ma[i] = 0.0;
			for (int j = m_terms; j <= (m_terms + i - m_temp); j++) {
				q1[j] = computeExtrapolatedval(j, m_terms, i, terms, q1);
			} // end of j loop

			for (int j = 0; j < terms; j++) {
				h_ma[i] += w[j] * q1[i - (terms - 1) / 2 + j];
			}
		} // end of i loop
		return h_ma;
	}

	
	
	/**
	 * It computes weight for hendersonMA moving average.

	 * @param terms_1
	 * @return
	 */
	private double[] computeWeight(int terms_1) {

        double[] w_h = new double[terms_1];
        int r = (terms_1 - 1)/2;

        // r_temp[j] holds r to the power j for j 0 to 9, so alpha is a degree-9 polynomial in r
        // with coefficients c_const.
        double[] r_temp = new double[10];
        r_temp[0] = 1.0;
        for(int j=1; j< 10; j++) {
            r_temp[j] = r_temp[j-1] * r;
        } //end of loop

        double[] c_const = {-5670.0, -19323.0, -4302.0, 57203.0, 99288.0,
                        78204.0, 34272.0, 8592.0, 1152.0, 64.0};

        double alpha = 0.0;
        double beta1;
        double beta0;
        for(int j=0; j<10; j++) {
            alpha = alpha + c_const[j] * r_temp[j];
        } //end of j loop

         beta1 = 433.125;
         beta0 = 39.375 * (3.0*r_temp[2]+12.0*r_temp[1]-4.0) ;

        int i1 = 0;
        for(int i=0; i<=r; i++) {
            i1 = i;
            // For r=2 (terms 5), alpha is 8108100 and beta0 is 1260. This gives weights of about
            // -0.073, 0.294, 0.559, 0.294, -0.073, which sum to 1.
            w_h[i+r] = ((r+1)*(r+1)-i1*i1)*((r+2)*(r+2)-i1*i1)*((r+3)*(r+3)-i1*i1)*(beta0-beta1*i1*i1)/alpha ;

            // Mirror the right half onto the left, so the weights are symmetric about index r.
            w_h[r-i]=w_h[i+r];


        } //end of for loop

        return w_h;

    }  //end of computeWeight method

	
	
	/**
	 * Here we are extrapolation the filtered curve by fitting a linear polynomial
       P(t)=b0+b1*t.
       We will fit the least square estimates to obtain b1 and b0.
       Briefly, b0 = q_temp1 and b1 = q_temp2.
	 * @param j
	 * @param m_terms
	 * @param i
	 * @param terms
	 * @param q
	 * @return
	 */
	public double computeExtrapolatedval(int j, int m_terms, int i, int terms,
	        double[] q) {

	        double q_temp1 = 0.0; //value of b0
	        double q_temp2 = 0.0; //value of b1
	        double q_temp3 = 0.0;  //extrapolated data

	        int m_temp = m_terms-i + (terms-1) / 2;

	        // The line is fitted only to the real values q[i-(terms-1)/2 .. m_terms-1], m_temp
	        // points in all, never to earlier extrapolated ones. x is the position minus its mean
	        // (m_temp+1)/2.
	        for(int l=i-(terms-1)/2; l<m_terms; l++) {
	            q_temp1 += q[l];
	            q_temp2 += (l-(i-(terms-1)/2.0) + (1.0-(m_temp +1)/2.0))*q[l];
	        } //end of l loop
	        q_temp1 = 1.0/m_temp*q_temp1;
	        // The sum of squared centered positions is (m-1)m(m+1)/12, so this is the
	        // least-squares slope. m_temp is at least 2 whenever (terms-1)/2 is at least 1.
	        q_temp2 = 12.0/((m_temp-1)*m_temp*(m_temp+1))*q_temp2;

	        // The line is evaluated at position j-(m_terms-m_temp)+1. For i=9, terms 5 and m_terms
	        // 10, the points are q[7..9] and m_temp is 3, so j=11 sits at x=3 from the mean 2.
	        q_temp3 = q_temp1 + (m_temp + j-m_terms+1-(m_temp+1.0)/2.0)*q_temp2;

	        return q_temp3;
	    }       //end of computeExtrapolatedval method

	
}
