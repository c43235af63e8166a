/*
 * Checks that MAETrace.write at the severe level prints an ERROR line to standard error, both for
 * a plain message and with a throwable, by sending System.err into an in-memory buffer around the
 * two calls.
 */
package com.midedor.mae.common;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MAETraceTest {

	@Test
	public void severeMessagesAreLoggedAsErrors() {
		// The old stream is kept so the finally block restores it even when a write throws.
		PrintStream old = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			MAETrace.write(MAETrace.severe, "disk full");
			MAETrace.write(MAETrace.severe, "solver lost", new IllegalStateException());
		} finally {
			System.setErr(old);
		}
		String out = buf.toString();
		assertTrue(out, out.contains("ERROR") && out.contains("disk full") && out.contains("solver lost"));
	}
}
