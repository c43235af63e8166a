/*
 * Drives the Fourier, Fourier-update, MLR and GenFcst algorithm classes through setUp, which sets
 * periodicity, forecast count, parameters, option, logging id and history. Each test then calls
 * setCoefficient and calculate, reads back coefficients, masks, outlier flags, statistics, error
 * codes and forecasts, and calls cleanUp. Tests change Param fields before a run to switch subset
 * selection, outlier handling, step and term limits and the demand filter. fourierFit runs a full
 * fit and returns its coefficients, both to count included terms and to act as the prior model of
 * an update.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegParameterIF;

/**
 * Runs the native regression forecasts (libmae) through the Java classes as a caller does, on
 * monthly histories of three seasons with a trend and a seasonal shape.
 */
public class LinRegAlgorithmJNITest {

	/** The caller's parameter set. */
	static class Param implements LinRegParameterIF {
		/**
		 * F-to-enter 4 sits above F-to-leave 3.9. Tests change these fields before a run, while
		 * getters without a field return fixed constants.
		 */
		double fIn = 4, fOut = 3.9, outlierFactor = 3, dmdFilter = 3, smooth = 0.5;
		short maxSteps = 50, maxTerms = 13, estimateTrend = 1, subset = 0;
		int outlierOpt = 3, sigAmpSw = 0;
		public double getToleranceFactor() { return 0.001; }
		public double getfToEnter() { return fIn; }
		public double getfToLeave() { return fOut; }
		public double getCorrelationFactor() { return 0.99; }
		public double getDemandFilter() { return dmdFilter; }
		public double getOutlierFactor() { return outlierFactor; }
		public double getSigAmp() { return 1; }
		public double getSmoothConstant() { return smooth; }
		public double getTimeWeight() { return 1; }
		public double getTrendFactor() { return 1; }
		public short getRegressionMethod() { return 0; }
		public short getSubsetSelectionMethod() { return subset; }
		public short getMaxSteps() { return maxSteps; }
		public short getSmoothSw() { return 0; }
		public short getMaxNumTerms() { return maxTerms; }
		public short getEstimateTrendSw() { return estimateTrend; }
		public short getCalcModel_UseWeightedStats() { return 0; }
		public int getMLRSigAmpSw() { return sigAmpSw; }
		public int getMLROutlierRefit() { return 1; }
		public int getOutlierOpt() { return outlierOpt; }
	}

	/**
	 * The demand filter is switched on here, yet the update test shows a jump clipped only once
	 * Param's dmdFilter is raised from 0 to 2.
	 */
	static class Option implements LinRegAlgorithmOptionIF {
		public boolean isMlrAutoSVD() { return false; }
		public int getOutlierOpt() { return 3; }
		public boolean isDmdFiltSw() { return true; }
	}

	/** 100 + 2t + 20 cos(wt) + 10 sin(wt) + 5 cos(2wt) + noise, t = 1..n, w = 2 pi / 12. */
	static double[] history(int n, double noise) {
		// The fixed seed gives identical noise on every call. history(48, 0) is therefore the
		// noise-free truth, and history(40, 0.5) starts with the same 36 values as history(36,
		// 0.5).
		Random r = new Random(7);
		double[] h = new double[n];
		for (int i = 0; i < n; i++) {
			// t = i + 1. For example, i = 11 gives wt = 2π and h = 100 + 24 + 20 + 0 + 5 = 149
			// plus noise.
			double wt = 2 * Math.PI * (i + 1) / 12;
			h[i] = 100 + 2 * (i + 1) + 20 * Math.cos(wt) + 10 * Math.sin(wt) + 5 * Math.cos(2 * wt)
					+ noise * r.nextGaussian();
		}
		return h;
	}

	/**
	 * The generic return keeps the subclass type, so callers can go on to its own setters.
	 * setCoefficient and calculate must follow.
	 */
	static <T extends LinRegAlgorithmJNI> T setUp(T alg, Param p, double[] h, int numFcst) throws Exception {
		alg.setPeriodicity(12);
		alg.setNumFcst(numFcst);
		alg.setParameter(p);
		alg.setForecastAlgorithmOption(new Option());
		alg.setLoggingId("dfu");
		alg.setHistory(h);
		return alg;
	}

	/**
	 * Codes are collected in list order, so comparing with List.of checks both which codes appear
	 * and that no others do.
	 */
	static List<Integer> codes(LinRegAlgorithmJNI alg) throws Exception {
		List<Integer> codes = new ArrayList<>();
		for (Object e : alg.getError()) {
			codes.add(((ForecastError) e).getErrorCode());
		}
		return codes;
	}

	@Test
	public void fourierFitsSeasonAndTrendMasksOutlierAndForecasts() throws Exception {
		double[] h = history(36, 1);
		// Period t = 21 is raised by 60 to act as the outlier.
		h[20] += 60;
		FourierAlgorithmJNI f = setUp(new FourierAlgorithmJNI(), new Param(), h, 12);
		f.setCoefficient(null, null, 12, 36, 36, 24, 13);
		f.calculate();
		LinRegCoefficientIF[] c = f.getFourierCoefficient();
		assertEquals(13, c.length);
		// The constant, trend, first cosine, first sine and second cosine used by history().
		double[] expected = { 100, 2, 20, 10, 5 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], c[i].getCoef(), 1.5);
			assertEquals(1, c[i].getIncluded());
			assertTrue(c[i].gettStatistic() > 5 && c[i].getpValue() < 1e-4);
		}
		// A term left out reports a p-value of exactly 1.
		assertEquals(0, c[12].getIncluded());
		assertEquals(1.0, c[12].getpValue(), 0);
		// the masked outlier is not tested again: adjusted, and none remain
		assertEquals(1, f.getSystemMask()[20]);
		assertEquals(0, f.getFinalOutlier()[20]);
		// Only code 1303 appears, so no outlier remains after the refit.
		assertEquals(List.of(1303), codes(f));
		LinRegStats s = (LinRegStats) f.getForecastStatistics();
		// The masked period is left out, so 35 of the 36 periods are used.
		assertEquals(35, s.getNumHistPerUsed());
		assertTrue(s.getRSquare() > 0.99 && s.getStandardError() < 2 && s.getSymmetricMAPE() < 2);
		// The level is the fitted line at the last history period, t = 36.
		assertEquals(c[0].getCoef() + 36 * c[1].getCoef(), s.getLevel(), 1e-9);
		assertEquals(h[5], f.getFittedHist()[5], 4);
		double[] fcst = f.getForecast();
		// Indices 36 to 47 of the truth are t = 37 to 48, the twelve forecast periods.
		double[] truth = history(48, 0);
		for (int k = 0; k < 12; k++) {
			assertEquals(truth[36 + k], fcst[k], 3);
		}
		double mse = s.getMSE();
		f.calculateMSEByNumPeriod(6);
		// Recomputing the MSE over 6 periods changes the value the statistics report.
		assertTrue(f.getForecastStatistics().getMSE() != mse);
		f.cleanUp();
		f.cleanUp();
	}

	@Test
	public void fourierUpdateSmoothsLevelOverLastPeriods() throws Exception {
		LinRegCoefficientIF[] prior = fourierFit(new Param(), null, history(36, 0.5));
		// The prior model's level at t = 36.
		double priorLevel = prior[0].getCoef() + 36 * prior[1].getCoef();

		double[] h = history(40, 0.5);
		for (int i = 36; i < 40; i++) {
			// The last four periods jump by 20. Their first 36 values equal those of the prior
			// fit.
			h[i] += 20;
		}
		Param p = new Param();
		// A filter of 0 lets the jump through unclipped, in contrast with 2 below.
		p.dmdFilter = 0;
		FourierUpdateAlgorithmJNI u = setUp(new FourierUpdateAlgorithmJNI(), p, h, 6);
		u.setNumPerSmooth(4);
		u.setCoefficient(prior, null, 12, 40, 40, 24, 13);
		// Read before calculate. The first cosine must come out of the update exactly unchanged.
		double cos1 = prior[2].getCoef();
		u.calculate();
		LinRegCoefficientIF[] c = u.getFourierCoefficient();
		LinRegStats s = (LinRegStats) u.getForecastStatistics();
		assertEquals(4, s.getNumPerSmooth());
		assertEquals(cos1, c[2].getCoef(), 0);
		// level at period 40: the old model's 100 + 2 * 40, moved toward the 20 higher demand
		assertEquals(s.getLevel(), c[0].getCoef() + 4 * c[1].getCoef(), 1e-9);
		// Four more trend steps of 2 add 8, and the level must take up between 10 and 20 of the 20
		// jump.
		assertTrue(s.getLevel() > priorLevel + 8 + 10 && s.getLevel() < priorLevel + 8 + 20);
		double[] truth = history(46, 0);
		// truth[40] is t = 41, the first forecast period.
		assertTrue(u.getForecast()[0] > truth[40] + 10);
		// the one-step prediction of the first higher period misses it
		assertEquals(1, u.getFinalOutlier()[36]);
		assertEquals(List.of(1010), codes(u));
		u.cleanUp();

		// with the demand filter the jump is clipped and reported
		p.dmdFilter = 2;
		u = setUp(new FourierUpdateAlgorithmJNI(), p, h, 6);
		u.setNumPerSmooth(4);
		u.setCoefficient(fourierFit(new Param(), null, history(36, 0.5)), null, 12, 40, 40, 24, 13);
		u.calculate();
		// With the filter at 2, the first raised period is masked, code 1025 is reported, and the
		// level ends lower than without the filter.
		assertEquals(1, u.getSystemMask()[36]);
		assertTrue(codes(u).contains(1025));
		assertTrue(((LinRegStats) u.getForecastStatistics()).getLevel() < s.getLevel());
		u.cleanUp();
	}

	static double[] promotions(int n) {
		double[] cf = new double[n];
		for (int i = 0; i < n; i++) {
			// 1 at every i with i % 5 == 2. In the first 36 periods that is 2, 7, 12, 17, 22, 27
			// and 32, seven events, and in the forecast periods 37, 42 and 47.
			cf[i] = i % 5 == 2 ? 1 : 0;
		}
		return cf;
	}

	@Test
	public void mlrFindsCausalCoefficientAndForecastFollowsFactor() throws Exception {
		double[] cf = promotions(48);
		double[] h = history(36, 1);
		for (int i = 0; i < 36; i++) {
			h[i] += 40 * cf[i];
		}
		MLRAlgorithmJNI m = setUp(new MLRAlgorithmJNI(), new Param(), h, 12);
		// A causal term starting at 0 and not included, for the regression to decide on.
		LinRegCoefficientIF[] promo = { new LinRegCoef("promo", 0, 0, 0, 0) };
		m.setCoefficient(null, promo, 12, 36, 36, 24, 13);
		// The factor covers 48 periods, the 36 of the history plus the 12 forecast periods.
		m.setCausalFactorValue(cf);
		m.calculate();
		LinRegCoefficientIF[] c = m.getMLRCoefficient();
		assertEquals("promo", c[0].getName());
		assertEquals(40, c[0].getCoef(), 1.5);
		assertEquals(1, c[0].getIncluded());
		assertTrue(c[0].getpValue() < 1e-6);
		// With the promotions taken by their own term, the trend coefficient stays near 2.
		assertEquals(2, m.getFourierCoefficient()[1].getCoef(), 0.2);
		assertEquals(7, ((LinRegStats) m.getForecastStatistics()).getNumEvent());
		double[] fcst = m.getForecast();
		double[] truth = history(48, 0);
		for (int k = 0; k < 12; k++) {
			assertEquals(truth[36 + k] + 40 * cf[36 + k], fcst[k], 3);
		}
		m.cleanUp();
	}

	@Test
	public void genFcstForecastsFromGivenCoefficients() throws Exception {
		// The history is not used in the expected forecasts, which depend only on the given
		// coefficients and the future causal values.
		GenFcstAlgorithmJNI g = setUp(new GenFcstAlgorithmJNI(), new Param(), history(24, 0), 3);
		// Given, included terms: constant 10, trend 1 and a first cosine of 5.
		LinRegCoefficientIF[] fourier = { new LinRegCoef("0", 10, 0, 0, 1), new LinRegCoef("1", 1, 0, 0, 1),
				new LinRegCoef("2", 5, 0, 0, 1) };
		LinRegCoefficientIF[] mlr = { new LinRegCoef("price", -2, 0, 0, 1) };
		g.setCoefficient(fourier, mlr, 12, 24, 24, 12, 3);
		// 27 values: 24 history periods followed by the three future prices 3, 0 and 1.
		g.setCausalFactorValue(new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 3, 0, 1 });
		g.calculate();
		double[] fcst = g.getForecast();
		for (int k = 0; k < 3; k++) {
			int t = 25 + k;
			double price = k == 0 ? 3 : k == 2 ? 1 : 0;
			// For k = 0, t = 25: 10 + 25 + 5 cos(π/6) - 6 = 33.330.
			assertEquals(10 + t + 5 * Math.cos(2 * Math.PI * t / 12) - 2 * price, fcst[k], 1e-9);
		}
		g.cleanUp();
	}

	@Test
	public void shortHistoryReportsItsError() throws Exception {
		// A single-value history gives a processing error with code 1007 only.
		FourierAlgorithmJNI f = setUp(new FourierAlgorithmJNI(), new Param(), new double[] { 5 }, 3);
		f.setCoefficient(null, null, 12, 1, 1, 24, 13);
		f.calculate();
		assertTrue(f.hasProcessingError());
		assertEquals(List.of(1007), codes(f));
		f.cleanUp();

		// a history the caller found short keeps the level and the trend only
		f = setUp(new FourierAlgorithmJNI(), new Param(), new double[] { 12, 15, 17, 21, 24, 26, 30, 33, 35, 39 }, 3);
		// Must be set before calculate. The near-linear ten values then give code 1013 but no
		// processing error, and only two model terms.
		f.setFoundShortHistory();
		f.setCoefficient(null, null, 12, 10, 10, 24, 13);
		f.calculate();
		assertFalse(f.hasProcessingError());
		assertEquals(List.of(1013), codes(f));
		assertEquals(2, ((LinRegStats) f.getForecastStatistics()).getNumModelTerm());
		f.cleanUp();
	}

	/**
	 * The coefficients are read before cleanUp and are then used by the callers.
	 */
	static LinRegCoefficientIF[] fourierFit(Param p, LinRegCoefficientIF[] coef, double[] h) throws Exception {
		FourierAlgorithmJNI f = setUp(new FourierAlgorithmJNI(), p, h, 1);
		f.setCoefficient(coef, null, 12, h.length, h.length, 24, 13);
		f.calculate();
		LinRegCoefficientIF[] c = f.getFourierCoefficient();
		f.cleanUp();
		return c;
	}

	/**
	 * Sums the 0 or 1 inclusion flags.
	 */
	static int included(LinRegCoefficientIF[] c) {
		int k = 0;
		for (LinRegCoefficientIF x : c) {
			k += x.getIncluded();
		}
		return k;
	}

	@Test
	public void stepwiseRules() throws Exception {
		double[] h = history(36, 1);
		// the constant, the trend and the three harmonics of the history enter
		assertEquals(5, included(fourierFit(new Param(), null, h)));
		// a forced harmonic stays in although it is not significant
		LinRegCoefficientIF[] forced = new LinRegCoefficientIF[13];
		for (int i = 0; i < 13; i++) {
			forced[i] = new LinRegCoef(String.valueOf(i), 0, 0, 0, 0);
		}
		forced[9].setForce(1);
		LinRegCoefficientIF[] c = fourierFit(new Param(), forced, h);
		assertEquals(1, c[9].getIncluded());
		// The forced term stays in although its p-value is above 0.01.
		assertTrue(c[9].getpValue() > 0.01);
		// the step limit, the term limit and the trend switch
		Param p = new Param();
		p.maxSteps = 1;
		// A single step leaves two terms included.
		assertEquals(2, included(fourierFit(p, null, h)));
		p = new Param();
		p.maxTerms = 3;
		// A term limit of 3 caps the inclusion at three.
		assertEquals(3, included(fourierFit(p, null, h)));
		p = new Param();
		p.estimateTrend = 0;
		// With the trend switch at 0, the trend term stays out.
		assertEquals(0, fourierFit(p, null, h)[1].getIncluded());
		// backward elimination (6) and the likelihood (5) keep the terms of the history
		for (short subset : new short[] { 5, 6 }) {
			p = new Param();
			p.subset = subset;
			c = fourierFit(p, null, h);
			for (int i = 0; i < 5; i++) {
				assertEquals(1, c[i].getIncluded());
			}
		}
		// a causal factor that repeats another one does not enter
		double[] cf = promotions(36);
		// Factor a's 36 values followed by factor b's identical 36. A forecast count of 0 means
		// only history periods need values.
		double[] twice = new double[72];
		System.arraycopy(cf, 0, twice, 0, 36);
		System.arraycopy(cf, 0, twice, 36, 36);
		for (int i = 0; i < 36; i++) {
			// h is changed in place. It is not used again after this.
			h[i] += 40 * cf[i];
		}
		MLRAlgorithmJNI m = setUp(new MLRAlgorithmJNI(), new Param(), h, 0);
		LinRegCoefficientIF[] causal = { new LinRegCoef("a", 0, 0, 0, 0), new LinRegCoef("b", 0, 0, 0, 0) };
		m.setCoefficient(null, causal, 12, 36, 36, 24, 13);
		m.setCausalFactorValue(twice);
		m.calculate();
		causal = m.getMLRCoefficient();
		// Exactly one of the two identical factors enters.
		assertEquals(1, causal[0].getIncluded() + causal[1].getIncluded());
		m.cleanUp();
	}

	@Test
	public void outlierOptions() throws Exception {
		double[] h = history(36, 1);
		h[20] += 60;
		// option 1 clips the outlier to its bound and refits, and the clipped period is not tested
		// again; option 0 only flags it
		for (int opt : new int[] { 1, 0 }) {
			Param p = new Param();
			p.outlierOpt = opt;
			FourierAlgorithmJNI f = setUp(new FourierAlgorithmJNI(), p, h, 1);
			f.setCoefficient(null, null, 12, 36, 36, 24, 13);
			f.calculate();
			// Option 1 masks period 20, does not flag it again, and reports 1303. Option 0 leaves
			// it unmasked, flags it, and reports 1010.
			assertEquals(opt, f.getSystemMask()[20]);
			assertEquals(1 - opt, f.getFinalOutlier()[20]);
			assertEquals(opt == 1 ? List.of(1303) : List.of(1010), codes(f));
			// Here all 36 periods count, unlike the 35 under Param's default option 3.
			assertEquals(36, ((LinRegStats) f.getForecastStatistics()).getNumHistPerUsed());
			f.cleanUp();
		}
		// a user-masked period is neither used nor tested
		FourierAlgorithmJNI f = setUp(new FourierAlgorithmJNI(), new Param(), h, 1);
		short[] mask = new short[36];
		mask[20] = 1;
		// Period 20 is masked by the user, so it gives one masked period, no outlier and an empty
		// error list.
		f.setUserMask(mask);
		f.setCoefficient(null, null, 12, 36, 36, 24, 13);
		f.calculate();
		LinRegStats s = (LinRegStats) f.getForecastStatistics();
		assertEquals(1, s.getNumPerMask());
		assertEquals(0, s.getNumOutlier());
		assertTrue(codes(f).isEmpty());
		f.cleanUp();
	}

	@Test
	public void logManagerWritesTheModelsSteps() throws Exception {
		File log = File.createTempFile("linreg", ".log");
		LinRegLogManagerJNI mgr = LinRegLogManagerJNI.getInstance();
		// The second argument shows up in brackets before the logging id "dfu" in the log line.
		mgr.beginLogging(log.getPath(), "FUTSV", 2, 0);
		assertTrue(mgr.isLogging());
		FourierAlgorithmJNI f = setUp(new FourierAlgorithmJNI(), new Param(), history(24, 1), 1);
		f.setCoefficient(null, null, 12, 24, 24, 24, 13);
		f.calculate();
		f.cleanUp();
		mgr.endLogging();
		String text = Files.readString(log.toPath());
		assertTrue(text.contains("[FUTSV] dfu: Fourier: 24 periods"));
		// Only a Fourier model ran, so no MLR section is written.
		assertFalse(text.contains("[MLR]"));
		assertTrue(text.contains("logging ends"));
		log.delete();
	}
}
