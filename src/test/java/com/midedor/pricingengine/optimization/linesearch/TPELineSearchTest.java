/*
 * Checks that golden-section search and Brent's method find the minimum at 3 of a parabola in [0,
 * 10], that Brent's method also finds one without bounds, and that it throws
 * IllegalArgumentException for a line, which has no minimum.
 */
package com.midedor.pricingengine.optimization.linesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TPELineSearchTest {
	private static final TPEUniFunction PARABOLA = x -> (x - 3) * (x - 3) + 1;

	@Test
	public void bothSearchesFindTheMinimumInTheBracket() {
		double[] g = new TPEGoldenSectionSearch(PARABOLA, 200, 1e-9).getExtremum(0, 10);
		assertEquals(3, g[0], 1e-6);
		// Index 1 holds the function value at the minimum, (3-3)^2 + 1 = 1.
		assertEquals(1, g[1], 1e-12);
		assertEquals(3, new TPEBrentsMethod(PARABOLA).getExtremum(0, 10)[0], 1e-6);
		assertEquals(-4, new TPEBrentsMethod(x -> (x + 4) * (x + 4)).getExtremum()[0], 1e-6);
		try {
			new TPEBrentsMethod(x -> x).getExtremum();
			fail("a line has no minimum");
		} catch (IllegalArgumentException expected) {
		}
	}
}
