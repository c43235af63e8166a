/*
 * Checks ChiSquareTest's statistic, the sum over bins of (observed - expected)^2 / expected, first
 * with bins cut from a normal distribution's quintiles together with its p-value, then with cut
 * points set by hand and no distribution.
 */
package com.midedor.mae.common.stat.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.midedor.mae.common.stat.distribution.ChiSquaredDistribution;
import com.midedor.mae.common.stat.distribution.NormalDistribution;

public class ChiSquareStatisticTest {

	@Test
	public void statisticComparesBinCountsWithEqualShares() throws Exception {
		NormalDistribution normal = new NormalDistribution();
		normal.setStandardDeviation(1);
		// 10 observations give 5 bins cut at the normal quintiles, 2 expected in each
		double[] obs = {-2, -1.5, -1, -0.9, -0.5, 0.1, 0.2, 0.3, 1.5, 2};
		ChiSquareTest test = new ChiSquareTest();
		test.setDistribution(normal);
		test.setObservations(obs);
		test.calcStatistic();
		test.calcPValue();
		// counts 4, 1, 2, 1, 2 (quintile cuts -0.84, -0.25, 0.25, 0.84)
		double x2 = (4 + 1 + 0 + 1 + 0) / 2.0;
		assertEquals(x2, test.getStatistic(), 1e-12);
		ChiSquaredDistribution chi = new ChiSquaredDistribution();
		chi.setDegreeOfFreedom(4);
		// Five bins give 4 degrees of freedom, so the p-value is the upper tail of chi-squared(4)
		// at 6 / 2 = 3.0.
		assertEquals(1 - chi.cdf(x2), test.getPValue(), 1e-12);
		// 12 observations over the same 5 bins expect 2.4 each
		ChiSquareTest twelve = new ChiSquareTest();
		// Six cut points bound five bins, the infinite ends catching both tails; with 12 items
		// each bin expects 12 / 5 = 2.4, e.g. (4 - 2.4)^2 = 2.56 for the first.
		twelve.setcutPoints(new double[] {Double.NEGATIVE_INFINITY, -0.84, -0.25, 0.25, 0.84, Double.POSITIVE_INFINITY});
		twelve.setObservations(new double[] {-2, -1.5, -1, -0.9, -0.5, 0.1, 0.2, 0.3, 1.5, 2, 0.5, 0.6});
		twelve.calcStatistic();
		// counts 4, 1, 2, 3, 2
		assertEquals((2.56 + 1.96 + 0.16 + 0.36 + 0.16) / 2.4, twelve.getStatistic(), 1e-12);
	}
}
