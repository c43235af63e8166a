/*
 * Checks that a GLM forecast gives units, revenue and profit for every item of run7.xml when it is
 * built three ways: from file names in a folder, from streams, and on a caller's linear model
 * calculator. checkEveryItem walks the handler's items in a do-while. For each item it asks a
 * supplier to ready the forecast, then compares each forecast variable with the closed form for
 * that item.
 */
package com.midedor.pricingengine.glint.base;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.midedor.pricingengine.glint.exec.OptimizeTest;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariableInt;

public class MPEGLMForecastTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/*
	 * units, revenue and profit of each item of run7.xml: 10 - 2 price + 0.5 cost, times price, times
	 * margin; next readies the forecast for the handler's current item, as the cost predictor is
	 * read then
	 */
	private static void checkEveryItem(TPERegressionHandlerImpl h, Callable<MPEGLMForecast> next) throws Exception {
		int item = 0;
		do {
			MPERawVariableInt[] v = next.call().getForecastVariables();
			assertEquals(3, v.length);
			// Cost is 1 + item because run7.xml's items cost 1, 2 and 3. For x = 1.5 and cost 1,
			// units = 10 - 3 + 0.5 = 7.5, revenue is 11.25 and profit is 3.75.
			double cost = 1 + item, x = h.getModelParameterForCurrentItem(), units = 10 - 2 * x + 0.5 * cost;
			double[] expected = { units, units * x, units * (x - cost) };
			for (int i = 0; i < 3; i++) {
				((MPENumericScalar) v[i]).reset();
				assertEquals(v[i].getID(), expected[i], ((MPENumericScalar) v[i]).evaluate(x), 1e-12);
			}
			item++;
		} while (h.moveToNextItem());
		// The do-while checks the first item before any move, so three checks mean three items.
		assertEquals(3, item);
	}

	@Test
	public void forecastVariablesForEachItemFromFilesStreamsAndACalculator() throws Exception {
		File dir = tmp.newFolder();
		OptimizeTest.writeFiles(dir);
		// Adds a cost declaration and a predictor k = cost after the demand model's p line. It
		// then appends a forecast section whose margin and three forecast variables are written on
		// the response.
		String mod = new String(Files.readAllBytes(new File(dir, "demand.mod").toPath()), "UTF-8")
				.replace("<ns qty>;", "<ns qty>;\n<ns cost>;") + "k    cost\n"
				+ "Forecast_Model_Section:\nDeclarations:\n<ns cost>;\n<ns model_param>;\nmargin   model_param - cost\n"
				+ "Forecast Variables:\nunits    response\nrevenue  response * model_param\nprofit   response * margin\n";
		Files.write(new File(dir, "fc.mod").toPath(), mod.getBytes("UTF-8"));
		Files.write(new File(dir, "fc.coe").toPath(), "Intercept\t10\np\t-2\nk\t0.5".getBytes("UTF-8"));
		File data = new File(dir, "run7.xml"), coe = new File(dir, "fc.coe"), fc = new File(dir, "fc.mod");

		TPERegressionHandlerImpl h = new TPERegressionHandlerImpl(data.getPath());
		// One forecast object serves every item; the supplier hands it the handler again and
		// re-initializes it for each item.
		MPEGLMForecast files = new MPEGLMForecast(h, "fc.mod", "fc.coe", dir.getPath());
		checkEveryItem(h, () -> {
			files.setHandler(h);
			files.initializeForForecasting();
			return files;
		});

		// from streams the coefficients are read once: a new forecast for each item
		TPERegressionHandlerImpl hs = new TPERegressionHandlerImpl(data.getPath());
		checkEveryItem(hs, () -> {
			MPEGLMForecast f = new MPEGLMForecast(hs, new FileInputStream(fc), new FileInputStream(coe));
			f.initializeForForecasting();
			return f;
		});

		// the caller's calculator evaluates every predictor for each item
		TPERegressionHandlerImpl hc = new TPERegressionHandlerImpl(data.getPath());
		MPELinearModelCalculator calc = new MPELinearModelCalculator(new TPEStringUtility(), hc);
		calc.loadModel(new FileInputStream(fc));
		calc.initializeForEvaluation();
		calc.loadCoefficients(new FileInputStream(coe));
		// The calculator gets its model, is readied for evaluation and gets its coefficients
		// before the forecast wraps it. The forecast then reads its forecast section from the same
		// model file and is initialized once.
		MPEGLMForecast f = new MPEGLMForecast(calc);
		f.loadForecastModel(new FileInputStream(fc));
		f.initializeForForecasting();
		checkEveryItem(hc, () -> {
			calc.evaluate(hc.getModelParameterForCurrentItem(), true);
			return f;
		});
	}
}
