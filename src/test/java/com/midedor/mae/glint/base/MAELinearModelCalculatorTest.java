package com.midedor.mae.glint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

	static InputStream model() {
		return new ByteArrayInputStream(MODEL.getBytes());
	}

	/** A calculator for a section, with RESPONSE registered as a forecast registers it. */
	static MAELinearModelCalculator section(String name) throws Exception {
		MAELinearModelCalculator calculator = new MAELinearModelCalculator();
		new MAEExtendedHandler(calculator.getHandler()).addExternalModel(calculator.getStringUtility(), calculator);
		calculator.setModelSectionName(name);
		calculator.loadModelForForecast(model());
		return calculator;
	}

	@Test
	public void runModesReadTheTopLevelOrOneModelSection() throws Exception {
		MAELinearModelCalculator calibration = new MAELinearModelCalculator();
		assertEquals(0, calibration.loadModelForCalibration(model()));
		calibration.initializeForEvaluation();
		assertEquals(Arrays.asList("P"), calibration.getPredictorVariableIDs());
		assertEquals(0, calibration.getForecastVariableNames().size());
		// both category definitions, the csv one too
		MAERawVariable[] definitions = calibration.getModelDefinitions();
		assertEquals("SIZE", definitions[0].getID());
		assertEquals("SIZES", definitions[1].getID());

		MAELinearModelCalculator cross = section("CROSSDEMAND_MODEL_SECTION");
		assertEquals(Arrays.asList("CROSS"), cross.getForecastVariableNames());
		cross.initializeForEvaluation();
		assertEquals(Arrays.asList("INTERCEPT", "P", "C"), cross.getPredictorVariableIDs());

		MAELinearModelCalculator forecast = section("Forecast_Model_Section");
		forecast.initializeForEvaluation();
		forecast.initializeForForecast();
		forecast.setPredictorVariableCoefficient(0, 1);
		forecast.setPredictorVariableCoefficient(1, 3);
		Vector variables = forecast.getForecastVariables();
		HashMap item = new HashMap();
		item.put("PRICE", 2.0);
		assertEquals("LOGDEMAND", ((MAERawVariable) variables.get(1)).getID());
		assertEquals(7, ((MAENumericScalar) variables.get(0)).evaluate(item), 1e-12);
		assertEquals(Math.log(7), ((MAENumericScalar) variables.get(1)).evaluate(item), 1e-12);

		try {
			section("METRICS_MODEL_SECTION");
			fail();
		} catch (MAEFileFormatException e) {
			assertEquals(true, e.getMessage().contains("Intercept section is required"));
		}
	}
}
