/*
 * Tests MAEGLMModeler line searches read from an optimisation file: a model's objective, built
 * over the linear regression model DEMAND loaded from DEMAND.mod and DEMAND.coe, is maximised over
 * model_param within the model's bounds and tolerance. The later tests reuse the first test's
 * files to check the failures on a malformed coefficient and on an unknown variable in a
 * declaration, and that a model entry without a begin block keeps its own settings. The calls go
 * factory, setHandler, initializeForOptimization, useModel, then optimize.
 */
package com.midedor.mae.glint.modeler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAELineSearchResults;
import com.midedor.mae.glint.base.MAELineSearchSettings;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl1;

public class MAEGLMModelerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A line search over model_param of model_param * (DEMAND - 2 model_param), where the linear
	 * regression model DEMAND gives 10 - 2 PRICE + 3 [REGION = S] - model_param for the handler's
	 * item: with D = 9 its demand at model_param 0, the maximiser is D / 6 and the maximum D^2 / 12.
	 */
	@Test
	public void lineSearchFindsTheMaximumOverTheRegressionModel() throws Exception {
		File dir = folder.getRoot();
		// M model_param with coefficient -1 from the .coe file makes DEMAND fall one unit per unit
		// of model_param.
		Files.writeString(new File(dir, "DEMAND.mod").toPath(), String.join("\n", "Declarations:", "<ns PRICE>;",
				"<cs REGION>;", "<ns SALES>;", "<ns model_param>;", "Intercept:", "yes", "Variables:", "P PRICE", "R REGION", "M model_param", "Response:", "SALES", ""));
		Files.writeString(new File(dir, "DEMAND.coe").toPath(), "INTERCEPT 10\nP -2\nR[S] 3\nM -1\n");
		// The file gives declarations, the regression models with their kind, then per model a
		// name, a begin..end block of named expressions, and lower bound, upper bound and
		// tolerance lines.
		Files.writeString(new File(dir, "opt.in").toPath(), String.join("\n", "Declarations:", "<ns model_param>;",
				"<ns DEMAND>;", "Regression Models:", "linear DEMAND", "Models:", "One", "begin",
				"objective model_param * (DEMAND - 2 * model_param)", "end", "0", "10", "0.000001", ""));
		// One item, PRICE 2 in region S: DEMAND at model_param 0 is 10 - 4 + 3 = 9.
		Files.writeString(new File(dir, "data.xml").toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n"
				+ "<ExtData><RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\"><ns name=\"PRICE\"/><cs name=\"REGION\">"
				+ "<category value=\"N\"/><category value=\"S\"/></cs><ns name=\"SALES\"/><ns name=\"model_param\" dependent=\"true\"/></RVDefn>"
				+ "<Data xmlns=\"http://www.midedor.com/tpe/Data\"><Item><nsData name=\"PRICE\" value=\"2\"/><csData name=\"REGION\" value=\"S\"/>"
				+ "<nsData name=\"SALES\" value=\"0\"/><nsData name=\"model_param\" value=\"0\"/></Item></Data></ExtData>\n");

		MAEGLMModeler modeler = MAEGLMModelerFactory.getMAEGLMModeler(dir.getPath(), "opt.in");
		modeler.setHandler(new MAERawVariableHandlerImpl1(new File(dir, "data.xml").getPath()));
		modeler.initializeForOptimization();
		modeler.useModel("One");
		MAELineSearchResults result = modeler.optimize("objective");
		// With DEMAND = 9 - m the objective is m(9 - 3m) = 9m - 3m^2, peaking at m = 1.5 with
		// 6.75; x is checked loosely as the search stops at its tolerance, y tightly as the peak
		// is flat.
		assertEquals(9 / 6.0, result._x, 1e-4);
		assertEquals(81 / 12.0, result._y, 1e-8);
	}

	/** The files of the test above with a malformed coefficient, then a declaration naming an unknown variable. */
	@Test
	public void aMalformedCoefficientFileOrAnUnknownVariableInADeclarationStops() throws Exception {
		// Runs the first test to write its files, since each test gets its own TemporaryFolder
		// root.
		lineSearchFindsTheMaximumOverTheRegressionModel();
		File dir = folder.getRoot();
		// "P x" is no number; loading the factory still succeeds, and initializeForOptimization
		// fails with a RuntimeException caused by NumberFormatException.
		Files.writeString(new File(dir, "DEMAND.coe").toPath(), "INTERCEPT 10\nP x\nR[S] 3\nM -1\n");
		MAEGLMModeler modeler = MAEGLMModelerFactory.getMAEGLMModeler(dir.getPath(), "opt.in");
		modeler.setHandler(new MAERawVariableHandlerImpl1(new File(dir, "data.xml").getPath()));
		try {
			modeler.initializeForOptimization();
			fail("evaluated without coefficients");
		} catch (RuntimeException e) {
			assertTrue(e.toString(), e.getCause() instanceof NumberFormatException);
		}
		// MARGIN uses COSTS, which no declaration introduces, so the factory rejects the file
		// before any handler is set.
		Files.writeString(new File(dir, "opt3.in").toPath(), String.join("\n", "Declarations:", "<ns model_param>;",
				"MARGIN model_param - COSTS", "Models:", "One", "0", "10", "0.000001", ""));
		try {
			MAEGLMModelerFactory.getMAEGLMModeler(dir.getPath(), "opt3.in");
			fail("declaration dropped");
		} catch (MAEFileFormatException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown Raw Variable COSTS"));
		}
	}

	/**
	 * The files of the test above, with a model Two without a begin block before model One: each
	 * model keeps its own locals, bounds and tolerance.
	 */
	@Test
	public void modelEntryWithoutBeginBlockBeforeAnother() throws Exception {
		lineSearchFindsTheMaximumOverTheRegressionModel();
		File dir = folder.getRoot();
		// Model Two has no begin block: its name is followed at once by bounds 0.5 and 4 and
		// tolerance 0.001, and One follows with its block.
		Files.writeString(new File(dir, "opt2.in").toPath(), String.join("\n", "Declarations:", "<ns model_param>;",
				"<ns DEMAND>;", "Regression Models:", "linear DEMAND", "Models:", "Two", "0.5", "4", "0.001", "One", "begin",
				"objective model_param * (DEMAND - 2 * model_param)", "end", "0", "10", "0.000001", ""));

		MAEGLMModeler modeler = MAEGLMModelerFactory.getMAEGLMModeler(dir.getPath(), "opt2.in");
		modeler.setHandler(new MAERawVariableHandlerImpl1(new File(dir, "data.xml").getPath()));
		modeler.initializeForOptimization();
		// The settings object is handed over before useModel, which fills it with the chosen
		// model's values read below.
		MAELineSearchSettings settings = new MAELineSearchSettings();
		modeler.setLineSearchSettings(settings);
		modeler.useModel("Two");
		// Two has no block, so it has no local variables.
		assertEquals(0, modeler.getModelLocalVariables().length);
		assertEquals(0.5, settings._lowerBound, 0);
		assertEquals(4.0, settings._upperBound, 0);
		assertEquals(0.001, settings._tolerance, 0);
		// Switching to One brings back its own bounds and tolerance, so the result matches the
		// first test.
		modeler.useModel("One");
		MAELineSearchResults result = modeler.optimize("objective");
		assertEquals(9 / 6.0, result._x, 1e-4);
		assertEquals(81 / 12.0, result._y, 1e-8);
	}
}
