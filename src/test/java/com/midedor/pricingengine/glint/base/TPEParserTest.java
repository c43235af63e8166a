package com.midedor.pricingengine.glint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TPEParserTest {
	private static String parse(String s) {
		return new TPEParser().parse(s);
	}

	@Before
	public void forgetDeclarations() {
		new TPEParser().clearVars();
	}

	@Test
	public void operatorsFollowPrecedenceAndComposeTheMissingOnes() {
		assertEquals("ADD(a,TIMES(b,c))", parse(" a + b * c"));
		assertEquals("TIMES(ADD(a,b),c)", parse(" (a + b) * c"));
		assertEquals("ADD(ADD(a,MINUS(b)),MINUS(c))", parse(" a - b - c"));
		assertEquals("MINUS(POW(a,POW(b,2)))", parse(" -a ** b ** 2"));
		parse("<b p>;");
		assertEquals("OR(AND(p,GT(a,1)),NOT(EQUALS(a,2)))", parse(" p & a > 1 | a != 2"));
		assertEquals("NOT(LT(a,b))", parse(" a >= b"));
		assertEquals("NOT(GT(a,b))", parse(" a <= b"));
		assertEquals("MOD(a,DIVIDE(b,c))", parse(" a % (b / c)"));
		assertEquals("ADD(a,1.5e3)", parse(" = a + 1.5e3;"));
		assertEquals("AND(TRUE,FALSE)", parse(" true & FALSE"));
		assertEquals("", parse(""));
	}

	@Test
	public void declarationsChooseTheOverloadByArgumentTypes() {
		assertEquals("<nv v>;", parse("<nv v>;"));
		parse("<nv w>;");
		parse("<s name>;");
		parse("<sv names>;");
		parse("<cs region>;");
		parse("<d day>;");
		assertEquals("TIMESV(v,2)", parse(" 2 * v"));
		assertEquals("DOT(v,w)", parse(" v * w"));
		assertEquals("ADDV(v,MINUSV(w))", parse(" v - w"));
		assertEquals("GTV(v,1)", parse(" 1 < v"));
		assertEquals("NOTV(LTV(v,1))", parse(" v >= 1"));
		assertEquals("DIVIDE(SUM(v),LENGTH(v))", parse(" sum(v) / length(v)"));
		assertEquals("IFNV(GT(a,1),LOGV(v),w)", parse(" IF(a > 1, log(v), w)"));
		assertEquals("IFS(TRUE,\"x\",name)", parse(" if(TRUE, \"x\", name)"));
		assertEquals("STRINGEQUALSV(names,\"x\")", parse(" names == \"x\""));
		assertEquals("AFTER(day,DATE(2024,3,1))", parse(" day > date(2024, 3, 1)"));
		assertEquals("CSTONV(region)", parse(" CStoNV(region)"));
		new TPEParser().clearVars();
		assertEquals("TIMES(v,w)", parse(" v * w"));
	}

	@Test
	public void errorsComeBackAsGlintErrorText() {
		assertEquals("GLINT Error: syntax error at column 4, unexpected end", parse(" a +"));
		assertEquals("GLINT Error: syntax error at column 6 near \"*\"", parse(" a * * b"));
		assertEquals("GLINT Error: no function or operator foo takes (ns)", parse(" foo(a)"));
		parse("<b p>;");
		assertEquals("GLINT Error: no function or operator + takes (b,ns)", parse(" p + 1"));
		assertEquals("GLINT Error: unknown type code xx", parse("<xx y>;"));
		assertTrue(parse(" \"a(b\"").startsWith("GLINT Error: Lexical error"));
	}
}
