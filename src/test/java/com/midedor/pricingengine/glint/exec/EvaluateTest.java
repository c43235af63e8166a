/*
 * Drives the evaluate tool over a two-item XML data set in a temporary folder and compares its
 * printed results. It also checks dense against sparse vector evaluation, and categorical label
 * against index evaluation, on nodes built as evaluate builds them. run writes the control file,
 * the data and the statements, captures System.out around evaluate.main and strips the value
 * lines.
 */
package com.midedor.pricingengine.glint.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.midedor.pricingengine.glint.base.MPEFileFormatException;
import com.midedor.pricingengine.glint.base.TPEDescriptionNode;
import com.midedor.pricingengine.glint.base.TPERegressionHandlerImpl;
import com.midedor.pricingengine.glint.base.TPEStringUtility;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.transform.TPETransformation;

public class EvaluateTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * One variable of each type the tests use. The first item has price 2.5, qty 7.8, sales 1 4 2,
	 * promo true, store North, region B and day 2024-03-15.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>\n"
		+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\">\n"
		+ "<ns name=\"model_param\" desc=\"price\" dependent=\"true\"/><ns name=\"qty\" desc=\"units\"/>\n"
		+ "<nv name=\"sales\" desc=\"weekly\" length=\"3\"/><b name=\"promo\" desc=\"\"/><s name=\"store\" desc=\"\"/>\n"
		+ "<cs name=\"region\" desc=\"\"><category value=\"A\"/><category value=\"B\"/></cs><d name=\"day\" desc=\"\"/>\n"
		+ "</RVDefn>\n<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n"
		+ item("2.5", "7.8", "1 4 2", "true", "North", "B", "2024-03-15")
		+ item("3.0", "5.0", "2 2 9", "false", "South", "A", "2024-04-01")
		+ "</Data>\n</ExtData>\n";

	private static String item(String price, String qty, String sales, String promo, String store, String region, String day) {
		String s = "<Item><nsData name=\"model_param\" value=\"" + price + "\"/><nsData name=\"qty\" value=\"" + qty + "\"/><nvData name=\"sales\">";
		for (String v : sales.split(" ")) s += "<dataValue value=\"" + v + "\"/>";
		return s + "</nvData><bData name=\"promo\" value=\"" + promo + "\"/><sData name=\"store\" value=\"" + store
			+ "\"/><csData name=\"region\" value=\"" + region + "\"/><dData name=\"day\" value=\"" + day + "\"/></Item>\n";
	}

	private String run(String statements) throws Exception {
		File ctl = dir.newFile(), in = dir.newFile();
		// The control file's second line is xml, as in OptimizeTest's ctl.txt. The second argument
		// to main is the data path without .xml.
		Files.write(ctl.toPath(), "% data in run7.xml\nxml\n".getBytes());
		Files.write(new File(dir.getRoot(), "run7.xml").toPath(), XML.getBytes());
		Files.write(in.toPath(), statements.getBytes());
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			evaluate.main(new String[] { ctl.getPath(), new File(dir.getRoot(), "run7").getPath(), in.getPath() });
		} finally {
			System.setOut(old);
		}
		// Text from "value = " to the end of its line is removed with the newline, leaving only
		// name = result lines.
		return buf.toString().replaceAll("value = .*\n", "");
	}

	@Test
	public void evaluatePrintsEachStatementOnTheFirstItem() throws Exception {
		String out = run("<nv sales>;\n<b promo>;\n<s store>;\n<cs region>;\n<d day>;\n"
			+ "x1    qty * 2 - model_param\nx2    log(model_param) + 1\nv     sales * 2 + 1\n"
			+ "big   promo & qty >= 5\nname  if(promo, \"promo\", store)\nreg   region\nyr    year(day)\n"
			+ "later day > date(2024, 3, 1)\n");
		// Only the first item is used: x1 = 7.8 * 2 - 2.5 = 13.1, v = 2 * [1, 4, 2] + 1 = [3, 9,
		// 5], and big is true & 7.8 >= 5.
		assertEquals("x1 = 13.1\nx2 = " + (Math.log(2.5) + 1) + "\nv = [\n\t3.0\n\t9.0\n\t5.0]\nbig = true\nname = promo\n"
			+ "reg = B\nyr = 2024.0\nlater = true\n", out);
	}

	@Test
	public void medianOfAnEmptyVectorIsNaNAsItsAverageIs() throws Exception {
		// No sales value exceeds 100, so mask leaves an empty vector.
		assertEquals("a = NaN\nm = NaN\n", run("<nv sales>;\na  avg(mask(sales, sales > 100))\nm  median(mask(sales, sales > 100))\n"));
	}

	@Test
	public void dateIsMidnightOfItsDay() throws Exception {
		// day is 2024-03-15 and date(2024, 3, 15) is that same instant, so day is not before it.
		assertEquals("before = false\n", run("<d day>;\nbefore day < date(2024, 3, 15)\n"));
	}

	@Test
	public void julianNumberIsTheJulianDayNumber() throws Exception {
		assertEquals("j = 2451545.0\n", run("j  juliannumber(date(2000, 1, 1))\n"));
	}

	@Test
	public void aStatementGivesTheSameResultDenseOrSparseAndAsIndexOrStringInEitherOrder() throws Exception {
		File data = new File(dir.getRoot(), "run7.xml");
		Files.write(data.toPath(), XML.getBytes());
		TPERegressionHandlerImpl handler = new TPERegressionHandlerImpl(data.getPath());
		handler.initializeForEvaluation();
		TPEStringUtility parser = new TPEStringUtility();
		parser.parse("<nv sales>;");
		parser.parse("<b promo>;");
		parser.parse("<cs region>;");
		for (boolean firstWay : new boolean[] { true, false }) {
			for (String e : new String[] { "sqrt(sales)", "sales ** 2", "if(promo, sales, sales * 2)", "mask(sales, sales > 1)" }) {
				MPENumericVector v = TPETransformation.convertRawToNumericVector(node(e, handler, parser));
				// The first pass takes a copy of the dense result before the sparse one, and the
				// second pass takes it after. Either order must give the same values.
				double[] dense = firstWay ? v.evaluate(2.5).clone() : null;
				double[] sparse = v.sparseEvaluate(2.5).toArray();
				if (!firstWay) dense = v.evaluate(2.5);
				assertTrue(e, dense.length > 0);
				assertEquals(e, Arrays.toString(dense), Arrays.toString(sparse));
			}
			MPECategoricalString c = TPETransformation.convertRawToCategoricalString(node("region * region", handler, parser));
			String label = firstWay ? c.evaluate(2.5) : null;
			int index = c.indexEvaluate(2.5);
			if (!firstWay) label = c.evaluate(2.5);
			assertEquals("(region[B],region[B])", label);
			// With categories A and B the product has four pairs. The first item's region B makes
			// (B, B), which is index 3.
			assertEquals(3, index);
		}
	}

	/** Builds the node of an expression as evaluate does. */
	private static MPERawVariable node(String expression, TPERegressionHandlerImpl handler, TPEStringUtility parser) throws Exception {
		// The expression is parsed with the leading space the parser tests give expressions, and
		// the node's variables are initialized before pVariable is read.
		TPEDescriptionNode n = new TPEDescriptionNode(parser.parse(" " + expression), handler, parser);
		n.initializeVariables();
		return n.pVariable;
	}

	@Test
	public void evaluateStopsWithAGlintErrorOnABadStatement() throws Exception {
		try {
			// The first statement is valid; the second makes main throw rather than print.
			run("ok  qty + 1\nbad qty + * 2\n");
			fail();
		} catch (MPEFileFormatException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("GLINT Error: syntax error"));
		}
	}
}
