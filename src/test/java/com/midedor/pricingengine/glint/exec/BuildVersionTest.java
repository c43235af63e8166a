/*
 * Runs the version tool's main with System.out captured, and expects exactly two lines: one
 * matching MPEVersion.VERSION and one with the build time.
 */
package com.midedor.pricingengine.glint.exec;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.midedor.pricingengine.glint.MPEVersion;

public class BuildVersionTest {
	@Test
	public void getBuildVersionPrintsTheVersionAndBuildTimeThatTheBuildWrote() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GetMPEBuildVersion.main(new String[0]);
		} finally {
			// System.out is restored in finally so later tests print to the real stream even if
			// main throws.
			System.setOut(old);
		}
		String[] lines = buf.toString().split("\n");
		assertEquals(2, lines.length);
		assertEquals("MPE Version: " + MPEVersion.VERSION, lines[0]);
		assertEquals(true, lines[1].startsWith("Build Time: "));
	}
}
