/*
 * Runs Croston's intermittent-demand forecast through helper run, which fixes the smoothing
 * constants and an initial size of 10 and interval of 2, and switches whether those initial values
 * are used. The tests check the forecast against demand size over interval, along with the
 * per-period demand rate and the summary statistics. They also check how initial values, a
 * trailing run of zeros and an all-zero history change the forecast.
 */
package com.midedor.maeintegration.impl.forecast.crostons;

import static com.midedor.maeintegration.impl.forecast.common.ForecastTestSupport.params;
import static org.junit.Assert.*;

import com.midedor.maeintegration.publicapi.forecast.crostons.CrostonsParameterIF;
import com.midedor.maeintegration.publicapi.forecast.crostons.CrostonsStatisticsIF;
import org.junit.Test;

public class CrostonsAlgTest {

    private static CrostonsAlg run(double[] history, boolean initialValSw) throws Exception {
        CrostonsAlg cr = new CrostonsAlg();
        cr.setParameter(params(CrostonsParameterIF.class, "getOutlierFactor", 3.0, "getOutlierOpt", 1,
                "getInitialValSw", initialValSw, "getInitialSize", 10.0, "getInitialInterval", 2.0,
                "getSizeSmooth", 0.2, "getIntervalSmooth", 0.2, "getMSESmooth", 0.1,
                "getInitialWindSize", 3, "getNegHistSw", false));
        cr.setHistory(history);
        cr.calculate();
        return cr;
    }

    @Test
    public void intermittentDemandGivesSizeOverInterval() throws Exception {
        // The seven demands 5, 4, 6, 5, 4, 6 and 5 total 35 with a mean of 5. The expected 25/8
        // equals the gaps 3, 4, 2, 4, 3, 4 and 3 before them plus the 2 periods after the last
        // demand, taken over 8 intervals.
        double[] h = {0, 0, 5, 0, 0, 0, 4, 0, 6, 0, 0, 0, 5, 0, 0, 4, 0, 0, 0, 6, 0, 0, 5, 0};
        CrostonsAlg cr = run(h, false);
        double fcst = cr.getForecast()[0];
        assertEquals(5.0 / 3.0, fcst, 0.3);
        assertEquals(h.length, cr.getDemandRate().length);
        // The demand rate has one entry per period, and its last entry is expected to equal the
        // forecast.
        assertEquals(fcst, cr.getDemandRate()[23], 1e-12);
        CrostonsStatisticsIF stats = (CrostonsStatisticsIF) cr.getForecastStatistics();
        assertEquals(5.0, stats.getMean(), 1e-12);
        assertEquals(35.0, stats.getCumActualDmd(), 1e-12);
        assertEquals(25.0 / 8, stats.getAvgInterval(), 1e-12);
        assertEquals(fcst, stats.getMeanDmdRate(), 1e-12);
    }

    @Test
    public void initialValuesAndTrailingGap() throws Exception {
        double[] h = {0, 6, 0, 6, 0, 6};
        // started from size 10 and interval 2 the rate is above the one from the history itself
        assertTrue(run(h, true).getForecast()[0] > run(h, false).getForecast()[0]);
        // a gap after the last demand longer than the smoothed interval lowers the forecast
        double[] gap = {0, 6, 0, 6, 0, 6, 0, 0, 0, 0, 0, 0};
        // Demand of 6 in every second period gives a size of 6 over an interval of 2, so a
        // forecast of 3.
        assertEquals(3.0, run(h, false).getForecast()[0], 1e-9);
        assertEquals(6.0 / 7, run(gap, false).getForecast()[0], 1e-9);
        // without any demand yet the forecast comes from the initial size and interval
        assertEquals(10.0 / 2, run(new double[12], false).getForecast()[0], 1e-12);
    }
}
