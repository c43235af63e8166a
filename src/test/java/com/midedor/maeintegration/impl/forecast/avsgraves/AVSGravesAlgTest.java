/*
 * Runs the AVS-Graves forecast on the shared 36-period seasonal history through helper run. Helper
 * run sets periodicity 12, a proxied parameter set, the shared season profile, a user mask and the
 * history before calling calculate. The tests check the forecast, fitted history, trend statistic
 * and system mask, and that an all-zero history is refused with an error.
 */
package com.midedor.maeintegration.impl.forecast.avsgraves;

import static com.midedor.maeintegration.impl.forecast.common.ForecastTestSupport.*;
import static org.junit.Assert.*;

import com.midedor.maeintegration.publicapi.forecast.avsgraves.AVSGravesParameterIF;
import com.midedor.maeintegration.publicapi.forecast.avsgraves.AVSGravesStatisticsIF;
import org.junit.Test;

public class AVSGravesAlgTest {

    private static AVSGravesAlg run(double[] history, boolean trend, boolean[] mask) throws Exception {
        AVSGravesAlg av = new AVSGravesAlg();
        av.setPeriodicity(12);
        av.setParameter(params(AVSGravesParameterIF.class, "getPFMin", 0.5, "getStartSeasonIndex", 1,
                "isTrend", trend, "getSmoothingConstant", 0.2, "getInitMeanOverrideSw", false,
                "getInitialmeanvalue", 0.0, "isTestOutliersSw", true, "getOutlierFactor", 3.0,
                "getSafetyFactor", 2.0));
        av.setSeasonality(new Season(SEASON));
        av.setUserMask(mask);
        av.setHistory(history);
        av.calculate();
        return av;
    }

    @Test
    public void deseasonalizedLevelFollowsTrendingHistory() throws Exception {
        double[] h = seasonalHistory();
        // An all-false user mask leaves every period open to outlier testing.
        AVSGravesAlg av = run(h, true, new boolean[36]);
        // the forecast is the deseasonalized level after the last period, 100 + 2 * 35
        assertEquals(170, av.getForecast()[0], 5);
        double[] fitted = av.getFittedHist();
        // Tolerances are loose: fitted values need only lie within 10 of the first period and
        // within 5 of the last.
        assertEquals(h[0], fitted[0], 10);
        assertEquals(h[35], fitted[35], 5);
        AVSGravesStatisticsIF stats = (AVSGravesStatisticsIF) av.getForecastStatistics();
        assertEquals(2.0, stats.getTrend() / 144, 0.5);
        // Period 20 was raised by a factor of 1.6 in the shared history, and with outlier testing
        // on it is expected to be flagged in the system mask.
        assertEquals(1, av.getSystemMask()[20]);
        assertFalse(av.hasProcessingError());
    }

    @Test
    public void maskAndRefusedHistory() throws Exception {
        double[] h = seasonalHistory();
        boolean[] mask = new boolean[36];
        mask[20] = true;
        // the masked outlier is neither clipped nor counted
        AVSGravesAlg masked = run(h, false, mask);
        assertEquals(0, masked.getSystemMask()[20]);
        // a history without demand is refused with error 1007
        AVSGravesAlg none = run(new double[12], false, new boolean[12]);
        assertTrue(none.hasProcessingError());
        assertEquals(java.util.Arrays.asList(1007), codes(none.getError()));
    }
}
