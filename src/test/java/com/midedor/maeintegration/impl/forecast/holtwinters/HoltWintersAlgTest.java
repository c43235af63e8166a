/*
 * Runs the Holt-Winters forecast on the shared trending seasonal history through helper run.
 * Helper run varies trend method, seasonality option, parameter optimisation and holdout, and
 * passes in an all-zero season profile. The tests check a 12-period forecast, the fitted history,
 * the last trend, the outlier flag and the season profile the algorithm writes back. They then
 * check error codes for an over-long holdout and a too-short history.
 */
package com.midedor.maeintegration.impl.forecast.holtwinters;

import static com.midedor.maeintegration.impl.forecast.common.ForecastTestSupport.*;
import static org.junit.Assert.*;

import com.midedor.maeintegration.publicapi.forecast.holtwinters.HoltWintersParameterIF;
import com.midedor.maeintegration.publicapi.forecast.holtwinters.HoltWintersStatisticsIF;
import org.junit.Test;

public class HoltWintersAlgTest {

    private static HoltWintersAlg run(double[] history, int trendMethod, int seasonalityOpt,
            boolean optimize, int holdout) throws Exception {
        HoltWintersAlg hw = new HoltWintersAlg();
        hw.setPeriodicity(12);
        hw.setParameter(params(HoltWintersParameterIF.class, "getTrendMethod", trendMethod,
                "getSeasonalityOpt", seasonalityOpt, "getStartSeasonIndex", 1, "getFcstLeadTime", 12,
                "getSmoothProfileSw", true, "getSeasonalityProfileSw", false, "getOutlierFactor", 2.5,
                "getOutlierOpt", 1, "getParamOptimizSw", optimize, "getHoldoutPeriod", holdout,
                "getInitMeanOverrideSw", false, "getInitialLevel", 0.0, "getInitialTrend", 0.0,
                "getTrendDamp", 1.0, "getMSESmooth", 0.1, "getLevelSmooth", 0.3, "getSeasonalSmooth", 0.1,
                "getTrendSmooth", 0.1, "isSmoothLevelTrend", true, "isTestOutliersSw", true));
        // The profile starts at zero, yet the test later reads a peak near 1.3 from its optimized
        // values, so the algorithm is expected to fill it from the history.
        hw.setSeasonality(new Season(new double[12]));
        hw.setHistory(history);
        hw.calculate();
        return hw;
    }

    @Test
    public void forecastContinuesTrendAndSeasonAndFlagsOutlier() throws Exception {
        double[] h = seasonalHistory();
        HoltWintersAlg hw = run(h, 1, 1, false, 0);
        double[] fcst = hw.getForecast();
        assertEquals(12, fcst.length);
        // Index 5 is season 6, where SEASON peaks at 1.3.
        assertEquals(5, argMax(fcst));
        for (int i = 0; i < 12; i++) {
            // With a positive trend, each forecast period must exceed the same season in the last
            // year of history, periods 24 to 35.
            assertTrue("period " + i + " above last year's", fcst[i] > h[24 + i]);
        }
        double[] fitted = hw.getFittedHist();
        assertEquals(36, fitted.length);
        assertEquals(h[30], fitted[30], 10);
        HoltWintersStatisticsIF stats = (HoltWintersStatisticsIF) hw.getForecastStatistics();
        assertEquals(2.0, stats.getLastTrend(), 0.5);
        // Period 20 was inflated by a factor of 1.6, so outlier factor 2.5 is expected to flag it
        // and to add error 1303.
        assertEquals(1, hw.getSystemMask()[20]);
        assertTrue(codes(hw.getError()).contains(1303));
        assertEquals(1.3, hw.getSeasonality().getOptimizedValues()[5], 0.05);
    }

    @Test
    public void seasonalityAndTrendSwitchesAndErrors() throws Exception {
        double[] h = seasonalHistory();
        // without seasonality the forecast is a straight line with the last trend
        HoltWintersAlg line = run(h, 1, 0, false, 0);
        double trend = ((HoltWintersStatisticsIF) line.getForecastStatistics()).getLastTrend();
        double[] f = line.getForecast();
        assertEquals(trend, f[5] - f[4], 1e-9);
        // additive seasonality peaks in season 6 too
        assertEquals(5, argMax(run(h, 1, 2, false, 0).getForecast()));
        // a holdout longer than half the history is refused
        assertTrue(codes(run(h, 1, 1, true, 20).getError()).contains(1300));
        // without trend, history shorter than the averaging periods
        assertTrue(codes(run(new double[] {5, 7}, 0, 0, false, 0).getError()).contains(1014));
    }
}
