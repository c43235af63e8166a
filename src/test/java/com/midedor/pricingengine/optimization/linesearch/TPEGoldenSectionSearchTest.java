package com.midedor.pricingengine.optimization.linesearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TPEGoldenSectionSearchTest {
	@Test
	public void theMinimumStaysBetweenTheBoundsWhenBracketingFails() {
		// a line has no bracket from 0: the search keeps [0, 5] and ends at its low end, 5
		assertEquals(5, new TPEGoldenSectionSearch(x -> -x, 100, 1e-8).getExtremum(0, 5)[0], 1e-6);
		// the minimum at -1 lies below the bounds, at 10 above them
		assertEquals(1, new TPEGoldenSectionSearch(x -> (x + 1) * (x + 1), 100, 1e-8).getExtremum(1, 5)[0], 1e-6);
		assertEquals(5, new TPEGoldenSectionSearch(x -> (x - 10) * (x - 10), 100, 1e-8).getExtremum(-2, 5)[0], 1e-6);
	}
}
