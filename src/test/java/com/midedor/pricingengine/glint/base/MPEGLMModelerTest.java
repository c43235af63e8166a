/*
 * Checks modelers from MPEGLMModelerFactory on the files OptimizeTest writes. Modelers over
 * different data sets optimize independently, a modeler made from another options file keeps that
 * file's bounds, and model lookup applies each model's line-search settings. The helper gives each
 * modeler its own data handler and readies it for optimization.
 */
package com.midedor.pricingengine.glint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.midedor.pricingengine.glint.exec.OptimizeTest;

public class MPEGLMModelerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MPEGLMModeler modeler(File dir, String dataId) throws Exception {
		MPEGLMModeler m = MPEGLMModelerFactory.getMPEGLMModeler(dir.getPath(), "opt.in");
		m.setHandler(new TPERegressionHandlerImpl(new File(dir, dataId + ".xml").getPath()));
		m.initializeForOptimization();
		return m;
	}

	@Test
	public void factoryCopiesSearchTheirOwnDataLikeTheProgram() throws Exception {
		File dir = tmp.newFolder();
		OptimizeTest.writeFiles(dir);
		MPEGLMModeler a = modeler(dir, "run7"), b = modeler(dir, "run8");
		assertNotSame(a, b);
		a.useModel("One");
		b.useModel("One");
		MPELineSearchResults ra = a.optimize("objective"), rb = b.optimize("objective");
		// With cost c the objective (x - c)(10 - 2x) peaks at (5 + c) / 2. For run7, c = 1, so x =
		// 3 and y = 2 * 4 = 8. For run8, c = 2, so x = 3.5 and y = 1.5 * 3 = 4.5.
		assertEquals(3.0, ra._x, 1e-4);
		assertEquals(8.0, ra._y, 1e-8);
		assertEquals(3.5, rb._x, 1e-4);
		assertEquals(4.5, rb._y, 1e-8);
		// The takeup logit 3 - 1.2x is 0 at x = 2.5, which gives 50. The objective at 2 is (2 -
		// 1)(10 - 4) = 6.
		assertEquals(2.5, a.getModelParameterForTargetValue("success_rate", 50), 1e-4);
		assertEquals(6.0, a.getObjectiveValue(2.0), 1e-12);
	}

	@Test
	public void factoryKeepsTheModelerOfEachModelFile() throws Exception {
		File dir = tmp.newFolder();
		OptimizeTest.writeFiles(dir);
		// opt2.in: opt.in with model One's upper bound at 2.5, below its maximiser 3
		String opt = new String(Files.readAllBytes(new File(dir, "opt.in").toPath()), "UTF-8");
		// The three lines after One's end are its lower bound, upper bound and tolerance; only the
		// upper bound changes.
		Files.write(new File(dir, "opt2.in").toPath(), opt.replace("end\n0.5\n5\n", "end\n0.5\n2.5\n").getBytes("UTF-8"));
		MPEGLMModeler a = modeler(dir, "run7");
		a.useModel("One");
		assertEquals(3.0, a.optimize("objective")._x, 1e-4);
		MPEGLMModeler b = MPEGLMModelerFactory.getMPEGLMModeler(dir.getPath(), "opt2.in");
		b.setHandler(new TPERegressionHandlerImpl(new File(dir, "run7.xml").getPath()));
		b.initializeForOptimization();
		b.useModel("One");
		MPELineSearchResults rb = b.optimize("objective");
		assertEquals(2.5, rb._x, 1e-4);
		// The bound holds x at 2.5, where (2.5 - 1)(10 - 5) = 7.5.
		assertEquals(7.5, rb._y, 1e-3);
	}

	@Test
	public void modelEntriesWithAndWithoutBeginBlockAndUnknownNames() throws Exception {
		File dir = tmp.newFolder();
		OptimizeTest.writeFiles(dir);
		MPEGLMModeler m = modeler(dir, "run7");
		MPELineSearchSettings s = new MPELineSearchSettings();
		m.setLineSearchSettings(s);
		// The lowercase name selects model Two's settings, which are given without a begin block,
		// so Two has no local variables.
		m.useModel("two");
		assertEquals(0.5, s._lowerBound, 0);
		assertEquals(4.0, s._upperBound, 0);
		assertEquals(0.001, s._tolerance, 0);
		assertEquals(0, m.getModelLocalVariables().length);
		m.useModel("Three");
		// An unknown name leaves the settings of the model used before it unchanged.
		assertEquals(4.0, s._upperBound, 0);
		try {
			m.optimize("objective");
			fail("model Two has no locals");
		} catch (MPELocalVariableNotFoundException expected) {
		}
		m.useModel("One");
		assertEquals(5.0, s._upperBound, 0);
		assertEquals(1e-5, s._tolerance, 0);
		// Local index 1 is success_rate, the second line of One's begin block.
		assertEquals("success_rate", m.getModelLocalVariables()[1].getID());
	}
}
