/*
 * Runs the expectation-maximization and projection-detruncation unconstraining algorithms, fetched
 * by name from the factory, over a 12-period history in which status 0 marks a closed period.
 * Helper solve fills the data and configuration, sets tau for projection detruncation, solves and
 * computes metrics. The tests then read unconstrained values, metrics and result codes from that
 * same algorithm object. Closed periods are checked against normal-distribution formulas built
 * from the reported mean and variance, and outlier options and invalid configurations are checked
 * by their codes.
 */
package com.midedor.mae.unconstraining.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import cern.jet.stat.Probability;

import com.midedor.mae.common.MAEException;
import com.midedor.mae.unconstraining.em.EMConfigurations;
import com.midedor.mae.unconstraining.em.EMData;
import com.midedor.mae.unconstraining.em.EMMetrics;
import com.midedor.mae.unconstraining.pd.ProjectionDetruncation;

public class UnconstrainingTest {
	private static final double[] HIST = {10, 12, 9, 11, 8, 10, 13, 9, 11, 10, 7, 8};
	/**
	 * The five zeros mark periods 2, 4, 7, 10 and 11 as closed, which gives the expected percent
	 * closed of 5/12.
	 */
	private static final int[] STATUS = {1, 1, 0, 1, 0, 1, 1, 0, 1, 1, 0, 0};
	private static final String[] ALGORITHMS = {"EXPECTATION_MAXIMIZATION", "PROJECTION_DETRUNCATION"};

	private static UnconstrainingAlgorithmIF solve(String name, double[] hist, int outliers, int maxIteration,
			int distributionType) throws MAEException {
		UnconstrainingAlgorithmIF alg = UnconstrainingAlgorithmFactory.getInstance().getUnconstrainingAlgorithm(name);
		EMData data = new EMData();
		// hist and status are cloned because the unconstrained values are read back from the same
		// data object, so the shared constants stay intact between runs.
		data.setHist(hist.clone());
		data.setStatus(STATUS.clone());
		data.setSize(hist.length);
		double[] weights = new double[hist.length];
		Arrays.fill(weights, 1);
		data.setWeights(weights);
		EMConfigurations config = new EMConfigurations();
		config.setMaxIteration(maxIteration);
		config.setTolerance(1e-9);
		config.setComputeMetricsSw(true);
		config.setDistributionType(distributionType);
		config.setSignificanceLevel(0.05);
		config.setOutlierFactorForZScore(2);
		config.setOutlierFactorForBoxPlot(1.5);
		config.setProbabilityThreshold(1e-16);
		config.setOutliersHandlingOptions(outliers);
		alg.setData(data);
		alg.setConfig(config);
		if (alg instanceof ProjectionDetruncation)
			((ProjectionDetruncation) alg).setTau(0.5);
		alg.solve();
		alg.computeMetrics();
		return alg;
	}

	@Test
	public void closedPeriodsAreUnconstrainedAndMeasured() throws Exception {
		for (String name : ALGORITHMS) {
			UnconstrainingAlgorithmIF alg = solve(name, HIST, 0, 100, 0);
			assertEquals(0, alg.getResultCode());
			double[] out = ((EMData) alg.getData()).getHist();
			EMMetrics m = (EMMetrics) alg.getMetrics();
			double mean = m.getMean(), sd = Math.sqrt(m.getVariance());
			for (int i = 0; i < HIST.length; i++) {
				if (STATUS[i] == 1) {
					assertEquals(HIST[i], out[i], 0);
					continue;
				}
				double tail = 1 - Probability.normal((HIST[i] - mean) / sd);
				if (name.startsWith("EXP")) // E[X | X > booking]
					assertEquals(mean + sd * Math.exp(-0.5 * Math.pow((HIST[i] - mean) / sd, 2))
							/ Math.sqrt(2 * Math.PI) / tail, out[i], 1e-6);
				else // P(X > d) = tau P(X > booking)
					assertEquals(0.5 * tail, 1 - Probability.normal((out[i] - mean) / sd), 1e-6);
			}
			// Sorted, HIST is 7, 8, 8, 9, 9, 10, 10, 10, 11, 11, 12, 13, so both middle values,
			// and therefore the median, are 10.
			assertEquals(10, m.getMedian(), 0);
			assertEquals(5.0 / 12, m.getPercentOfClosed(), 1e-12);
		}
		// An unknown algorithm name yields null rather than an exception.
		assertNull(UnconstrainingAlgorithmFactory.getInstance().getUnconstrainingAlgorithm("SIMPLEX"));
	}

	@Test
	public void outliersAreReportedOrClippedAndConfigurationsChecked() throws Exception {
		double[] withOutlier = HIST.clone();
		// Period 6 is open, so the outlier is a booked value that the output must keep as it is.
		withOutlier[6] = 40;
		for (String name : ALGORITHMS) {
			UnconstrainingAlgorithmIF detect = solve(name, withOutlier, 1, 100, 0);
			assertEquals(100005, detect.getResultCode());
			assertArrayEquals(new int[] {6}, ((EMMetrics) detect.getMetrics()).getOutlierIndices());
			// option 2 solves without the outlier and puts it back unchanged
			UnconstrainingAlgorithmIF clip = solve(name, withOutlier, 2, 100, 0);
			assertEquals(100006, clip.getResultCode());
			double[] out = ((EMData) clip.getData()).getHist();
			assertEquals(12, out.length);
			assertEquals(40, out[6], 0);
			// Leaving the outlier out of the fit lowers the unconstrained value of closed period 2
			// below its value from the detecting run, though it still exceeds the booking of 9.
			assertTrue(out[2] > 9 && out[2] < ((EMData) detect.getData()).getHist()[2]);
			// Each row holds a max iteration, a distribution type and the exception code expected
			// when solving with that pair.
			int[][] badConfig = {{100, 1, 101004}, {0, 0, 101005}};
			for (int[] c : badConfig) {
				try {
					solve(name, HIST, 0, c[0], c[1]);
					fail();
				} catch (MAEException e) {
					assertEquals(c[2], e.getExcCode());
				}
			}
		}
	}
}
