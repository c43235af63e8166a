/*
 * Runs the forecasting algorithm class as a caller would: it builds option and parameter sets,
 * loads a history one period at a time, calls calculate, then reads back forecasts, fitted values,
 * per-period statistics, events, adjustments and errors. `set` builds every input set as a dynamic
 * proxy over a map, so each test names only the values it needs. `model` adds shared defaults, and
 * `run` keeps the call order that the algorithm needs: forecast count, history size, period
 * values, calculate, forecasts. Histories come from `series`, which combines a level with linear
 * and quadratic terms and can multiply them by the 12-season sine profile.
 */
package com.midedor.maeintegration.impl.forecast.lewandowski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.DataDrivenEventIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiParameterIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.MeanValueAdjustmentIF;

public class LewandowskiAlgorithmJNITest {
	/**
	 * Multiplicative 12-season profile that runs between 0.7 and 1.3 and averages exactly 1,
	 * because the sine values over one full cycle sum to zero.
	 */
	private static final double[] PROFILE = new double[12];
	static {
		// For example, PROFILE[0] = 1, PROFILE[3] = 1.3 and PROFILE[9] = 0.7.
		for (int j = 0; j < 12; j++) PROFILE[j] = 1 + 0.3 * Math.sin(2 * Math.PI * j / 12);
	}

	/** The caller's sets: getters answer from the map (0 when absent), setters store into it. */
	@SuppressWarnings("unchecked")
	private static <T> T set(Class<T> type, Object... keyValues) {
		// Keys are stored with a "get" prefix so that a getter's own method name finds its value.
		// Pairs are read two at a time, so an odd argument count throws
		// ArrayIndexOutOfBoundsException at keyValues[i + 1].
		Map<String, Object> v = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) v.put("get" + keyValues[i], keyValues[i + 1]);
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// A setter stores its first argument under the matching getter name, so
			// setOptimizedValues(x) makes getOptimizedValues() return x. This is how values that
			// the algorithm writes back become readable by the test.
			if (m.getName().startsWith("set")) {
				v.put("get" + m.getName().substring(3), a[0]);
				return null;
			}
			// Lookup uses the bare method name, so overloads share one value, and a method not
			// named get... never finds a stored pair.
			Object r = v.get(m.getName());
			Class<?> t = m.getReturnType();
			// Absent values default by return type: 0 for double, float and int, false for
			// boolean, an empty string, and a 104-element zero float array. Any other reference
			// type, double[] included, gets null.
			return r != null ? r : t == double.class ? 0.0 : t == float.class ? 0f : t == int.class ? 0
					: t == boolean.class ? false : t == String.class ? "" : t == float[].class ? new float[104] : null;
		});
	}

	/**
	 * Creates an algorithm with logging id "test", 12 periods per season and a fixed option set.
	 * The caller's pairs go after the defaults, and set() puts later pairs into the map last, so a
	 * repeated key such as "Seasonalityimpact" overrides its default.
	 */
	private static LewandowskiAlgorithmJNI model(Object... parameters) throws Exception {
		LewandowskiAlgorithmJNI alg = new LewandowskiAlgorithmJNI();
		alg.setLoggingId("test");
		alg.setPeriodicity(12);
		alg.setForecastAlgorithmOption(set(LewandowskiAlgorithmOptionIF.class, "Awsmax", 1f, "Wfbeta", 0.3f,
				"Betady", 0.5f, "Dltmin", 0.05f, "Tremax", 0.2f, "Tregmx", 0.2f, "Spamin", 0.01f));
		// copyOf pads the six default pairs (12 entries) with nulls so there is room for the
		// caller's pairs, which arraycopy then fills. The caller must pass an even number of
		// arguments.
		Object[] p = Arrays.copyOf(new Object[] { "Meanvaluedynamic", 0.2, "Meanvaluemax", 0.5, "Smoothingratemse",
				0.1, "Seasonalityimpact", 1.0, "Ddeimpact", 1.0, "Histdependency", 1.0 }, 12 + parameters.length);
		System.arraycopy(parameters, 0, p, 12, parameters.length);
		alg.setParameter(set(LewandowskiParameterIF.class, p));
		return alg;
	}

	/**
	 * The history size must be set before any value is stored, and forecasts are read by index 0
	 * to numFcst - 1 only after calculate.
	 */
	private static double[] run(LewandowskiAlgorithmJNI alg, double[] hist, int numFcst) throws Exception {
		alg.setNumFcst(numFcst);
		alg.initHistory(hist.length);
		// Each period is passed with override -1. The last test shows that a negative override
		// leaves the base quantity in use.
		for (int i = 0; i < hist.length; i++) alg.setHistGroupAtIndex(i, hist[i], -1);
		alg.calculate();
		double[] fcst = new double[numFcst];
		for (int i = 0; i < numFcst; i++) fcst[i] = alg.getForecastAtIndex(i);
		return fcst;
	}

	/**
	 * Period i gets (level + trend * i + quad * i * i) times profile[i % 12], or times 1 when
	 * profile is null. For example, series(36, 100, 2, 0, PROFILE) gives 100 at i = 0 and (100 +
	 * 6) * 1.3 = 137.8 at i = 3.
	 */
	private static double[] series(int n, double level, double trend, double quad, double[] profile) {
		double[] h = new double[n];
		for (int i = 0; i < n; i++) h[i] = (level + trend * i + quad * i * i) * (profile == null ? 1 : profile[i % 12]);
		return h;
	}

	/**
	 * The input and normalized values are clones, so the static PROFILE array itself is never
	 * handed over. The optimized values start as zeros of the same length.
	 */
	private static SeasonalityIF seasonality(double[] normalized) {
		return set(SeasonalityIF.class, "InputValues", normalized.clone(), "NormalizedValues", normalized.clone(),
				"OptimizedValues", new double[normalized.length]);
	}

	@Test
	public void forecastsTrendAndSeasonFitsHistoryAndRecalculatesOnTheSameHandle() throws Exception {
		// Logging goes to a temporary file so that the line written for this calculation can be
		// read back after endLogging.
		File log = File.createTempFile("lew", ".log");
		LewLogManagerJNI.getInstance().beginLogging(log.getPath(), "", 1, 0);
		// The history is seasonal but the profile given is flat, so the match with PROFILE checked
		// later has to come from the three optimisation steps.
		LewandowskiAlgorithmJNI alg = model("Trendmethod", 1, "Seasonalitysw", true, "Numoptsteps", 3);
		double[] flat = new double[12];
		Arrays.fill(flat, 1);
		alg.setSeasonality(seasonality(flat));
		// Start period 1 puts history index 0 in season 0. Because 36 is a multiple of 12,
		// forecast k then falls in season k.
		alg.setStartPeriodAndYear(1, 2020);
		double[] hist = series(36, 100, 2, 0, PROFILE);
		double[] fcst = run(alg, hist, 12);
		LewLogManagerJNI.getInstance().endLogging();

		assertFalse(alg.hasProcessingError());
		assertTrue(alg.getError().isEmpty());
		// Only the last season, periods 24 to 35, is checked, each value within 5%.
		for (int i = 24; i < 36; i++) assertEquals(hist[i], alg.getFittedHistAtIndex(i), 0.05 * hist[i]);
		// Forecast k continues the series at period 36 + k. For k = 0 that gives (100 + 72) * 1 =
		// 172, and for k = 3 it gives 178 * 1.3 = 231.4.
		for (int k = 0; k < 12; k++) assertEquals((100 + 2 * (36 + k)) * PROFILE[k], fcst[k], 0.05 * fcst[k]);
		double[] opt = alg.getSeasonality().getOptimizedValues();
		for (int j = 0; j < 12; j++) assertEquals(PROFILE[j], opt[j], 0.05);
		// The first forecast divided by the mean at period 36 reproduces the optimized factor of
		// season 0 to 1e-9.
		assertEquals(fcst[0] / alg.getMeanAtIndex(36), opt[0], 1e-9);
		assertTrue(alg.getMADAtIndex(35) > 0 && Math.abs(alg.getAWSAtIndex(35)) <= 1);
		// The bounds 0.2 and 0.5 are the Meanvaluedynamic and Meanvaluemax defaults that model
		// sets.
		assertTrue(alg.getNFAtIndex(35) >= 0.2 && alg.getNFAtIndex(35) <= 0.5 && alg.getSEAbsAtIndex(35) > 0);
		LewandowskiStatisticsIF stats = (LewandowskiStatisticsIF) alg.getForecastStatistics();
		// The statistics mean is the plain average of all 36 history values, and the maximum trend
		// lies near the generating slope of 2.
		assertEquals(Arrays.stream(hist).average().getAsDouble(), stats.getMean(), 1e-9);
		assertEquals(hist[35], stats.getLastHist(), 1e-9);
		assertEquals(alg.getMADAtIndex(35), stats.getLastMAD(), 1e-9);
		assertEquals(2, stats.getMaxTrend(), 0.5);
		assertTrue(stats.getMSE() > 0 && stats.getSymmetricMAPE() < 5);
		// The log line starts with the logging id set in model.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("test: calculate 36 history, 12 forecast"));

		// a second calculation on the same handle, without season, follows the new history
		alg.setParameter(set(LewandowskiParameterIF.class, "Meanvaluedynamic", 0.2, "Smoothingratemse", 0.1));
		// The new parameter set replaces the old one, so every key not named reads as 0 through
		// the proxy, which leaves no trend method and no seasonality. A flat history of 50 must
		// then give 50 in every period, with nothing carried over from the first run.
		fcst = run(alg, series(24, 50, 0, 0, null), 12);
		for (double f : fcst) assertEquals(50, f, 1e-6);
		// The second cleanUp on the same handle must not fail.
		alg.cleanUp();
		alg.cleanUp();
		log.delete();
	}

	@Test
	public void trendMethodsContinueTheTrend() throws Exception {
		// Without Trendmethod the proxy's 0 keeps only a level, so all six forecasts are equal.
		double[] level = run(model(), series(24, 80, 2, 0, null), 6);
		double[] linear = run(model("Trendmethod", 1), series(24, 80, 2, 0, null), 6);
		double[] quadratic = run(model("Trendmethod", 2), series(24, 80, 1, 0.1, null), 6);
		// Trendcombination 1 makes the trend multiplicative, which the test checks as a constant
		// ratio between successive forecasts.
		double[] growth = run(model("Trendmethod", 1, "Trendcombination", 1), series(24, 80, 2, 0, null), 6);
		for (int k = 1; k < 6; k++) {
			assertEquals(level[0], level[k], 1e-9);
			assertEquals(2, linear[k] - linear[k - 1], 0.1);
			// The quadratic series rises from period t - 1 to t by 1 + 0.1 * (2t - 1), here with t
			// = 24 + k. For k = 1 that is 1 + 0.1 * 49 = 5.9.
			assertEquals(1 + 0.1 * (2 * (23 + k) + 1), quadratic[k] - quadratic[k - 1], 0.2);
			assertEquals(growth[1] / growth[0], growth[k] / growth[k - 1], 1e-9);
		}
		assertEquals(80 + 2 * 24, linear[0], 1);
		// the initial mean and trend given by the parameter
		double[] given = run(model("Trendmethod", 1, "Initmeanoverridesw", 1, "Initialmeanvalue", 80.0,
				"Initiallineartrend", 2.0), new double[] { 82, 84 }, 2);
		// With the override switch on, the initial mean 80 and trend 2 already fit 82 and 84
		// exactly, so periods 2 and 3 must come out as exactly 86 and 88.
		assertEquals(86, given[0], 1e-9);
		assertEquals(88, given[1], 1e-9);
	}

	@Test
	public void seasonalitySwitchImpactAndOptimisation() throws Exception {
		double[] hist = series(36, 100, 0, 0, PROFILE);
		// No Numoptsteps is given, so the proxy's 0 applies and the profile passed in is used as
		// given.
		LewandowskiAlgorithmJNI on = model("Seasonalitysw", true);
		on.setSeasonality(seasonality(PROFILE));
		on.setStartPeriodAndYear(4, 2020);   // the history starts in the fourth season
		double[] shifted = new double[36];
		// Rotating by 3 puts the season-3 value at index 0. The three values that wrap to the end
		// keep the pattern, because 36 is a multiple of 12: shifted[33] = hist[0] falls in season
		// (33 + 3) % 12 = 0.
		for (int i = 0; i < 36; i++) shifted[i] = hist[(i + 3) % 36];
		double[] fcst = run(on, shifted, 12);
		// Forecast k lies in season (36 + 3 + k) % 12 = (k + 3) % 12 on the exact level of 100.
		for (int k = 0; k < 12; k++) assertEquals(100 * PROFILE[(k + 3) % 12], fcst[k], 1e-6);
		LewandowskiAlgorithmJNI half = model("Seasonalitysw", true, "Seasonalityimpact", 0.5);
		half.setSeasonality(seasonality(PROFILE));
		// Impact 0.5 applies each seasonal factor halfway from 1, so a factor of 1.3 would count
		// as 1.15.
		assertEquals(1 + 0.5 * (PROFILE[0] - 1), run(half, hist, 1)[0] / half.getMeanAtIndex(36), 1e-9);
		LewandowskiAlgorithmJNI off = model();
		off.setSeasonality(seasonality(PROFILE));
		fcst = run(off, hist, 12);
		// With the switch off, season 0 (factor 1) and season 3 (factor 1.3) get the same
		// forecast.
		assertEquals(fcst[0], fcst[3], 1e-9);
		// The optimized values still report the profile that was given.
		assertEquals(PROFILE[2], off.getSeasonality().getOptimizedValues()[2], 1e-9);

		// optimising a profile needs two seasons of history
		LewandowskiAlgorithmJNI shortHist = model("Seasonalitysw", true, "Numoptsteps", 2);
		double[] flat = new double[12];
		Arrays.fill(flat, 1);
		shortHist.setSeasonality(seasonality(flat));
		// Eighteen periods are one and a half seasons, so the optimisation cannot run.
		run(shortHist, Arrays.copyOf(hist, 18), 1);
		assertFalse(shortHist.hasProcessingError());
		// The calculation still succeeds, the error list carries code 1014, and the flat factor is
		// kept.
		assertEquals(1014, ((ForecastError) shortHist.getError().get(0)).getErrorCode());
		assertEquals(1, shortHist.getSeasonality().getOptimizedValues()[3], 1e-9);
	}

	@Test
	public void eventsAndMeanValueAdjustments() throws Exception {
		// Flat 100 with periods 10 and 11 raised by 50% and 20%.
		double[] hist = series(30, 100, 0, 0, null);
		hist[10] = 150;
		hist[11] = 120;
		LewandowskiAlgorithmJNI alg = model("Numoptsteps", 2);
		List<DataDrivenEventIF> events = new ArrayList<>();
		// The first event starts at period 10 with six zero percentages for the algorithm to
		// estimate. The second starts at period 31, after the 30 history periods, and puts 30% on
		// its second period, period 32, which is forecast index 2.
		events.add(set(DataDrivenEventIF.class, "Pct", new double[6], "Index", 10, "DdeProfileId", 7.0));
		events.add(set(DataDrivenEventIF.class, "Pct", new double[] { 0, 30, 0, 0, 0, 0 }, "Index", 31,
				"DdeProfileId", 8.0));
		alg.setDDEProfile(events);
		double[] fcst = run(alg, hist, 6);
		// The first event's percentages are read after calculate and reflect the 150 and 120 over
		// the level of 100.
		double[] pct = ((DataDrivenEventIF) alg.getDDEProfile().get(0)).getPct();
		assertEquals(50, pct[0], 0.1);   // estimated from the history
		assertEquals(20, pct[1], 0.1);
		assertEquals(0, pct[2], 0.1);
		assertEquals(100, fcst[0], 0.1);   // the mean is not moved by the event
		assertEquals(1.3 * fcst[0], fcst[2], 1e-9);   // the future event shows in its period
		// The quantity for event 1 in period 32 is the 30% share of the base forecast.
		assertEquals(0.3 * fcst[0], alg.getDDEQtyByPeriodAndDDEIndex(32, 1), 1e-9);
		// Index 1 reports the DdeProfileId given to the second event.
		assertEquals(8, alg.getDDEOidAtIndex(1), 0);

		alg = model();
		List<MeanValueAdjustmentIF> adjustments = new ArrayList<>();
		// Period 12, type 1: the mean is set to 60 and fixed for the future.
		adjustments.add(set(MeanValueAdjustmentIF.class, "Index", 12, "ModType", 1, "AdjVal", 60.0,
				"FixInFutureSw", 1));
		// Period 26, type 3, a rate of 0.2 fixed for the future. After 24 history periods this
		// applies from forecast index 2 on.
		adjustments.add(set(MeanValueAdjustmentIF.class, "Index", 26, "ModType", 3, "AdjRate", 0.2,
				"FixInFutureSw", 1));
		// Period 28, type 2, adds 50 at forecast index 4 only, since it is not fixed for the
		// future.
		adjustments.add(set(MeanValueAdjustmentIF.class, "Index", 28, "ModType", 2, "AdjVal", 50.0));
		alg.setMeanValueAdjustment(adjustments);
		fcst = run(alg, series(24, 100, 0, 0, null), 6);
		assertEquals(100, alg.getMeanAtIndex(11), 1e-6);
		assertEquals(60, alg.getMeanAtIndex(12), 1e-6);   // fixed: the later history still moves it
		// From 60 the flat history of 100 pulls the mean back, reaching 99.944 at period 23.
		assertEquals(99.944, alg.getMeanAtIndex(23), 1e-3);
		assertEquals(99.971, fcst[0], 1e-3);
		assertEquals(1.2 * fcst[0], fcst[2], 1e-6);
		// Index 4 carries both the 1.2 rate from period 26 and the 50 added in period 28.
		assertEquals(1.2 * fcst[0] + 50, fcst[4], 1e-6);   // added in its own period only
		assertEquals(1.2 * fcst[0], fcst[5], 1e-6);
	}

	@Test
	public void refusedHistoriesReportTheirErrors() throws Exception {
		LewandowskiAlgorithmJNI alg = model();
		// The -1 in period 1 is refused, so the calculation reports a processing error and the
		// forecast stays 0.
		run(alg, new double[] { 5, -1, 3 }, 2);
		assertTrue(alg.hasProcessingError());
		ForecastError err = (ForecastError) alg.getError().get(0);
		assertEquals(1007, err.getErrorCode());
		// The first message line names the refused value and its period.
		assertEquals("history value -1 at period 1", err.getErrorMessage()[0]);
		assertEquals(0, alg.getForecastAtIndex(0), 0);
		// An empty history on the same handle gives the same code, 1007.
		run(alg, new double[0], 2);
		assertEquals(1007, ((ForecastError) alg.getError().get(0)).getErrorCode());

		alg = model("Seasonalitysw", true);
		// A four-value profile against a periodicity of 12 gives a processing error with code
		// 1008.
		alg.setSeasonality(seasonality(new double[] { 1, 1, 1, 1 }));
		run(alg, new double[] { 1, 2, 3 }, 1);
		assertTrue(alg.hasProcessingError());
		assertEquals(1008, ((ForecastError) alg.getError().get(0)).getErrorCode());

		// an override at or above 0 replaces the base quantity; one below 0 leaves it
		alg = model();
		// The steps are written out instead of using run, because run always passes override -1.
		alg.setNumFcst(1);
		alg.initHistory(2);
		// Period 0 has base quantity 500 but override 10. Period 1 is 10 without an override. Both
		// count as 10, so the forecast is exactly 10.
		alg.setHistGroupAtIndex(0, 500, 10);
		alg.setHistGroupAtIndex(1, 10, -1);
		alg.calculate();
		assertFalse(alg.hasProcessingError());
		assertEquals(10, alg.getForecastAtIndex(0), 1e-9);
	}
}
