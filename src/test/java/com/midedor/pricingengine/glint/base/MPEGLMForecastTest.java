package com.midedor.pricingengine.glint.base;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.midedor.pricingengine.glint.exec.OptimizeTest;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariableInt;

public class MPEGLMForecastTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/* units, revenue and profit of each item of run7.xml: 10 - 2 price, times price, times margin */
	private static void checkEveryItem(MPEGLMForecast f, TPERegressionHandlerImpl h) throws Exception {
		f.initializeForForecasting();
		MPERawVariableInt[] v = f.getForecastVariables();
		assertEquals(3, v.length);
		int item = 0;
		do {
			double x = h.getModelParameterForCurrentItem(), units = 10 - 2 * x, cost = 1 + item;
			double[] expected = { units, units * x, units * (x - cost) };
			for (int i = 0; i < 3; i++) {
				((MPENumericScalar) v[i]).reset();
				assertEquals(v[i].getID(), expected[i], ((MPENumericScalar) v[i]).evaluate(x), 1e-12);
			}
			item++;
		} while (h.moveToNextItem());
		assertEquals(3, item);
	}

	@Test
	public void forecastVariablesForEachItemFromFilesStreamsAndACalculator() throws Exception {
		File dir = tmp.newFolder();
		OptimizeTest.writeFiles(dir);
		String mod = new String(Files.readAllBytes(new File(dir, "demand.mod").toPath()), "UTF-8")
				+ "Forecast_Model_Section:\nDeclarations:\n<ns cost>;\n<ns model_param>;\nmargin   model_param - cost\n"
				+ "Forecast Variables:\nunits    response\nrevenue  response * model_param\nprofit   response * margin\n";
		Files.write(new File(dir, "fc.mod").toPath(), mod.getBytes("UTF-8"));
		File data = new File(dir, "run7.xml"), coe = new File(dir, "demand.coe"), fc = new File(dir, "fc.mod");

		TPERegressionHandlerImpl h = new TPERegressionHandlerImpl(data.getPath());
		checkEveryItem(new MPEGLMForecast(h, "fc.mod", "demand.coe", dir.getPath()), h);

		h = new TPERegressionHandlerImpl(data.getPath());
		checkEveryItem(new MPEGLMForecast(h, new FileInputStream(fc), new FileInputStream(coe)), h);

		h = new TPERegressionHandlerImpl(data.getPath());
		MPELinearModelCalculator calc = new MPELinearModelCalculator(new TPEStringUtility(), h);
		calc.loadModel(new FileInputStream(fc));
		calc.initializeForEvaluation();
		calc.loadCoefficients(new FileInputStream(coe));
		MPEGLMForecast f = new MPEGLMForecast(calc);
		f.loadForecastModel(new FileInputStream(fc));
		checkEveryItem(f, h);
	}
}
