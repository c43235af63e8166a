/*
 * Checks curve fitting and least-absolute-deviation fitting on series built by the factory, plus
 * the printed output of the centred-moving-average demo. Helper series evaluates a function at x =
 * 1..n and wraps the values. The fits are expected to recover each curve's coefficients exactly,
 * with an R squared of 1.
 */
package com.midedor.maeintegration.impl.dc.timeSeries;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.midedor.maeintegration.publicapi.dc.timeSeries.CurveFit;
import com.midedor.maeintegration.publicapi.dc.timeSeries.LadFit;
import com.midedor.maeintegration.publicapi.dc.timeSeries.TimeSeriesIF;
import com.midedor.maeintegration.publicapi.factory.TimeSeriesFactory;

public class TimeSeriesTest {

	private static TimeSeriesIF series(int n, java.util.function.IntToDoubleFunction f) {
		double[] v = new double[n];
		for (int i = 0; i < n; i++)
			v[i] = f.applyAsDouble(i + 1);
		return TimeSeriesFactory.make(v);
	}

	@Test
	public void eachFitTypeRecoversItsCurve() throws Exception {
		// Fit types 0 to 3 are paired with a linear, exponential, logarithmic and power curve, and
		// ab holds the a and b each fit should return.
		short[] types = {0, 1, 2, 3};
		TimeSeriesIF[] ys = {series(8, x -> 2 + 3 * x), series(8, x -> 2 * Math.exp(0.5 * x)),
				series(8, x -> 1 + 2 * Math.log(x)), series(8, x -> 3 * Math.pow(x, 1.5))};
		double[][] ab = {{2, 3}, {2, 0.5}, {1, 2}, {3, 1.5}};
		for (int k = 0; k < 4; k++) {
			CurveFit c = ys[k].curvefit(types[k]);
			assertEquals(ab[k][0], c.get_a(), 1e-9);
			assertEquals(ab[k][1], c.get_b(), 1e-9);
			assertEquals(1.0, c.get_rsq(), 1e-12);
			assertEquals(ys[k].toArrayOfDoubles()[7], c.get_fittedhist().toArrayOfDoubles()[7], 1e-9);
		}
		// the least-absolute-deviation line ignores the outlier: its deviation 41 over 7 points
		double[] y = {3, 5, 7, 50, 11, 13, 15};
		LadFit l = TimeSeriesFactory.make(y).ladfit();
		assertEquals(1.0, l.get_a(), 1e-9);
		assertEquals(2.0, l.get_b(), 1e-9);
		assertEquals(41.0 / 7, l.get_abdev(), 1e-9);
	}

	@Test
	public void smoothTestPrintsTheCentredAverage() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Smooth.Test.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().split("\n");
		assertEquals(31, lines.length);
		// point 7 is the mean of points 2 to 12
		assertEquals("   6.38000   6.27000", lines[7]);
	}
}
