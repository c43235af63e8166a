/*
 * Exercises the decomposition and statistics algorithm both through its command-line entry point
 * and through the factory interface. Helper run captures everything DCAlgorithm.Test.main prints,
 * so the command-line test can compare exact formatted lines. The other tests call fvar, anova,
 * chisq, tmean, dcomp and smooth. They compare the resulting F, chi-square and p-values with
 * Apache Commons Math distributions or hand-worked numbers, and check that seasonal adjusters are
 * normalised.
 */
package com.midedor.maeintegration.impl.dc.dcAlgorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.FDistributionImpl;
import org.apache.commons.math.distribution.TDistributionImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCAlgorithmIF;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCSeasonalAdjusters;
import com.midedor.maeintegration.publicapi.factory.DCAlgorithmFactory;
import com.midedor.maeintegration.publicapi.factory.TimeSeriesFactory;

public class DCAlgorithmTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(String... args) {
		// System.out is global, so the old stream is restored in finally even when main throws;
		// the capturing stream flushes automatically.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DCAlgorithm.Test.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void commandLinePrintsTheFitAndTestOfTheFile() throws Exception {
		File data = tmp.newFile("data.txt");
		// y against x: xbar 3, ybar 7.2, Sxy 20, Sxx 10, so b = 2 and a = 1.2
		Files.write(data.toPath(), "3 1\n5 2\n8 3\n9 4\n11 5\n".getBytes());
		String out = run("LINFIT", data.getPath());
		assertTrue(out, out.contains("a =             1.200000\n"));
		assertTrue(out, out.contains("b =             2.000000\n"));
		// F = 20/10 with 5 and 12 degrees of freedom after the swap; P(F(5,12) > 2) = 0.150926
		assertEquals("FVAR:  F =             2.000000 P =             0.150926\n", run("FVAR", "10", "20", "12", "5"));
		// Without a file name the entry point prints its option list instead of a fit.
		assertTrue(run("LINFIT").startsWith("options:"));
	}

	@Test
	public void factoryTestsUseTheirDegreesOfFreedom() throws Exception {
		DCAlgorithmIF dc = DCAlgorithmFactory.make();
		double[] a = {1, 4, 2, 8, 5, 7};
		double[] b = {3, 4, 3, 5};
		// variances 7.5 (n 6) and 0.916667 (n 4): F(5, 3)
		double f = 7.5 / (11.0 / 12.0);
		assertEquals(f, dc.fvar(TimeSeriesFactory.make(a), TimeSeriesFactory.make(b)).get_F(), 1e-9);
		// Swapping the two series still gives the upper tail of F(5, 3) at the same F, so the
		// larger variance is expected on top whatever the argument order.
		assertEquals(1 - new FDistributionImpl(5, 3).cumulativeProbability(f),
				dc.fvar(TimeSeriesFactory.make(b), TimeSeriesFactory.make(a)).get_P(), 1e-9);
		// anova of the columns of {{1,2},{3,4}}: F = 0.5 with 1 and 2 degrees of freedom
		assertEquals(1 - new FDistributionImpl(1, 2).cumulativeProbability(0.5),
				dc.anova(new double[][] {{1, 2}, {3, 4}}).get_P(), 1e-9);
		// 6 and 2 zeros: 2 without and 1.125 with the Yates correction, 1 degree of freedom
		double[] z1 = {0, 0, 0, 0, 0, 0, 1, 2};
		double[] z2 = {0, 0, 3, 1, 1, 2, 1, 2};
		assertEquals(2.0, dc.chisq(TimeSeriesFactory.make(z1), TimeSeriesFactory.make(z2), false).get_chisq(), 1e-12);
		assertEquals(1 - new ChiSquaredDistributionImpl(1).cumulativeProbability(1.125),
				dc.chisq(TimeSeriesFactory.make(z1), TimeSeriesFactory.make(z2), true).get_P(), 1e-9);
		// pooled t: means 4.5 and 3.75, pooled variance (37.5 + 2.75)/8, 8 degrees of freedom
		double t = 0.75 / Math.sqrt(40.25 / 8 * (1.0 / 6 + 1.0 / 4));
		// tmean returns only the p-value, here twice the upper tail of the t distribution with 6 +
		// 4 - 2 = 8 degrees of freedom.
		assertEquals(2 * (1 - new TDistributionImpl(8).cumulativeProbability(t)), dc.tmean(a, b), 1e-9);
	}

	@Test
	public void seasonalAdjustersAreNormalised() throws Exception {
		DCAlgorithmIF dc = DCAlgorithmFactory.make();
		// The profile sums to 0, so additive adjusters can reproduce it exactly. hist is 50 plus
		// the profile over 14 points, which is three full years of 4 plus two extra periods.
		double[] season = {-3, 1, 5, -3};
		double[] hist = new double[14];
		for (int i = 0; i < hist.length; i++)
			hist[i] = 50 + season[i % 4];
		// additive decomposition gives the season back, a partial last year included
		DCSeasonalAdjusters add = dc.dcomp(TimeSeriesFactory.make(hist), 4, (short) 0);
		for (int j = 0; j < 4; j++)
			assertEquals(season[j], add.get_adjusters().toArrayOfDoubles()[j], 1e-9);
		// One anova entry is expected per season of the period length 4.
		assertEquals(4, add.get_anova_array().length);
		// multiplicative adjusters average 1, from both decomposition and smoothing
		assertEquals(1.0, dc.dcomp(TimeSeriesFactory.make(hist), 4, (short) 1).get_adjusters().getMean(), 1e-12);
		assertEquals(1.0, dc.smooth(TimeSeriesFactory.make(hist), 4, 0, (short) 1).get_adjusters().getMean(), 1e-12);
		// With the last argument 0 the smoothed adjusters are additive and are expected to sum to
		// 0, as the profile does.
		assertEquals(0.0, dc.smooth(TimeSeriesFactory.make(hist), 4, 0, (short) 0).get_adjusters().getSum(), 1e-9);
	}
}
