/*
 * Checks the forecast of the price model DEMAND = 10 - 2 PRICE + 3 [REGION = S] two ways: through
 * the MAEGLMForecast and MAEGLMForecastFactory main methods, which read a model, a coefficient and
 * an XML data file and print each item's responses, and through a factory from MAEFactoryManager
 * fed from in-memory containers. The Items class serves as both data and coefficient container,
 * and the second test leaves out R[S] so that a coefficient absent from the container counts as
 * zero.
 */
package com.midedor.mae.glint.forecaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.midedor.mae.glint.base.MAELinearModelCalculatorFactory;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl1;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.publicapi.CoreModelCoefficientsContainerIF;
import com.midedor.mae.publicapi.CoreModelDataContainerIF;
import com.midedor.mae.publicapi.CoreModelSpecIF;
import com.midedor.mae.publicapi.MAEFactoryManager;
import com.midedor.mae.publicapi.MAEFactoryManagerConstants;
import com.midedor.mae.publicapi.MAEGLMForecastFactoryIF;
import com.midedor.mae.publicapi.MAEGLMForecastIF;
import com.midedor.mae.publicapi.MAERawVariableIF;

/**
 * The GLM forecast of a price model, DEMAND = 10 - 2 PRICE + 3 [REGION = S]: from files through the
 * developer mains, and from a caller's containers through the factory manager.
 */
public class MAEGLMForecastTest {

	/**
	 * Four items; demand(i) gives 8, 9, 4 and 4, e.g. 10 - 2 * 2 + 3 = 9 for item 1 at PRICE 2 in
	 * region S.
	 */
	static final double[] PRICE = {1, 2, 3, 4.5};
	static final String[] REGION = {"N", "S", "N", "S"};

	/**
	 * The top level carries the calibrated predictors; the Forecast_Model_Section gives DEMAND as
	 * the response and REVENUE as PRICE times it.
	 */
	static final String MODEL = String.join("\n", "Declarations:", "<ns PRICE>;", "<cs REGION>;", "<ns SALES>;",
			"Intercept:", "yes", "Variables:", "P PRICE", "R REGION", "Response:", "SALES",
			"Forecast_Model_Section:", "Intercept:", "yes", "Declarations:", "<ns PRICE>;", "<cs REGION>;",
			"Variables:", "P PRICE", "R REGION", "Forecast Variables:", "DEMAND RESPONSE", "REVENUE PRICE * RESPONSE", "");

	static double demand(int i) {
		return 10 - 2 * PRICE[i] + (REGION[i].equals("S") ? 3 : 0);
	}

	@Test
	public void mainsPrintTheForecastOfEveryXmlItem() throws Exception {
		// The mains read the model file a second time under "./", so the files lie below the
		// working directory.
		File dir = new File("target/glm-forecast-test");
		dir.mkdirs();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>\n"
				+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\"><ns name=\"PRICE\"/><cs name=\"REGION\">"
				+ "<category value=\"N\"/><category value=\"S\"/></cs><ns name=\"SALES\"/><ns name=\"model_param\" dependent=\"true\"/></RVDefn>\n"
				+ "<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n");
		for (int i = 0; i < PRICE.length; i++)
			xml.append("<Item><nsData name=\"PRICE\" value=\"" + PRICE[i] + "\"/><csData name=\"REGION\" value=\"" + REGION[i]
					+ "\"/><nsData name=\"SALES\" value=\"0\"/><nsData name=\"model_param\" value=\"0\"/></Item>\n");
		Files.writeString(new File(dir, "data.xml").toPath(), xml + "</Data>\n</ExtData>\n");
		Files.writeString(new File(dir, "price.mod").toPath(), MODEL);
		// One name and value per line, R[S] being the coefficient for region S.
		Files.writeString(new File(dir, "price.coe").toPath(), "INTERCEPT 10\nP -2\nR[S] 3\n");
		// The mains take the model, coefficient and data paths in this order.
		String[] args = {dir.getPath() + "/price.mod", dir.getPath() + "/price.coe", dir.getPath() + "/data.xml"};

		// Both mains run on the same files and must print the same lines.
		for (int main = 0; main < 2; main++) {
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// System.out is restored in the finally block so a failing main leaves no later output
			// in the buffer.
			System.setOut(new PrintStream(printed, true));
			try {
				if (main == 0)
					MAEGLMForecast.main(args);
				else
					MAEGLMForecastFactory.main(args);
			} finally {
				System.setOut(out);
			}
			String text = printed.toString();
			// the map of the main itself: PRICE 100 in region N
			assertEquals(true, text.contains("response1[0]=-190.0\nresponse1[1]=-19000.0"));
			// Only the response[ lines after the forecasting.... marker are kept: two lines come
			// first, then a DEMAND and a REVENUE line per data item, hence the offset 2 below.
			List<String> lines = new ArrayList<>(Arrays.asList(text.substring(text.indexOf("forecasting....")).split("\n")));
			lines.removeIf(l -> !l.startsWith("response["));
			assertEquals(2 + 2 * PRICE.length, lines.size());
			for (int i = 0; i < PRICE.length; i++) {
				// The expected text uses Java's double printing, e.g. response[0]=8.0 for item 0.
				assertEquals("response[0]=" + demand(i), lines.get(2 + 2 * i));
				assertEquals("response[1]=" + PRICE[i] * demand(i), lines.get(3 + 2 * i));
			}
		}
		// from streams: the model text serves the external model and the forecast section alike
		MAEGLMForecast streams = new MAEGLMForecast(new MAERawVariableHandlerImpl1(args[2]),
				new FileInputStream(args[0]), new FileInputStream(args[1]));
		streams.initializeForForecasting();
		streams.getForecastVariables()[0].reset();
		// The result must equal demand(0) = 8, the first item's demand.
		assertEquals(demand(0), ((MAENumericScalar) streams.getForecastVariables()[0]).evaluate(-1.0), 1e-9);
	}

	/**
	 * In-memory data keyed by variable name, each list in item order, with a coefficient map the
	 * test fills; the categories are fixed to N and S and the item ids are 7 to 10.
	 */
	static class Items implements CoreModelDataContainerIF, CoreModelCoefficientsContainerIF {
		final HashMap<String, ArrayList<Object>> data = new HashMap<>();
		final HashMap<String, Double> coefficients = new HashMap<>();
		Items() {
			data.put("PRICE", new ArrayList<>());
			data.put("REGION", new ArrayList<>());
			for (int i = 0; i < PRICE.length; i++) {
				data.get("PRICE").add(PRICE[i]);
				data.get("REGION").add(REGION[i]);
			}
		}
		public HashMap getModelData() { return data; }
		public HashMap getCategoryInfo() { return null; }
		public HashMap getVectorDimInfo() { return null; }
		public ArrayList getModelDataByRVName(String rv) { return data.get(rv); }
		public String[] getCategoryInfoByRVName(String rv) { return new String[] {"N", "S"}; }
		public int getVectorDimInfoByRVName(String rv) { return 0; }
		public int getNumberOfEvalItems() { return PRICE.length; }
		/**
		 * Ids start at 7 so getNextEvalItemID can be checked against 7 + i rather than the
		 * position.
		 */
		public int[] getEvalItemIDs() { return new int[] {7, 8, 9, 10}; }
		public HashMap getModelCoefficientsInfo() { return coefficients; }
		public String getMRMGroupID() { return "group"; }
	}

	@Test
	public void factoryManagerHandsOutTheFactoriesAndMissingCoefficientsAreZero() throws Exception {
		MAEFactoryManager manager = MAEFactoryManager.getInstance();
		// Both looked-up factories must be the very singletons their getInstance methods return.
		manager.initialize();
		assertSame(MAELinearModelCalculatorFactory.getInstance(), manager.lookup(MAEFactoryManagerConstants.MAELINEARMODELCALCULATOR_FACTORY));
		MAEGLMForecastFactoryIF factory = (MAEGLMForecastFactoryIF) manager.lookup(MAEFactoryManagerConstants.MAEGLMFORECAST_FACTORY);
		assertSame(MAEGLMForecastFactory.getInstance(), factory);

		Items items = new Items();
		items.coefficients.put("INTERCEPT", 10.0);
		items.coefficients.put("P", -2.0); // no R[S]: the region counts 0
		// getStream builds a new stream on each call, so the model text can be read more than
		// once.
		CoreModelSpecIF spec = new CoreModelSpecIF() {
			public String getModelSpecID() { return "forecast-test"; }
			public InputStream getStream() { return new ByteArrayInputStream(MODEL.getBytes()); }
		};
		// without a section name the forecast reads the Forecast_Model_Section
		MAEGLMForecastIF forecast = factory.getMAEGLMForecast(spec, items, items);
		// The test keeps this order: loadData, initializeForForecasting, loadCoeffcients, then the
		// item loop.
		forecast.loadData(items);
		forecast.initializeForForecasting();
		forecast.loadCoeffcients(items);
		MAERawVariableIF[] variables = forecast.getForecastVariables();
		assertEquals("DEMAND", variables[0].getID());
		// hasNextEvalItem is asked after each item is taken, and the count must end at
		// PRICE.length.
		int i = 0;
		do {
			assertEquals(7 + i, forecast.getNextEvalItemID());
			HashMap item = forecast.getNextEvalItem();
			// Without R[S], DEMAND is 10 - 2 PRICE in either region, e.g. 6 at PRICE 2 in region S
			// instead of 9.
			assertEquals(10 - 2 * PRICE[i], ((MAENumericScalar) variables[0]).evaluate(item), 1e-12);
			assertEquals(PRICE[i] * (10 - 2 * PRICE[i]), ((MAENumericScalar) variables[1]).evaluate(item), 1e-12);
			i++;
		} while (forecast.hasNextEvalItem());
		assertEquals(PRICE.length, i);
	}
}
