/*
 * Tests MAELinearModelCalculator: the calibration run mode reads the model's top level with its
 * category definitions, while a section read for forecast gives that section's predictors and
 * forecast variables; a weighted fit must be the same with a bound that does not bind; and a
 * predictor on model_param is re-evaluated at each response value, even after one that is not. The
 * MODEL text feeds all three calculators of the first test.
 */
package com.midedor.mae.glint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

/**
 * Which part of a model the calculator reads: the top level in the calibration run mode, one
 * model section in the evaluation run mode.
 */
public class MAELinearModelCalculatorTest {

	// The top level, then a cross price elasticity section (read as the cross demand section) and
	// a forecast section.
	static final String MODEL = String.join("\n", "Declarations:", "<ns PRICE>;", "<ns COST>;", "<ns SALES>;",
			"Definitions:", "cs SIZE", "begin", "category SMALL PRICE < 3", "category LARGE PRICE >= 3", "end",
			"csv SIZES", "begin", "category CHEAP PRICE < 2", "category DEAR PRICE > 4", "end",
			"Intercept:", "no", "Variables:", "P PRICE", "Response:", "SALES",
			"Cross_Price_Elasticity_Model_Section:", "Intercept:", "yes", "Declarations:", "<ns PRICE>;", "<ns COST>;",
			"Variables:", "P PRICE", "C COST", "Forecast Variables:", "CROSS RESPONSE",
			"Forecast_Model_Section:", "Intercept:", "yes", "Declarations:", "<ns PRICE>;", "Variables:", "P PRICE",
			"Forecast Variables:", "DEMAND RESPONSE", "LOGDEMAND LOG(RESPONSE)", "");

	/**
	 * A fresh stream for each load, as a stream once read cannot be read again.
	 */
	static InputStream model() {
		return new ByteArrayInputStream(MODEL.getBytes());
	}

	/** A calculator for a section, with RESPONSE registered as a forecast registers it. */
	static MAELinearModelCalculator section(String name) throws Exception {
		// The extended handler registers the calculator as an external model so RESPONSE in the
		// forecast variables can be resolved; the section name is set before loading so the load
		// picks that section.
		MAELinearModelCalculator calculator = new MAELinearModelCalculator();
		new MAEExtendedHandler(calculator.getHandler()).addExternalModel(calculator.getStringUtility(), calculator);
		calculator.setModelSectionName(name);
		calculator.loadModelForForecast(model());
		return calculator;
	}

	@Test
	public void runModesReadTheTopLevelOrOneModelSection() throws Exception {
		MAELinearModelCalculator calibration = new MAELinearModelCalculator();
		// The load returns 0 when the text is accepted.
		assertEquals(0, calibration.loadModelForCalibration(model()));
		calibration.initializeForEvaluation();
		// The top level has Intercept: no and declares no forecast variables, so P is its only
		// predictor and the forecast list is empty.
		assertEquals(Arrays.asList("P"), calibration.getPredictorVariableIDs());
		assertEquals(0, calibration.getForecastVariableNames().size());
		// both category definitions, the csv one too
		MAERawVariable[] definitions = calibration.getModelDefinitions();
		// Both the cs SIZE and the csv SIZES definitions are kept, in the order of the text.
		assertEquals("SIZE", definitions[0].getID());
		assertEquals("SIZES", definitions[1].getID());

		// The name passed differs from the Cross_Price_Elasticity_Model_Section heading in the
		// text, so this pins down that mapping.
		MAELinearModelCalculator cross = section("CROSSDEMAND_MODEL_SECTION");
		assertEquals(Arrays.asList("CROSS"), cross.getForecastVariableNames());
		cross.initializeForEvaluation();
		// Intercept: yes puts INTERCEPT ahead of P and C, which follow the order of the Variables
		// section.
		assertEquals(Arrays.asList("INTERCEPT", "P", "C"), cross.getPredictorVariableIDs());

		MAELinearModelCalculator forecast = section("Forecast_Model_Section");
		forecast.initializeForEvaluation();
		forecast.initializeForForecast();
		// Coefficients 1 for INTERCEPT and 3 for P: at PRICE 2 the response is 1 + 3 * 2 = 7, so
		// DEMAND gives 7 and LOGDEMAND gives log 7.
		forecast.setPredictorVariableCoefficient(0, 1);
		forecast.setPredictorVariableCoefficient(1, 3);
		Vector variables = forecast.getForecastVariables();
		HashMap item = new HashMap();
		item.put("PRICE", 2.0);
		assertEquals("LOGDEMAND", ((MAERawVariable) variables.get(1)).getID());
		assertEquals(7, ((MAENumericScalar) variables.get(0)).evaluate(item), 1e-12);
		assertEquals(Math.log(7), ((MAENumericScalar) variables.get(1)).evaluate(item), 1e-12);

		try {
			// This name matches no section of the text; the load fails with MAEFileFormatException
			// about a required Intercept section.
			section("METRICS_MODEL_SECTION");
			fail();
		} catch (MAEFileFormatException e) {
			assertEquals(true, e.getMessage().contains("Intercept section is required"));
		}
	}

	/** Weights reach the constrained solver: a bound that does not bind leaves the weighted fit. */
	@Test
	public void aBoundThatDoesNotBindLeavesTheWeightedFit() throws Exception {
		File dir = new File("target/linear-model-calculator-test");
		dir.mkdirs();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>\n"
				+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\"><ns name=\"X\"/><ns name=\"W\"/><ns name=\"SALES\"/>"
				+ "<ns name=\"model_param\" dependent=\"true\"/></RVDefn>\n<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n");
		// Eight items: X = i, weight 5 on even i and 1 on odd, SALES = 3 + 2i plus 1 when i % 3 ==
		// 1 and minus 0.5 otherwise (e.g. 6 at i = 1), so the fit is not exact and the weights
		// change it.
		for (int i = 0; i < 8; i++)
			xml.append("<Item><nsData name=\"X\" value=\"" + i + "\"/><nsData name=\"W\" value=\"" + (i % 2 == 0 ? 5 : 1)
					+ "\"/><nsData name=\"SALES\" value=\"" + (3 + 2 * i + (i % 3 == 1 ? 1 : -0.5)) + "\"/><nsData name=\"model_param\" value=\"0\"/></Item>\n");
		File data = new File(dir, "weighted.xml");
		Files.writeString(data.toPath(), xml + "</Data>\n</ExtData>\n");
		String model = String.join("\n", "Declarations:", "<ns X>;", "<ns W>;", "<ns SALES>;", "Intercept:", "yes",
				"Variables:", "B X", "weights W", "Response:", "SALES", "");
		Vector[] b = new Vector[2];
		// k = 0 fits without bounds, k = 1 appends an Upper Bounds section that takes the fit
		// through the constrained solver; both coefficient vectors must agree to 1e-6.
		for (int k = 0; k < 2; k++) {
			MAELinearModelCalculator calculator = new MAELinearModelCalculator(new MAEStringUtility(),
					new MAERawVariableHandlerImpl1(data.getPath()));
			calculator.loadModel(new ByteArrayInputStream((model + (k == 1 ? "Upper Bounds:\n1 100\n" : "")).getBytes()));
			calculator.setPrintLevel(0);
			calculator.runRegression();
			b[k] = calculator.getPredictorVariableCoefficients();
		}
		for (int j = 0; j < 2; j++)
			assertEquals((Double) b[0].get(j), (Double) b[1].get(j), 1e-6);
	}

	@Test
	public void aDependentPredictorAfterAnIndependentOneFollowsTheModelParameter() throws Exception {
		File dir = new File("target/linear-model-calculator-test");
		dir.mkdirs();
		// A single item with COST 1 and model_param 0.
		File data = new File(dir, "data.xml");
		Files.writeString(data.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n<ExtData>\n"
				+ "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\"><ns name=\"COST\"/><ns name=\"SALES\"/>"
				+ "<ns name=\"model_param\" dependent=\"true\"/></RVDefn>\n<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n"
				+ "<Item><nsData name=\"COST\" value=\"1\"/><nsData name=\"SALES\" value=\"0\"/><nsData name=\"model_param\" value=\"0\"/></Item>\n"
				+ "</Data>\n</ExtData>\n");
		// M depends on the model parameter, C does not, H again does: H = [model_param > 2]
		MAELinearModelCalculator calculator = new MAELinearModelCalculator(new MAEStringUtility(),
				new MAERawVariableHandlerImpl1(data.getPath()));
		// M is model_param, C is COST and H the indicator model_param > 2, so the independent C
		// sits between two dependent predictors.
		calculator.loadModel(new ByteArrayInputStream(String.join("\n", "Declarations:", "<ns COST>;", "<ns SALES>;",
				"<ns model_param>;", "Intercept:", "no", "Variables:", "M model_param", "C COST", "H model_param > 2",
				"Response:", "SALES", "").getBytes()));
		calculator.initializeForEvaluation();
		calculator.evaluate(1, true);
		// C's coefficient is left unset and adds nothing: getResponse(1) = 1, getResponse(3) = 3 +
		// 10 = 13 as H turns on above 2, and getResponse(1.5) = 1.5, so H follows the argument
		// rather than the item's value 0.
		calculator.setPredictorVariableCoefficient(0, 1);
		calculator.setPredictorVariableCoefficient(2, 10);
		assertEquals(1, calculator.getResponse(1), 1e-12);
		assertEquals(13, calculator.getResponse(3), 1e-12);
		assertEquals(1.5, calculator.getResponse(1.5), 1e-12);
	}
}
