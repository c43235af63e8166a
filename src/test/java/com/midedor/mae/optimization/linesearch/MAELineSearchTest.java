/*
 * Runs golden-section search and Brent's method on a parabola whose minimum is 1 at x = 3, and on
 * straight lines that have no interior minimum. getExtremum returns the point found and, at index
 * 1, the value there.
 */
package com.midedor.mae.optimization.linesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.midedor.mae.optimization.common.MAEUnivariateObjectiveFunctionIF;

public class MAELineSearchTest {
	private static final MAEUnivariateObjectiveFunctionIF PARABOLA = x -> (x - 3) * (x - 3) + 1;

	@Test
	public void bothSearchesFindTheMinimumInTheBracket() throws Exception {
		double[] g = new MAEGoldenSectionSearch(PARABOLA, 200, 1e-9).getExtremum(-5, 10);
		assertEquals(3, g[0], 1e-6);
		// The value is checked to 1e-12 but the point only to 1e-6, because near the minimum the
		// error in f is the square of the error in x: (1e-6)^2 = 1e-12.
		assertEquals(1, g[1], 1e-12);
		double[] b = new MAEBrentsMethod(PARABOLA).getExtremum(-5, 10);
		assertEquals(3, b[0], 1e-6);
		// without a bracket Brent's method looks for one from 0
		assertEquals(3, new MAEBrentsMethod(PARABOLA).getExtremum()[0], 1e-6);
	}

	@Test
	public void monotoneFunctionsEndAtTheBoundAndUnbracketedOnesAreReported() throws Exception {
		// no bracket is found from a, so the search keeps [a, b]
		assertEquals(5, new MAEGoldenSectionSearch(x -> -x, 200, 1e-9).getExtremum(0, 5)[0], 1e-6);
		assertEquals(-5, new MAEGoldenSectionSearch(x -> x, 200, 1e-9).getExtremum(-5, 5)[0], 1e-6);
		assertEquals(5, new MAEBrentsMethod(x -> -x).getExtremum(0, 5)[0], 1e-6);
		try {
			new MAEBrentsMethod(x -> x).getExtremum();
			fail("a line has no minimum");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new MAEBrentsMethod(PARABOLA).getExtremum(3, true);
			fail("the upper bound is the minimum");
		} catch (IllegalArgumentException expected) {
		}
	}
}
