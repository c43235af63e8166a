/*
 * Runs the LAD solver's command-line entry on a data file written by the test. The coefficients
 * and residuals are then read back from what it prints to standard output.
 */
package com.midedor.mae.regression.lad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LeastAbsoluteDeviationSolverTest {

	/** y = 1 + 2x with one outlier: the LAD fit ignores it, the residual shows it. */
	@Test
	public void mainFitsDataFile() throws Exception {
		File data = File.createTempFile("lad", ".txt");
		data.deleteOnExit();
		// The responses follow 1 + 2x except 57 at x = 3, where the line gives 7, so the residual
		// there is 50.
		Files.writeString(data.toPath(), "% LAD test\nnumOfObservations\n7\nnumOfPredictors\n2\nObservations\n"
				+ "1 0\n1 1\n1 2\n1 3\n1 4\n1 5\n1 6\nResponses\n1 3 5 57 9 11 13\n");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			LeastAbsoluteDeviationSolver.main(new String[] { data.getPath() });
		} finally {
			// System.out is restored, and the LAD.lp and LAD.sav files that main leaves in the
			// working directory are deleted, even when main throws.
			System.setOut(old);
			new File("LAD.lp").delete();
			new File("LAD.sav").delete();
		}
		String out = buf.toString();
		assertTrue(out, out.contains("status= Optimal"));
		assertEquals(1, value(out, "coeffs\\[0\\]"), 1e-6);
		assertEquals(2, value(out, "coeffs\\[1\\]"), 1e-6);
		assertEquals(50, value(out, "residuals\\[3\\]"), 1e-6);
	}

	private static double value(String out, String key) {
		Matcher m = Pattern.compile(key + "= (\\S+)").matcher(out);
		assertTrue(key, m.find());
		return Double.parseDouble(m.group(1));
	}
}
