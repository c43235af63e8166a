/*
 * Checks the normal, Student t and chi-squared distributions from DistributionFactory against
 * known quantiles, then that cdf undoes inverseCdf for each, and that the factory gives null for
 * the Poisson kind.
 */
package com.midedor.mae.common.stat.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DistributionTest {

	@Test
	public void eachDistributionInvertsItsCdf() throws Exception {
		DistributionFactory factory = DistributionFactory.getInstance();
		// The factory returns the interface type, so each result is cast to reach its parameter
		// setters.
		NormalDistribution normal = (NormalDistribution) factory.getDistribution(DistributionIF.NORMAL_DISTRIBUTION);
		normal.setMean(10);
		normal.setStandardDeviation(2);
		StudentTDistribution t = (StudentTDistribution) factory.getDistribution(DistributionIF.STUDENTT_DISTRIBUTION);
		t.setDegreeOfFreedom(10);
		ChiSquaredDistribution chi = (ChiSquaredDistribution) factory.getDistribution(DistributionIF.CHISQUARED_DISTRIBUTION);
		chi.setDegreeOfFreedom(3);
		// 97.5% points of N(10, 2^2) and t(10), 95% point of chi-squared(3)
		assertEquals(13.919928, normal.inverseCdf(0.975), 1e-6);
		assertEquals(2.228139, t.inverseCdf(0.975), 1e-6);
		assertEquals(7.814728, chi.inverseCdf(0.95), 1e-6);
		DistributionIF[] all = {normal, t, chi};
		// Round trip at three probabilities for every distribution, to a tolerance ten times
		// tighter than the quantile checks.
		for (DistributionIF d : all)
			for (double p : new double[] {0.05, 0.5, 0.9})
				assertEquals(p, d.cdf(d.inverseCdf(p)), 1e-7);
		assertNull(factory.getDistribution(DistributionIF.POISSON_DISTRIBUTION));
	}
}
