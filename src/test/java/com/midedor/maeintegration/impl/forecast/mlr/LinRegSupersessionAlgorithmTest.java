/*
 * Checks that a new item takes over a superseded item's regression model scaled by a factor and
 * then fits its own shorter history. The history is built from the old model's harmonics times
 * 1.2, on a higher level, with one added outlier. The algorithm gets the scaled coefficients,
 * parameters, a user mask, history weights and the history, then calculates. The test checks the
 * scaled harmonics, the fit over the second half of the history, the flagged outlier and the
 * statistics.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import static com.midedor.maeintegration.impl.forecast.common.ForecastTestSupport.params;
import static org.junit.Assert.*;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastSupersessionParameterIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegParameterIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegStatisticsIF;
import java.util.Arrays;
import org.junit.Test;

public class LinRegSupersessionAlgorithmTest {

    @Test
    public void newItemTakesOverScaledModelAndFitsItsHistory() throws Exception {
        // superseded item: level 80, trend 1, harmonic 1 (-10, 5); the new item sells 1.2 times as
        // much at a level of 90, has 24 periods at the end of a 36-period long history and one
        // outlier
        LinRegCoefficientIF[] coef = {new LinRegCoef("0", 80, 0, 0, 1), new LinRegCoef("1", 1, 0, 0, 1),
                new LinRegCoef("2", -10, 0, 0, 1), new LinRegCoef("3", 5, 0, 0, 1)};
        // The new item's 24 periods are the last 24 of a 36-period span, so the phase of each
        // harmonic starts at period start + 1 = 13.
        int n = 24;
        int start = 12;
        double[] hist = new double[n];
        for (int i = 0; i < n; i++) {
            double wt = 2 * Math.PI / 12 * (start + i + 1);
            // For i = 0, wt = 2π·13/12, so cos is 0.866 and sin is 0.5: 1.2 * (91 - 8.660 + 2.5) =
            // 101.808.
            hist[i] = 1.2 * (90 + (i + 1) - 10 * Math.cos(wt) + 5 * Math.sin(wt));
        }
        // The outlier goes into period 10.
        hist[10] += 60;
        double[] wgt = new double[n];
        Arrays.fill(wgt, 1.0);

        LinRegSupersessionAlgorithm alg = new LinRegSupersessionAlgorithm();
        alg.setPeriodicity(12);
        alg.setParameter(params(LinRegParameterIF.class, "getTrendFactor", 1.0, "getOutlierFactor", 3.0));
        // The scaling factor of 1.2 matches the multiple used for the history.
        alg.setNPIParameter(params(ForecastSupersessionParameterIF.class, "getNpiScalingFactor", 1.2,
                "getNpiMeanSmooth", 0.3, "getNpiTrendSmooth", 0.1, "getNPIFromMSE", 4.0));
        alg.setCoefficient(coef, null);
        alg.setUserMask(new boolean[n]);
        alg.setAdjustedSeasonalitySize(start + n);
        alg.setDmdPostDateIndexDifference(n);
        alg.setHistPeriodWgt(wgt);
        alg.setHistory(hist);
        alg.calculate();

        // The harmonics must be exactly the old -10 and 5 times 1.2.
        assertEquals(-12, alg.getFourierCoefficient()[2].getCoef(), 1e-12);
        assertEquals(6, alg.getFourierCoefficient()[3].getCoef(), 1e-12);
        double[] fitted = alg.getFittedHist();
        assertEquals(n, fitted.length);
        // Only the second half of the history is checked, each period within 3.
        for (int i = 12; i < n; i++) {
            assertEquals("period " + i, hist[i], fitted[i], 3);
        }
        short[] outlier = alg.getFinalOutlier();
        // Period 10 is flagged as an outlier, yet all 24 periods count as used.
        assertEquals(1, outlier[10]);
        LinRegStatisticsIF stats = (LinRegStatisticsIF) alg.getForecastStatistics();
        assertEquals(1, stats.getNumOutlier());
        assertEquals(n, stats.getNumHistPerUsed());
        // About the old trend of 1 times 1.2.
        assertEquals(1.2, stats.getTrend(), 0.3);
        // The reported level equals the constant coefficient.
        assertEquals(alg.getFourierCoefficient()[0].getCoef(), stats.getLevel(), 1e-12);
        assertTrue(stats.getStandardError() > 2);
    }
}
