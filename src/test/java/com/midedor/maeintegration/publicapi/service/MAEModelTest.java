/*
 * Drives MAEModel through its lifecycle calls, keyed by a Context: parameterize, configure,
 * specify, load, service, getResponse and dispose. Small nested classes play the caller's objects:
 * a named context, one map serving as both parameters and configuration, a history record, a text
 * specification and an item container for a price model. The tests run unconstraining, calibration
 * and evaluation and check their results against hand-worked numbers. Further tests check how
 * faults surface as ServiceException, and how the container services hold each object per context
 * until dispose removes it.
 */
package com.midedor.maeintegration.publicapi.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.midedor.mae.unconstraining.em.EMMetrics;
import com.midedor.maeintegration.impl.response.UnconstrainingResponseImpl;
import com.midedor.maeintegration.impl.service.ConfigurationContainerServiceImpl;
import com.midedor.maeintegration.impl.service.ModelSpecContainerServiceImpl;
import com.midedor.maeintegration.impl.service.ParameterContainerServiceImpl;
import com.midedor.maeintegration.impl.service.ResponseContainerServiceImpl;
import com.midedor.maeintegration.publicapi.configuration.Configuration;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.modeldatacontainer.CalibrationModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modeldatacontainer.ForecastModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modeldatacontainer.UnconstrainingDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.ParameterException;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.EvaluationResponse;
import com.midedor.maeintegration.publicapi.response.RegressionResponse;
import com.midedor.maeintegration.publicapi.response.UnconstrainingResponsePublicIF;

/**
 * Runs MAEModel as a caller does: the caller's own Context, Parameters, Configuration,
 * Specification and data container.
 */
public class MAEModelTest {

	/**
	 * Being a record, two contexts with the same name are equal; the containers test relies on
	 * this when it looks up with a new Ctx of the same name.
	 */
	record Ctx(String name) implements Context {
		public String toString() { return name; }
	}

	/**
	 * One map answers both Parameters and Configuration, so the same object can go to parameterize
	 * and configure. The constructor takes key, value, key, value; an odd count throws
	 * ArrayIndexOutOfBoundsException. A missing key gives the default, while a present but
	 * malformed number throws from the parse.
	 */
	static class Settings extends HashMap<String, String> implements Parameters, Configuration {
		Settings(String... pairs) { for (int i = 0; i < pairs.length; i += 2) put(pairs[i], pairs[i + 1]); }
		public String getParameter(String n) { return get(n); }
		/**
		 * Boolean.parseBoolean gives false for any text other than "true" in any case, and never
		 * throws.
		 */
		public boolean getParameterAsBoolean(String n, boolean d) { return containsKey(n) ? Boolean.parseBoolean(get(n)) : d; }
		public int getParameterAsInteger(String n, int d) { return containsKey(n) ? Integer.parseInt(get(n)) : d; }
		public boolean getAttributeAsBoolean(String n, boolean d) { return getParameterAsBoolean(n, d); }
		public int getAttributeAsInteger(String n, int d) { return getParameterAsInteger(n, d); }
		public float getAttributeAsFloat(String n, float d) { return containsKey(n) ? Float.parseFloat(get(n)) : d; }
	}

	/**
	 * The component names match the interface getters, so the record's accessors implement
	 * UnconstrainingDataContainerIF directly.
	 */
	record History(double[] getHist, int[] getStatus, double[] getWeights) implements UnconstrainingDataContainerIF {}

	record Spec(String getModelSpecID, String text) implements Specification {
		/**
		 * A new stream on each call lets the same specification be read more than once.
		 */
		public InputStream getStream() { return new ByteArrayInputStream(text.getBytes()); }
	}

	// Demand held at the capacity 10 in the closed (0) periods.
	static final double[] HIST = {12, 15, 10, 14, 10, 10, 13, 11, 10, 16, 12, 10};
	/**
	 * Five periods are closed (indexes 2, 4, 5, 8 and 11), which the metrics report as 5 / 12;
	 * each closed period holds 10.
	 */
	static final int[] STATUS = {1, 1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 0};

	// Items of a price model: SALES = 10 - 2 PRICE + 3 [REGION = S] + NOISE, with item IDs 100, 101, ...
	static final double[] PRICE = {1, 2, 3, 4, 5, 6, 2.5, 3.5};
	static final String[] REGION = {"N", "S", "N", "S", "N", "S", "S", "N"};
	/**
	 * Small noise keeps the least-squares fit near 10, -2 and 3 without making it exact, so the
	 * calibration coefficients differ slightly from the formula.
	 */
	static final double[] NOISE = {0.1, -0.1, 0.05, -0.05, 0.02, 0, -0.02, 0.03};

	/**
	 * Serves both calibration and evaluation. The data map gives each variable name a list with
	 * one value per item, in item order, and coefficients starts empty for the evaluation test to
	 * fill. Item 0 has PRICE 1, REGION N and SALES 10 - 2 + 0 + 0.1 = 8.1.
	 */
	static class Items implements CalibrationModelDataContainerIF, ForecastModelDataContainerIF {
		final HashMap<String, ArrayList<Object>> data = new HashMap<>();
		final HashMap<String, Object> categories = new HashMap<>(), coefficients = new HashMap<>();
		Items() {
			for (String rv : new String[] {"PRICE", "REGION", "SALES"}) data.put(rv, new ArrayList<>());
			for (int i = 0; i < PRICE.length; i++) {
				data.get("PRICE").add(PRICE[i]);
				data.get("REGION").add(REGION[i]);
				data.get("SALES").add(10 - 2 * PRICE[i] + (REGION[i].equals("S") ? 3 : 0) + NOISE[i]);
			}
			// Categories in the order N, S; the calibration response names only R[S] for REGION.
			categories.put("REGION", new String[] {"N", "S"});
		}
		public HashMap getModelData() { return data; }
		public HashMap getCategoryInfo() { return categories; }
		public HashMap getVectorDimInfo() { return new HashMap(); }
		public ArrayList getModelDataByRVName(String rv) { return data.get(rv); }
		public String[] getCategoryInfoByRVName(String rv) { return (String[]) categories.get(rv); }
		/**
		 * There are no vector variables: the dimension map is empty and each dimension is 0.
		 */
		public int getVectorDimInfoByRVName(String rv) { return 0; }
		public int getNumberOfEvalItems() { return PRICE.length; }
		/**
		 * IDs 100 to 107; the evaluation response is keyed by these and looked up with boxed ints.
		 */
		public int[] getEvalItemIDs() { int[] ids = new int[PRICE.length]; Arrays.setAll(ids, i -> 100 + i); return ids; }
		public HashMap getModelCoefficientsInfo() { return coefficients; }
		public String getMRMGroupID() { return "G"; }
	}

	// The calibration model, then model sections for evaluation.
	static final String PRICE_MODEL = String.join("\n", "Calibration_Model_Section:", "Declarations:",
			"<ns PRICE>;", "<cs REGION>;", "<ns SALES>;", "Intercept:", "yes", "Variables:", "P PRICE", "R REGION",
			"Response:", "SALES", "%BOUNDS",
			"Forecast_Model_Section:", "Intercept:", "yes", "Declarations:", "<ns PRICE>;", "<cs REGION>;",
			"Variables:", "P PRICE", "R REGION", "Forecast Variables:", "DEMAND RESPONSE", "REVENUE PRICE * RESPONSE",
			"Own_Price_Elasticity_Model_Section:", "Intercept:", "yes", "Declarations:", "<ns PRICE>;", "<cs REGION>;",
			"Variables:", "P PRICE", "R REGION", "Forecast Variables:", "MARGIN (PRICE - 1) * RESPONSE", "");

	/**
	 * The manager is initialized before the lookup, and each test calls this, so initialize runs
	 * again for every test.
	 */
	static MAEModel model() throws Exception {
		MAEModelManager mgr = MAEModelManager.getInstance();
		mgr.initialize();
		return (MAEModel) mgr.lookup(MAEModel.ROLE);
	}

	static Object role(String role) throws Exception {
		return MAEModelManager.getInstance().lookup(role);
	}

	/**
	 * Parameters go in first, then the configuration, then the data. HIST is cloned so the model
	 * gets its own array rather than the shared constant, and every weight is 1.
	 */
	static void prepare(MAEModel model, Context c, Settings params, Settings conf) throws Exception {
		double[] weights = new double[HIST.length];
		Arrays.fill(weights, 1);
		model.parameterize(c, params);
		model.configure(c, conf);
		model.load(c, new History(HIST.clone(), STATUS, weights));
	}

	@Test
	public void unconstrainingRaisesTheClosedPeriodsAndReportsTheMetrics() throws Exception {
		MAEModel model = model();
		// The results of both algorithms are kept so they can be compared once the loop ends.
		double[][] results = new double[2][];
		String[] algorithms = {"EXPECTATION_MAXIMIZATION", "PROJECTION_DETRUNCATION"};
		double[] weights = new double[HIST.length];
		Arrays.fill(weights, 1);
		History history = new History(HIST.clone(), STATUS, weights);
		for (int a = 0; a < 2; a++) {
			Context c = new Ctx("unconstrain-" + a);
			prepare(model, c, new Settings("SolutionName", "Unconstraining", "AlgorithmName", algorithms[a]),
					new Settings("Compute_Metrics_SW", "true"));
			// Both algorithms load the same container and serve it twice: it stays as loaded.
			model.load(c, history);
			model.service(c);
			// Cloned before the second service, so a run that reused the array could not make both
			// results equal just by sharing it.
			double[] first = ((UnconstrainingResponsePublicIF) model.getResponse(c)).getUnconstrainedData().clone();
			model.service(c);
			UnconstrainingResponsePublicIF r = (UnconstrainingResponsePublicIF) model.getResponse(c);
			assertEquals(0, r.getResultCode());
			double[] u = results[a] = r.getUnconstrainedData();
			// A second service on the same context gives the identical result.
			assertArrayEquals(first, u, 0);
			// The loaded history is left as it was.
			assertArrayEquals(HIST, history.getHist(), 0);
			for (int i = 0; i < HIST.length; i++) {
				// Open periods come back unchanged; each closed one, held at 10, is raised into
				// the range 13 to 14.
				if (STATUS[i] == 1) assertEquals(HIST[i], u[i], 0);
				else assertTrue(u[i] > 13 && u[i] < 14);
			}
			// Sorted, the history is 10 five times, then 11, 12, 12, 13, 14, 15, 16. The sixth and
			// seventh values give the median (11 + 12) / 2 = 11.5, and the largest is 16.
			EMMetrics m = (EMMetrics) r.getUnconstrainingMetrics();
			assertEquals(12, m.getNumberOfObservation());
			assertEquals(5.0 / 12, m.getPercentOfClosed(), 1e-12);
			assertEquals(11.5, m.getMedian(), 0);
			assertEquals(16, m.getMaxObservedValue(), 0);
			// Dispose drops the response stored under the context.
			model.dispose(c);
			assertNull(model.getResponse(c));
		}
		// The two algorithms raise the first closed period to different values.
		assertNotEquals(results[0][2], results[1][2], 1e-6);
	}

	@Test
	public void calibrationFitsTheModelToTheItems() throws Exception {
		MAEModel model = model();
		Context c = new Ctx("calibration");
		// The regression log level is set to 0.
		model.parameterize(c, new Settings("SolutionName", "Calibration", "REGRESSION_LOG_LEVEL", "0"));
		model.specify(c, new Spec("price", PRICE_MODEL));
		model.load(c, new Items());
		model.service(c);
		RegressionResponse r = (RegressionResponse) model.getResponse(c);
		// IDs come from the Variables section and descriptions from the declared names; REGION
		// adds only R[S].
		assertEquals(Arrays.asList("INTERCEPT", "P", "R[S]"), r.getPredictorIDs());
		assertEquals(Arrays.asList("INTERCEPT", "PRICE", "REGION[S]"), r.getPredictorDescriptions());
		double[] fit = {10.05065559, -2.00020979, 2.90760490}; // least squares of the items
		for (int i = 0; i < 3; i++) assertEquals(fit[i], (Double) r.getPredictorCoefficients().get(i), 1e-7);
		assertEquals(0.98467240856, r.getSmearingFactor()[0], 1e-9);
		assertEquals(8, r.getNumberOfObservation());
		assertEquals(0.99987977129, r.getRSquare(), 1e-9);
		assertEquals(2, r.getFirstPredictorVariableIndex(1));
		// An upper bound on R: the constrained fit, R[S] on its bound.
		model.specify(c, new Spec("price-bounded", PRICE_MODEL.replace("%BOUNDS", "Model Variable Upper Bounds:\nR 2.5")));
		// The bound 2.5 lies below the free value 2.9076 for R[S], so the constrained fit holds
		// R[S] at 2.5 and refits the intercept and P around it.
		model.service(c);
		r = (RegressionResponse) model.getResponse(c);
		double[] bounded = {10.17959184, -1.97802721, 2.5};
		// The tolerance here is looser than for the free fit.
		for (int i = 0; i < 3; i++) assertEquals(bounded[i], (Double) r.getPredictorCoefficients().get(i), 1e-5);
		// Pre-solve on: a duplicate of P is left out of the solve and gets 0.
		model.parameterize(c, new Settings("SolutionName", "Calibration", "REGRESSION_LOG_LEVEL", "0", "REGRESSION_PRESOLVE_SW", "true"));
		// Q PRICE is inserted before Response:, adding a fourth variable equal to P. The first
		// three coefficients equal the free fit and Q gets 0.
		model.specify(c, new Spec("price-presolve", PRICE_MODEL.replace("Response:", "Q PRICE\nResponse:")));
		model.service(c);
		r = (RegressionResponse) model.getResponse(c);
		for (int i = 0; i < 4; i++) assertEquals(i < 3 ? fit[i] : 0, (Double) r.getPredictorCoefficients().get(i), 1e-7);
		model.dispose(c);
	}

	@Test
	public void evaluationForecastsEveryItemWithZeroAndTwoThreads() throws Exception {
		MAEModel model = model();
		Context c = new Ctx("evaluation");
		// The coefficients are set to the exact formula, so DEMAND matches 10 - 2 PRICE + 3
		// [REGION = S] without noise to within 1e-12.
		Items items = new Items();
		items.coefficients.put("INTERCEPT", 10.0);
		items.coefficients.put("P", -2.0);
		items.coefficients.put("R[S]", 3.0);
		model.specify(c, new Spec("price", PRICE_MODEL));
		model.load(c, items);
		// Each run pairs a section name with a thread count: the forecast section with 0 threads,
		// the elasticity section with 2.
		String[][] runs = {{"FORECAST_MODEL_SECTION", "0"}, {"OWN_PRICE_ELASTICITY_MODEL_SECTION", "2"}};
		for (String[] run : runs) {
			model.parameterize(c, new Settings("SolutionName", "Evaluation", "MODEL_SECTION_NAME", run[0],
					"NumberOfEvaluationThreads", run[1]));
			model.service(c);
			// One entry per item, keyed by item ID, each holding the values of the section's
			// forecast variables.
			HashMap byItem = ((EvaluationResponse) model.getResponse(c)).getEvaluationResponse();
			assertEquals(PRICE.length, byItem.size());
			for (int i = 0; i < PRICE.length; i++) {
				double demand = 10 - 2 * PRICE[i] + (REGION[i].equals("S") ? 3 : 0);
				HashMap values = (HashMap) byItem.get(100 + i);
				// For item 1, with PRICE 2 in region S: DEMAND is 10 - 4 + 3 = 9 and REVENUE 18,
				// and in the second run MARGIN is (2 - 1) * 9 = 9.
				if (run[1].equals("0")) {
					assertEquals(demand, (Double) values.get("DEMAND"), 1e-12);
					assertEquals(PRICE[i] * demand, (Double) values.get("REVENUE"), 1e-12);
				} else {
					assertEquals((PRICE[i] - 1) * demand, (Double) values.get("MARGIN"), 1e-12);
				}
			}
		}
		// A section name the service does not evaluate.
		model.parameterize(c, new Settings("SolutionName", "Evaluation", "MODEL_SECTION_NAME", "PRICE_SECTION"));
		try {
			model.service(c);
			fail();
		} catch (ServiceException expected) {
		}
		model.dispose(c);
	}

	@Test
	public void faultsOfARunAreReportedAsServiceExceptions() throws Exception {
		MAEModel model = model();
		Context c = new Ctx("faults");
		// A wrong configuration value: the error code of the algorithm, and no response.
		prepare(model, c, new Settings("SolutionName", "Unconstraining", "AlgorithmName", "EXPECTATION_MAXIMIZATION"),
				new Settings("OUTLIERS_HANDLING_OPTIONS", "5"));
		// Outlier option 5 makes the EM run fail; the cause is a ServiceException carrying the
		// matching constant as its code.
		try {
			model.service(c);
			fail();
		} catch (ServiceException e) {
			assertEquals(MAEModelConstants.EC_UNCONSTRAINING_EM_WRONG_OUTLIER_HANDLING_OPTION,
					((ServiceException) e.getCause()).getExcCode());
		}
		// A failed run leaves no response under the context.
		assertNull(model.getResponse(c));
		// An algorithm the factory does not know, and a missing solution name.
		for (Settings p : new Settings[] {new Settings("SolutionName", "unconstraining", "AlgorithmName", "EM"), new Settings()}) {
			model.parameterize(c, p);
			try {
				model.service(c);
				fail();
			} catch (ServiceException expected) {
			}
		}
		// A solution name that the selector does not know selects nothing and runs nothing.
		model.parameterize(c, new Settings("SolutionName", "Forecast"));
		model.service(c);
		assertNull(model.getResponse(c));
		// A context without parameters.
		model.dispose(c);
		try {
			model.service(c);
			fail();
		} catch (ServiceException e) {
			// After dispose no parameters remain under the context, and the ParameterException
			// comes wrapped as the cause.
			assertTrue(e.getCause() instanceof ParameterException);
		}
	}

	@Test
	public void containersKeepEachObjectUnderItsContextUntilDisposed() throws Exception {
		MAEModel model = model();
		// Context a gets every kind of object and b only parameters, so lookups under b show that
		// the containers keep contexts apart.
		Context a = new Ctx("container-a"), b = new Ctx("container-b");
		Settings pa = new Settings("SolutionName", "Unconstraining"), pb = new Settings();
		Spec spec = new Spec("spec-a", "MODEL");
		model.parameterize(a, pa);
		model.parameterize(b, pb);
		model.specify(a, spec);
		model.configure(a, pa);
		// HIST also serves as the weights here; only the history is checked.
		model.load(a, new History(HIST, STATUS, HIST));
		UnconstrainingResponseImpl response = new UnconstrainingResponseImpl();
		ResponseContainerService responses = (ResponseContainerService) role(ResponseContainerService.ROLE);
		// The response is put straight into the response container, and model.getResponse returns
		// this same object, so the model reads responses from that container.
		responses.setResponse(a, response);

		ParametersContainerService params = (ParametersContainerService) role(ParametersContainerService.ROLE);
		ModelSpecContainerService specs = (ModelSpecContainerService) role(ModelSpecContainerService.ROLE);
		ConfigurationContainerService confs = (ConfigurationContainerService) role(ConfigurationContainerService.ROLE);
		ModelDataContainerService data = (ModelDataContainerService) role(ModelDataContainerService.ROLE);
		// A new Ctx with the same name finds pa, because the record's equality makes the two
		// contexts equal.
		assertSame(pa, params.getParameter(new Ctx("container-a")));
		assertSame(pb, params.getParameter(b));
		assertSame(spec, specs.getSpecification(a));
		assertSame(pa, confs.getConfiguration(a));
		assertArrayEquals(HIST, ((UnconstrainingDataContainerIF) data.getModelData(a)).getHist(), 0);
		assertSame(response, model.getResponse(a));
		assertTrue(responses.isResponse(a) && specs.isSpecification(a) && confs.isConfiguration(a));
		assertFalse(responses.isResponse(b) || specs.isSpecification(b) || confs.isConfiguration(b));
		// Each container lists the context's name among its names.
		for (String[] names : new String[][] {specs.getNames(), confs.getNames(), responses.getNames()})
			assertTrue(Arrays.asList(names).contains("container-a"));

		// Dispose clears a from every container, model data and response included, while b keeps
		// its parameters.
		model.dispose(a);
		assertFalse(params.isParameter(a) || specs.isSpecification(a) || confs.isConfiguration(a) || responses.isResponse(a));
		assertNull(data.getModelData(a));
		assertNull(model.getResponse(a));
		assertSame(pb, params.getParameter(b));
		model.dispose(b);

		// A read-only container refuses changes and still answers.
		ParameterContainerServiceImpl roParams = new ParameterContainerServiceImpl();
		ModelSpecContainerServiceImpl roSpecs = new ModelSpecContainerServiceImpl();
		ConfigurationContainerServiceImpl roConfs = new ConfigurationContainerServiceImpl();
		ResponseContainerServiceImpl roResponses = new ResponseContainerServiceImpl();
		roParams.setParameters(a, pa);
		roParams.makeReadOnly();
		roSpecs.makeReadOnly();
		roConfs.makeReadOnly();
		roResponses.makeReadOnly();
		// Every set and remove must throw IllegalStateException once the container is read-only;
		// calls that declare checked exceptions go through call().
		Runnable[] changes = {
			() -> roParams.setParameters(a, pb), () -> call(() -> roParams.removeParameters(a)),
			() -> roSpecs.setSpecification(a, spec), () -> call(() -> roSpecs.removeSpecification(a)),
			() -> roConfs.setConfiguration(a, pa), () -> call(() -> roConfs.removeConfiguration(a)),
			() -> call(() -> roResponses.setResponse(a, response))};
		for (Runnable change : changes) {
			try {
				change.run();
				fail();
			} catch (IllegalStateException expected) {
			}
		}
		// Reads still answer after the refused changes, and pa is still stored.
		assertSame(pa, roParams.getParameter(a));
	}

	/**
	 * A Runnable that may throw checked exceptions, so lambdas for such calls can be passed to
	 * call.
	 */
	interface Call { void run() throws Exception; }

	/**
	 * Runtime exceptions, such as the expected IllegalStateException, pass through unchanged. A
	 * checked one becomes an AssertionError, which the test's catch for IllegalStateException does
	 * not catch, so the test fails.
	 */
	static void call(Call call) {
		try {
			call.run();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
