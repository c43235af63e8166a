package com.midedor.mae.smoothing;

import com.midedor.mae.smoothing.common.MAEEvenHMATermException;

/**
 * <p>Description: It contains methods related to modified Henderson's moving average.
 * It computes filtered data using a defined moving algorithm of terms1 of weights
 * given the filter length.
 * terms1 = Terms of the weighted moving average.
 * The moving average weights usually were given for symmetric weight
 * Since moving average cannot be computed for the last (terms-1)/2
 * observations, these observations are obtained by a linear extrapolation
 */

public class MAEMHendersonMAMethod {
	/* It computes the modified hendersonMA moving average. It invokes the methods
      computeMWeight, computeExtrapolatedval.
      One need to feed the original raw data set and terms1 to compute the modified
      hendersonMA.
      We assume terms1 > 1.
      For the upper bound, the data will be extrapolated using formula (computeExtrapolatedval).
    */

    private int _t_start;
    /**
     * computeMWeight sets _k_counter and _t_start, and the callers read them right after that
     * call, so calls on one instance must not interleave.
     */
    private int _k_counter;
    private double[] hendersonMovingAvgWeights;

	/**
	 * It computes modified weight for modified hendersonMA moving
     * average.
	 * @param terms_1
	 * @return
	 */
	private double[] computeMWeight(int terms_1) {

        double[] w_h = new double[terms_1];  //Henderson weight
        double[] mw_h = new double[terms_1]; //modified Henderson weight
        int[] neg_w_flag = new int[terms_1]; //if the weight is negative then flag[i] = -1 else 0
        int r = (terms_1 - 1)/2;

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

        int neg_counter = 0;
        double neg_sum = 0.0;
        int i1 = 0;
        for(int i=0; i<=r; i++) {
            i1 = i;
            w_h[i+r] = ((r+1)*(r+1)-i1*i1)*((r+2)*(r+2)-i1*i1)*((r+3)*(r+3)-i1*i1)*(beta0-beta1*i1*i1)/alpha ;
            // Negative weights are zeroed and their total kept, so the remaining weights can be
            // rescaled to sum to 1.
            if(w_h[i+r]<0.0) {
                neg_sum += w_h[i+r];
                neg_counter++;
                w_h[i+r] = 0.0;
                neg_w_flag[i+r] = -1;
            } else {
                neg_w_flag[i+r] = 0;
            }

            w_h[r-i]=w_h[i+r];
            neg_w_flag[r-i] = neg_w_flag[i+r];

        } //end of i loop
        // The total is doubled because the loop saw only the right half, and the mirrored left
        // half holds the same negatives.
        neg_sum = 2 * neg_sum;
        neg_counter = 2* neg_counter;

        _k_counter = 0;
        // Kept weights are packed in order to the front of mw_h, so the filter stays centered only
        // when the dropped weights are the outermost; entries from _k_counter on stay 0.0. For
        // terms 5, -0.073 is dropped on both sides and neg_sum is -0.147, leaving 0.256, 0.488,
        // 0.256 with _k_counter 3.
        for(int i=0; i<terms_1; i++) {
            if(neg_w_flag[i] == 0) {
                mw_h[_k_counter] = w_h[i]/(1.0-neg_sum);
                _k_counter++;
            }
        } //end of i loop

        _t_start = (_k_counter-1)/2;

        hendersonMovingAvgWeights = new double[terms_1];
        // The stored field is the same array that is returned, not a copy.
        hendersonMovingAvgWeights = mw_h;

        return mw_h;

    }  //end of computeMWeight method

	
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

	        // This is the same line fit as in MAEHendersonMAMethod, over the m_temp real points
	        // q[i-(terms-1)/2 .. m_terms-1]. It is evaluated at position j-(m_terms-m_temp)+1.
	        for(int l=i-(terms-1)/2; l<m_terms; l++) {
	            q_temp1 += q[l];
	            q_temp2 += (l-(i-(terms-1)/2.0) + (1.0-(m_temp +1)/2.0))*q[l];
	        } //end of l loop
	        q_temp1 = 1.0/m_temp*q_temp1;
	        q_temp2 = 12.0/((m_temp-1)*m_temp*(m_temp+1))*q_temp2;

	        q_temp3 = q_temp1 + (m_temp + j-m_terms+1-(m_temp+1.0)/2.0)*q_temp2;

	        return q_temp3;
	    }       //end of computeExtrapolatedval method
	
	/**
	 * It computes modified hendersonMA moving average. It invokes the methods
     * computeMWeight, computeExtrapolatedval.
     * One need to feed the original raw data set and terms to
     * compute the modified hendersonMA.
     * We assume terms > 1.
     * For the upper bound, the data will be extrapolated using formula
     * (computeExtrapolatedval).
	 * @param m_terms
	 * @param terms
	 * @param q
	 * @return
	 * @throws MAEEvenHMATermException
	 */
	public double[] getMHendersonMA(int m_terms, int terms, double[] q) throws MAEEvenHMATermException {
		
		double[] h_ma = new double[m_terms];
		double[] w = new double[terms]; //weights for Henderson moving average
		double[] q1;
		
	    if(terms%2==0) {
	       //raise a exception
	       throw new MAEEvenHMATermException();
	    }

	    // The filter shrinks to _k_counter terms, so the start, the windows and the tail below all
	    // use terms1 rather than terms. _k_counter is read only after this call.
	    w = computeMWeight(terms);
	    int terms1 = _k_counter;
	    int t_start = (terms1-1)/2;
	    _t_start = (terms1-1)/2;

	    /* the moving average term */
	    int m_temp = m_terms - (terms1-1)/2; //the beginning of the extrapolated value

	    for(int i=t_start; i<m_temp; i++) {
	        h_ma[i]=0.0;
	        for(int j=0; j<terms1; j++) {
	            h_ma[i] += w[j] * q[i-(terms1-1)/2 + j];
	        } //end of j loop
	    } //end of i loop

	    /* Here we are extrapolating the data. */
    	q1 = new double[m_terms+(terms1-1)/2];
	    // q must hold at least m_terms values. If m_terms is below terms1-1, the first tail window
	    // starts below index 0.
	    for(int i=0; i<m_terms; i++) q1[i] = q[i];

	    // For each tail index the line is refitted on real data, and negative extrapolated values
	    // are set to 0 before weighting.
	    for(int i=m_temp; i<m_terms; i++) {
	        h_ma[i] = 0.0;
	        for(int j=m_terms; j<=(m_terms+i-m_temp); j++) {
	            q1[j]=computeExtrapolatedval(j,m_terms,i,terms1,q1);
	            if(q1[j]<0.0) q1[j] = 0.0;  //take care of any negative value
	        } //end of j loop

	        for(int j=0; j<terms1; j++) {
	            h_ma[i] += w[j] * q1[i-(terms1-1)/2 + j];
	        }
        } //end of i loop

		return h_ma;
	}
	
	/**
	 * It computes modified hendersonMA moving average. It invokes the methods
     * computeMWeight, computeExtrapolatedval.
     * One need to feed the original raw data set and terms to
     * compute the modified hendersonMA.
     * We assume terms > 1.
     * For the upper bound, the data will be extrapolated using formula
     * (computeExtrapolatedval).
	 * @param terms
	 * @param q
	 * @return
	 * @throws MAEEvenHMATermException
	 */
	public double[] getMHendersonMA(int terms, double[] q) throws MAEEvenHMATermException {
		
		int m_terms = q.length;
		double[] h_ma = new double[m_terms];
		double[] w = new double[terms]; //weights for Henderson moving average
		double[] q1;
		
	    if(terms%2==0) {
	       //raise a exception
	       throw new MAEEvenHMATermException();
	    }

	    // This works like the three-argument form with m_terms = q.length.
	    w = computeMWeight(terms);
	    int terms1 = _k_counter;
	    _t_start = (terms1-1)/2;

	    /* the moving average term */
	    int m_temp = m_terms - (terms1-1)/2; //the beginning of the extrapolated value

	    for(int i=(terms1-1)/2; i<m_temp; i++) {
	        h_ma[i]=0.0;
	        for(int j=0; j<terms1; j++) {
	            h_ma[i] += w[j] * q[i-(terms1-1)/2 + j];
	        } //end of j loop
	    } //end of i loop

	    /* Here we are extrapolating the data. */
    	q1 = new double[m_terms+(terms1-1)/2];
	    for(int i=0; i<m_terms; i++) q1[i] = q[i];

	    for(int i=m_temp; i<m_terms; i++) {
	        h_ma[i] = 0.0;
	        for(int j=m_terms; j<=(m_terms+i-m_temp); j++) {
	            q1[j]=computeExtrapolatedval(j,m_terms,i,terms1,q1);
	            if(q1[j]<0.0) q1[j] = 0.0;  //take care of any negative value
	        } //end of j loop

	        for(int j=0; j<terms1; j++) {
	            h_ma[i] += w[j] * q1[i-(terms1-1)/2 + j];
	        }
        } //end of i loop

		return h_ma;
	}
	
	
	/**
	 * The caller supplies the weights mhw, which must hold at least terms1 entries, with terms1
	 * odd; getHendersonMovingAvgWeights() with getModifiedHMATerm() fits this. _t_start and
	 * _k_counter are left unchanged.
	 */
	public double[] getMHendersonMA(int m_terms, int terms1, double[] q, double[] mhw) throws MAEEvenHMATermException {
		
		double[] h_ma = new double[m_terms];
		double[] q1;
		

	    if(terms1%2==0) {
	       //raise a exception
	       throw new MAEEvenHMATermException();
	    }

	    int t_start = (terms1-1)/2;

	    /* the moving average term */
	    int m_temp = m_terms - (terms1-1)/2; //the beginning of the extrapolated value
	    
	    for(int i=t_start; i<m_temp; i++) {
	        h_ma[i]=0.0;
	        for(int j=0; j<terms1; j++) {
	            h_ma[i] += mhw[j] * q[i-(terms1-1)/2 + j];
	        } //end of j loop
	     }
	     /* Here we are extrapolating the data. */
	     q1 = new double[m_terms+(terms1-1)/2];
	    
	 	    for(int i=0; i<m_terms; i++) q1[i] = q[i];
	 	    for(int i=m_temp; i<m_terms; i++) {
	 	        h_ma[i] = 0.0;
	 	        for(int j=m_terms; j<=(m_terms+i-m_temp); j++) {
	 	            q1[j]=computeExtrapolatedval(j,m_terms,i,terms1,q1);
	 	            if(q1[j]<0.0) q1[j] = 0.0;
	 	        } //end of j loop

	 	       for(int j=0; j<terms1; j++) {
            		  h_ma[i] += mhw[j] * q1[i-(terms1-1)/2 + j];
	 	     	}
	 	    } //end of i loop

		return h_ma;
	}
	
	   /**
	    * This is the four-argument form with m_terms = q.length. Here the weights come before the
	    * data.
	    */
	   public double[] getMHendersonMA(int terms1, double[] hmw, double[] q) throws MAEEvenHMATermException {

		    int m_terms = q.length;
	        double[] h_ma = new double[m_terms];

	        if(terms1%2==0) {
	           //raise a exception
	           throw new MAEEvenHMATermException();
	        }

		    /* the moving average term */
		    int m_temp = m_terms - (terms1-1)/2; //the beginning of the extrapolated value

		    for(int i=(terms1-1)/2; i<m_temp; i++) {
		        h_ma[i]=0.0;
		        for(int j=0; j<terms1; j++) {
		            h_ma[i] += hmw[j] * q[i-(terms1-1)/2 + j];
		        } //end of j loop
		    }

		    /* Here we are extrapolating the data. */
		    double[] q1 = new double[m_terms+(terms1-1)/2];
		    for(int i=0; i<m_terms; i++) q1[i] = q[i];
		    for(int i=m_temp; i<m_terms; i++) {
	             h_ma[i] = 0.0;
	             for(int j=m_terms; j<=(m_terms+i-m_temp); j++) {
	                 q1[j]=computeExtrapolatedval(j,m_terms,i,terms1,q1);
	                 if(q1[j]<0.0) q1[j] = 0.0;
	             } //end of j loop

	             for(int j=0; j<terms1; j++) {
	                 h_ma[i] += hmw[j] * q1[i-(terms1-1)/2 + j];
	             }
	         } //end of i loop

	         return h_ma;
	    }
	   
	   /**
	    * This is 0 until a weight computation has run, and after that (_k_counter-1)/2 from the
	    * latest one.
	    */
	   public int getNewStartIndex() {
		   return _t_start;
	   }
	   
	   public int getModifiedHMATerm() {
		   return _k_counter;
	   }
	   
	   /**
	    * The result is null until computeMWeight has run. It has the full filter length, but only
	    * the first getModifiedHMATerm() entries are in use.
	    */
	   public double[] getHendersonMovingAvgWeights() {
		   return hendersonMovingAvgWeights; 
	   }
	   
	   /**
	    * The argument is the filter length. This call also resets _k_counter, _t_start and the
	    * stored weights.
	    */
	   public double[] getHendersonMovingAvgWeights(int m_terms) {
		   double mhw[] = computeMWeight(m_terms);
		   return mhw;
	   }
	   
}
