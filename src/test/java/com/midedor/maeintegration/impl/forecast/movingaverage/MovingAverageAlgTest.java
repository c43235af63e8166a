/*
 * Tests the weighted moving average with and without seasonality. run fixes a window of 3 with
 * weights 1, 2 and 3, an outlier factor of 2.5 and an initial mean of 50 with its override switch
 * off. It takes the seasonality switch and the outlier option from each test, then calculates. The
 * tests work out fitted values by hand: weighted averages of deseasonalized values, reseasonalized
 * for the next period. They also show how a clipped outlier enters the average.
 */
package com.midedor.maeintegration.impl.forecast.movingaverage;

import static com.midedor.maeintegration.impl.forecast.common.ForecastTestSupport.*;
import static org.junit.Assert.*;

import com.midedor.maeintegration.publicapi.forecast.movingaverage.MovingAverageParameterIF;
import com.midedor.maeintegration.publicapi.forecast.movingaverage.MovingAverageStatisticsIF;
import org.junit.Test;

public class MovingAverageAlgTest {

    private static MovingAverageAlg run(double[] history, boolean seasonal, int outlierOpt)
            throws Exception {
        MovingAverageAlg ma = new MovingAverageAlg();
        ma.setPeriodicity(12);
        ma.setParameter(params(MovingAverageParameterIF.class, "getSeasonalitysw", seasonal,
                "getStartSeasonIndex", 1, "getFcstLeadTime", 12, "getOutlierFactor", 2.5,
                "getOutlierOpt", outlierOpt, "getApplyWieghtSw", true, "getWindowSize", 3,
                "getInitMeanOverrideSw", false, "getInitialmeanvalue", 50.0, "isTestOutliersSw", true));
        ma.setSeasonality(new Season(SEASON));
        // The weights are given raw, and the first test shows them normalised to a mean of 1.
        ma.setMovingAverageWgts(new double[] {1, 2, 3});
        ma.setHistory(history);
        ma.calculate();
        return ma;
    }

    @Test
    public void weightedSeasonalAverageAndOutlier() throws Exception {
        double[] h = seasonalHistory();
        MovingAverageAlg ma = run(h, true, 3);
        // Each weight is divided by their mean of 2, so the three sum to the window size of 3.
        assertArrayEquals(new double[] {0.5, 1, 1.5}, ma.getNormalizedMovingAvgWgts(), 1e-12);
        double[] fitted = ma.getFittedHist();
        // deseasonalized periods 28..30 weighted 0.5, 1, 1.5, reseasonalized for period 31
        double expected = (0.5 * (156 / 1.0) + 1 * (158 / 1.0) + 1.5 * (160 / 1.0)) / 3 * 1.1;
        assertEquals(expected, fitted[31], 1e-9);
        double[] fcst = ma.getForecast();
        // The largest forecast falls at index 5.
        assertEquals(5, argMax(fcst));
        assertEquals(168.0 * SEASON[0], fcst[0], 5);
        // Under option 3, period 20 is masked and code 1303 is reported.
        assertEquals(1, ma.getSystemMask()[20]);
        assertTrue(codes(ma.getError()).contains(1303));
        assertTrue(((MovingAverageStatisticsIF) ma.getForecastStatistics()).getStandardError() > 0);
    }

    @Test
    public void clippedOutlierIsDeseasonalized() throws Exception {
        // a flat level of 100 times the season profile, period 30 (factor 1.2) doubled
        double[] h = new double[36];
        for (int t = 0; t < h.length; t++) {
            h[t] = 100 * SEASON[t % 12];
        }
        // Period 30 is doubled.
        h[30] *= 2;
        MovingAverageAlg ma = run(h, true, 1);
        assertEquals(1, ma.getSystemMask()[30]);
        // first fit: errors 120, -55, -100/3, -15 at periods 30..33 over 33 periods; the upper
        // bound of period 30 is 120 + 2.5 se on the seasonal scale, 1.2 times its deseasonalized value
        double se = Math.sqrt((120 * 120 + 55 * 55 + 100.0 / 3 * 100 / 3 + 15 * 15) / 33);
        double ub = 120 + 2.5 * se;
        assertEquals((0.5 * 100 + 1 * 100 + 1.5 * ub / 1.2) / 3 * 1.1, ma.getFittedHist()[31], 1e-9);
    }

    @Test
    public void withoutSeasonalityOrHistory() throws Exception {
        double[] flat = new double[10];
        java.util.Arrays.fill(flat, 40);
        // A flat history of 40 without seasonality gives 40 in each of the first ten forecasts.
        assertArrayEquals(flat, java.util.Arrays.copyOf(run(flat, false, 1).getForecast(), 10), 1e-9);
        // An empty history falls back to the initial mean of 50 times each season's factor, even
        // with the override switch off.
        double[] fromMean = run(new double[0], true, 1).getForecast();
        assertEquals(50 * SEASON[0], fromMean[0], 1e-9);
        assertEquals(50 * SEASON[5], fromMean[5], 1e-9);
    }
}
