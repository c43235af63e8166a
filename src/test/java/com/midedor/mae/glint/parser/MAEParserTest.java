package com.midedor.mae.glint.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class MAEParserTest {
	@Before
	public void forgetDeclarations() {
		new MAEParser().clearVars();
	}

	@Test
	public void compositeVectorsHaveTheirOwnOperators() throws ParseException {
		MAEParser p = new MAEParser();
		assertEquals("<cnv C1>;", p.parse("<CNV C1>;"));
		p.parse("<cnv C2>;");
		assertEquals("MINUSSV(C1,C2)", p.parse(" C1 - C2"));
		assertEquals("GESV(TIMESSV(C1,C2),C1)", p.parse(" C1 * C2 >= C1"));
		assertEquals("IFSVNSNS(C1,1,MINUS(2))", p.parse(" IF(C1, 1, -2)"));
		assertEquals("SUMSV(C1)", p.parse(" SUM(C1)"));
		assertEquals("TIMES(LOG(PRICE),2)", p.parse(" LOG(PRICE) * 2"));
		assertEquals("", p.parse(""));
	}

	@Test
	public void errorsThrowParseException() throws ParseException {
		new MAEParser().parse("<cnv C1>;");
		for (String s : new String[] { " PRICE +", " C1 + 1", " A $ B" }) {
			try {
				new MAEParser().parse(s);
				fail(s);
			} catch (ParseException e) {
				assertEquals(true, e.getMessage().length() > 0);
			}
		}
	}
}
