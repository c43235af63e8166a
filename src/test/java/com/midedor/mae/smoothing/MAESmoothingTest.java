package com.midedor.mae.smoothing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.midedor.mae.smoothing.common.MAEEvenHMATermException;
import com.midedor.mae.smoothing.common.MAETooFewPeriodsForCMAException;

public class MAESmoothingTest {

	@Test
	public void movingAveragesKeepALineAndTheirEnds() throws Exception {
		double[] q = new double[20];
		for (int i = 0; i < q.length; i++)
			q[i] = 2 + 0.5 * i + (i % 2 == 0 ? 1 : -1);
		double[] line = new double[20];
		for (int i = 0; i < q.length; i++)
			line[i] = 2 + 0.5 * i;
		// the 2x4 centred average removes the alternation; the first and last 2 stay 0
		double[] cma = new MAECenteredMAMethod().getCenteredMA(4, q);
		for (int i = 0; i < 20; i++)
			assertEquals(i < 2 || i >= 18 ? 0 : line[i], cma[i], 1e-12);
		// Henderson filters keep a line, up to the extrapolated end; the first (n-1)/2 stay 0
		double[] h = new MAEHendersonMAMethod().getHendersonMA(13, line);
		MAEMHendersonMAMethod mhm = new MAEMHendersonMAMethod();
		double[] mh = mhm.getMHendersonMA(13, line);
		for (int i = 0; i < 20; i++) {
			assertEquals(i < 6 ? 0 : line[i], h[i], 1e-9);
			assertEquals(i < 4 ? 0 : line[i], mh[i], 1e-9);
		}
		// the modified filter drops the 4 negative weights and rescales the rest to sum 1
		assertEquals(9, mhm.getModifiedHMATerm());
		assertEquals(4, mhm.getNewStartIndex());
		double sum = 0;
		for (double w : mhm.getHendersonMovingAvgWeights())
			sum += w;
		assertEquals(1, sum, 1e-12);
	}

	@Test(expected = MAEEvenHMATermException.class)
	public void hendersonNeedsAnOddLength() throws Exception {
		new MAEHendersonMAMethod().getHendersonMA(12, new double[20]);
	}

	@Test(expected = MAETooFewPeriodsForCMAException.class)
	public void centredAverageNeedsEnoughPeriods() throws Exception {
		new MAECenteredMAMethod().getCenteredMA(12, new double[10]);
	}
}
