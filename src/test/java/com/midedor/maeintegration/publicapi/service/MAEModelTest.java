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
import com.midedor.maeintegration.publicapi.modeldatacontainer.UnconstrainingDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.ParameterException;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.UnconstrainingResponsePublicIF;

/**
 * Runs MAEModel as a caller does: the caller's own Context, Parameters, Configuration,
 * Specification and data container.
 */
public class MAEModelTest {

	record Ctx(String name) implements Context {
		public String toString() { return name; }
	}

	static class Settings extends HashMap<String, String> implements Parameters, Configuration {
		Settings(String... pairs) { for (int i = 0; i < pairs.length; i += 2) put(pairs[i], pairs[i + 1]); }
		public String getParameter(String n) { return get(n); }
		public boolean getParameterAsBoolean(String n, boolean d) { return containsKey(n) ? Boolean.parseBoolean(get(n)) : d; }
		public int getParameterAsInteger(String n, int d) { return containsKey(n) ? Integer.parseInt(get(n)) : d; }
		public boolean getAttributeAsBoolean(String n, boolean d) { return getParameterAsBoolean(n, d); }
		public int getAttributeAsInteger(String n, int d) { return getParameterAsInteger(n, d); }
		public float getAttributeAsFloat(String n, float d) { return containsKey(n) ? Float.parseFloat(get(n)) : d; }
	}

	record History(double[] getHist, int[] getStatus, double[] getWeights) implements UnconstrainingDataContainerIF {}

	record Spec(String getModelSpecID, String text) implements Specification {
		public InputStream getStream() { return new ByteArrayInputStream(text.getBytes()); }
	}

	// Demand held at the capacity 10 in the closed (0) periods.
	static final double[] HIST = {12, 15, 10, 14, 10, 10, 13, 11, 10, 16, 12, 10};
	static final int[] STATUS = {1, 1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 0};

	static MAEModel model() throws Exception {
		MAEModelManager mgr = MAEModelManager.getInstance();
		mgr.initialize();
		return (MAEModel) mgr.lookup(MAEModel.ROLE);
	}

	static Object role(String role) throws Exception {
		return MAEModelManager.getInstance().lookup(role);
	}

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
		double[][] results = new double[2][];
		String[] algorithms = {"EXPECTATION_MAXIMIZATION", "PROJECTION_DETRUNCATION"};
		for (int a = 0; a < 2; a++) {
			Context c = new Ctx("unconstrain-" + a);
			prepare(model, c, new Settings("SolutionName", "Unconstraining", "AlgorithmName", algorithms[a]),
					new Settings("Compute_Metrics_SW", "true"));
			model.service(c);
			UnconstrainingResponsePublicIF r = (UnconstrainingResponsePublicIF) model.getResponse(c);
			assertEquals(0, r.getResultCode());
			double[] u = results[a] = r.getUnconstrainedData();
			for (int i = 0; i < HIST.length; i++) {
				if (STATUS[i] == 1) assertEquals(HIST[i], u[i], 0);
				else assertTrue(u[i] > 13 && u[i] < 14);
			}
			EMMetrics m = (EMMetrics) r.getUnconstrainingMetrics();
			assertEquals(12, m.getNumberOfObservation());
			assertEquals(5.0 / 12, m.getPercentOfClosed(), 1e-12);
			assertEquals(11.5, m.getMedian(), 0);
			assertEquals(16, m.getMaxObservedValue(), 0);
			model.dispose(c);
			assertNull(model.getResponse(c));
		}
		assertNotEquals(results[0][2], results[1][2], 1e-6);
	}

	@Test
	public void faultsOfARunAreReportedAsServiceExceptions() throws Exception {
		MAEModel model = model();
		Context c = new Ctx("faults");
		// A wrong configuration value: the error code of the algorithm, and no response.
		prepare(model, c, new Settings("SolutionName", "Unconstraining", "AlgorithmName", "EXPECTATION_MAXIMIZATION"),
				new Settings("OUTLIERS_HANDLING_OPTIONS", "5"));
		try {
			model.service(c);
			fail();
		} catch (ServiceException e) {
			assertEquals(MAEModelConstants.EC_UNCONSTRAINING_EM_WRONG_OUTLIER_HANDLING_OPTION,
					((ServiceException) e.getCause()).getExcCode());
		}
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
			assertTrue(e.getCause() instanceof ParameterException);
		}
	}

	@Test
	public void containersKeepEachObjectUnderItsContextUntilDisposed() throws Exception {
		MAEModel model = model();
		Context a = new Ctx("container-a"), b = new Ctx("container-b");
		Settings pa = new Settings("SolutionName", "Unconstraining"), pb = new Settings();
		Spec spec = new Spec("spec-a", "MODEL");
		model.parameterize(a, pa);
		model.parameterize(b, pb);
		model.specify(a, spec);
		model.configure(a, pa);
		model.load(a, new History(HIST, STATUS, HIST));
		UnconstrainingResponseImpl response = new UnconstrainingResponseImpl();
		ResponseContainerService responses = (ResponseContainerService) role(ResponseContainerService.ROLE);
		responses.setResponse(a, response);

		ParametersContainerService params = (ParametersContainerService) role(ParametersContainerService.ROLE);
		ModelSpecContainerService specs = (ModelSpecContainerService) role(ModelSpecContainerService.ROLE);
		ConfigurationContainerService confs = (ConfigurationContainerService) role(ConfigurationContainerService.ROLE);
		ModelDataContainerService data = (ModelDataContainerService) role(ModelDataContainerService.ROLE);
		assertSame(pa, params.getParameter(new Ctx("container-a")));
		assertSame(pb, params.getParameter(b));
		assertSame(spec, specs.getSpecification(a));
		assertSame(pa, confs.getConfiguration(a));
		assertArrayEquals(HIST, ((UnconstrainingDataContainerIF) data.getModelData(a)).getHist(), 0);
		assertSame(response, model.getResponse(a));
		assertTrue(responses.isResponse(a) && specs.isSpecification(a) && confs.isConfiguration(a));
		assertFalse(responses.isResponse(b) || specs.isSpecification(b) || confs.isConfiguration(b));
		for (String[] names : new String[][] {specs.getNames(), confs.getNames(), responses.getNames()})
			assertTrue(Arrays.asList(names).contains("container-a"));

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
		assertSame(pa, roParams.getParameter(a));
	}

	interface Call { void run() throws Exception; }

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
