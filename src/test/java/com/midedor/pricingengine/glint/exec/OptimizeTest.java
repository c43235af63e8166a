/*
 * Runs the optimize tool as a separate JVM in a temporary folder holding the files writeFiles
 * creates. It checks the single optimum, a table of objective and success rate over a grid of
 * prices, an unknown model name, and the error output for a bad coefficient or an undeclared name.
 * writeFiles is public and static, so the modeler and forecast tests reuse these files.
 */
package com.midedor.pricingengine.glint.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptimizeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The files optimize reads, in dir: ctl.txt, run7.xml (first item's cost 1) and run8.xml
	 * (cost 2), the regression models demand (units = 10 - 2 price) and takeup (logit 3 - 1.2
	 * price) with their coefficients, and opt.in, whose model Two has no begin block. With cost c
	 * the objective (x - c)(10 - 2x) peaks at x = (5 + c) / 2; success_rate is 50 at x = 2.5.
	 */
	public static void writeFiles(File dir) throws Exception {
		write(dir, "ctl.txt", "% xml data\nxml\n");
		for (int c = 1; c <= 2; c++) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>\n"
					+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\"><ns name=\"model_param\" dependent=\"true\"/>"
					+ "<ns name=\"qty\"/><ns name=\"buy\"/><ns name=\"cost\"/></RVDefn>\n<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n");
			// Item i has price 1.5 + i, qty 7 - 2i, buy i mod 2 and cost c + i. So run7's costs
			// are 1, 2, 3 and run8's are 2, 3, 4.
			for (int i = 0; i < 3; i++)
				xml.append("<Item><nsData name=\"model_param\" value=\"" + (1.5 + i) + "\"/><nsData name=\"qty\" value=\"" + (7 - 2 * i)
						+ "\"/><nsData name=\"buy\" value=\"" + (i % 2) + "\"/><nsData name=\"cost\" value=\"" + (c + i) + "\"/></Item>\n");
			write(dir, "run" + (6 + c) + ".xml", xml + "</Data>\n</ExtData>\n");
		}
		write(dir, "demand.mod", "Declarations:\n<ns qty>;\n<ns model_param>;\nIntercept:\nyes\nResponse:\nqty\nVariables:\np    model_param\n");
		write(dir, "demand.coe", "Intercept\t10\np\t-2");
		write(dir, "takeup.mod", "Declarations:\n<ns buy>;\n<ns model_param>;\nLink:\nLogistic\nIntercept:\nyes\nResponse:\nbuy\n"
				+ "Variables:\np    model_param\n");
		write(dir, "takeup.coe", "Intercept\t3\np\t-1.2");
		// Under Models each model gives a name, a begin..end block of local definitions when it
		// has one, then its lower bound, upper bound and tolerance; for Two these are 0.5, 4 and
		// 0.001.
		write(dir, "opt.in", "% price of the first item\nDeclarations:\n<ns model_param>;\n<ns cost>;\nmargin   model_param - cost\n"
				+ "Regression Models:\nlinear demand\nbinomial takeup\nModels:\nTwo\n0.5\n4\n0.001\n"
				+ "One\nbegin\nobjective     margin * demand\nsuccess_rate  takeup * 100\nend\n0.5\n5\n0.00001\n");
	}

	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	/* optimize reads its model files from the working directory, so it runs in dir */
	private static String[] run(File dir, String... args) throws Exception {
		// The child uses this JVM's java binary and class path, runs in dir and merges stderr into
		// stdout. Its output is read to the end before waitFor, so a full pipe cannot stall it.
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = optimize.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		p.waitFor();
		return out.split("\n");
	}

	@Test
	public void optimizeFindsTheMaximiserTabulatesAndReportsAnUnknownModel() throws Exception {
		File dir = tmp.newFolder();
		writeFiles(dir);
		String[] opt = run(dir, "ctl.txt", "run7", "opt.in", "One");
		assertTrue(opt[0], opt[0].startsWith("opt x = "));
		// Both lines carry an eight-character prefix such as "opt x = ".
		assertEquals(3.0, Double.parseDouble(opt[0].substring(8)), 1e-4);
		assertEquals(8.0, Double.parseDouble(opt[1].substring(8)), 1e-8);

		String[] table = run(dir, "ctl.txt", "run7", "opt.in", "One", "1.0", "5", "0.5");
		assertEquals(5, table.length);
		// The arguments 1.0, 5 and 0.5 give five rows at x = 1.0 to 3.0. With cost 1 the objective
		// (x - 1)(10 - 2x) takes the values 0, 3.5, 6, 7.5 and 8, and the third column is 100
		// times the logistic of 3 - 1.2x.
		double[] objective = { 0, 3.5, 6, 7.5, 8 };
		for (int i = 0; i < 5; i++) {
			String[] cols = table[i].split("\t");
			assertEquals(1.0 + 0.5 * i, Double.parseDouble(cols[0]), 0);
			assertEquals(objective[i], Double.parseDouble(cols[1]), 1e-12);
			assertEquals(100 / (1 + Math.exp(-(3 - 1.2 * (1.0 + 0.5 * i)))), Double.parseDouble(cols[2]), 1e-9);
		}

		assertEquals("can't find the model named:Three", run(dir, "ctl.txt", "run7", "opt.in", "Three")[0]);
	}

	@Test
	public void optimizeStopsOnAMalformedCoefficientFileOrAnUnknownVariableInADeclaration() throws Exception {
		File dir = tmp.newFolder();
		writeFiles(dir);
		write(dir, "demand.coe", "Intercept\t10\np\tx");
		String out = String.join("\n", run(dir, "ctl.txt", "run7", "opt.in", "One"));
		// The non-numeric coefficient shows up as a NumberFormatException in the output, and no
		// optimum is printed.
		assertTrue(out, out.contains("NumberFormatException") && !out.contains("opt x"));

		// writeFiles rewrites every file, which restores the coefficients; then opt.in is changed
		// to use costs, which no declaration names.
		writeFiles(dir);
		String opt = new String(Files.readAllBytes(new File(dir, "opt.in").toPath()), "UTF-8");
		write(dir, "opt.in", opt.replace("model_param - cost", "model_param - costs"));
		out = String.join("\n", run(dir, "ctl.txt", "run7", "opt.in", "One"));
		assertTrue(out, out.contains("GLINT Error: Unknown Raw Variable costs"));
	}
}
