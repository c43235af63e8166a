/*
 * Re-estimates points in the E-step of the inherited expectation-maximization loop. For each
 * status-0 point under the normal type, tau scales the probability from calcPreciseNormProb. A
 * result above the configured threshold is mapped back to a value; otherwise the point keeps its
 * value and result code 100007 is set.
 */
package com.midedor.mae.unconstraining.pd;

import cern.jet.stat.Probability;

import com.midedor.mae.common.MAEException;
import com.midedor.mae.common.stat.distribution.DistributionIF;
import com.midedor.mae.unconstraining.em.ExpectationMaximization;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectionDetruncation extends ExpectationMaximization {

	private static Log log = LogFactory.getLog(ProjectionDetruncation.class);

    private double tau;

	public double getTau() {
		return tau;
	}

	public void setTau(double tau) {
		this.tau = tau;
	}

	@Override
	protected void EStep(double mean, double dev, double[] copiedData) throws MAEException {
		for (int i = 0; i < data.getSize(); i++) {
			// only points with status 0 are re-estimated, and only for distribution type 0
			if (data.getStatus()[i] == 0 &&
				this.config.getDistributionType() == DistributionIF.NORMAL_DISTRIBUTION) {
				double prob = tau * calcPreciseNormProb(mean, dev, copiedData[i]);
				if(prob > config.getProbabilityThreshold()) {
					// Takes the value whose upper-tail area is prob: prob 0.5 gives z 0, so the
					// point becomes mean, and prob 0.16 gives about one dev above mean.
					data.getHist()[i] = (mean + dev * Probability.normalInverse(1-prob));
				} else {
					resultCode = 100007;
					log.warn("Extreme data condition happened: data point with prob = " +prob);
				}
			}
	        if (log.isDebugEnabled()) {
		        log.debug("Expected value [" + i + "]= "+data.getHist()[i]);
	        }
		}

	}

}
