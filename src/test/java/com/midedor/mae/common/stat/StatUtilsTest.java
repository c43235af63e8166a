package com.midedor.mae.common.stat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatUtilsTest {

	@Test
	public void medianAndOutlierRules() throws Exception {
		assertEquals(2.5, StatUtils.calcMedian(new double[] {4, 1, 3, 2}), 0);
		assertEquals(3, StatUtils.calcMedian(new double[] {4, 1, 3, 5, 2}), 0);
		double[] v = {10, 11, 9, 10, 12, 10, 30, 9, 11, 10};
		// mean 12.2, sd 6.29: only 30 lies beyond 2 standard deviations
		assertArrayEquals(new int[] {6}, StatUtils.detectOutliersByZScore(v, 2));
		// quartiles 10 and 11: beyond 1.5 IQR lies only 30, beyond 0.5 IQR also 9 and 12
		assertArrayEquals(new int[] {6}, StatUtils.detectOutliersByBoxPlot(v, 1.5));
		assertArrayEquals(new int[] {2, 4, 6, 7}, StatUtils.detectOutliersByBoxPlot(v, 0.5));
	}
}
