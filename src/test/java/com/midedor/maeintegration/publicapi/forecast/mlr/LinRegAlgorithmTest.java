/*
 * Checks the static forecast builders of LinRegAlgorithm against hand-worked values. It covers the
 * trend read from the coefficients and linear forecasts with a discount and with smoothing
 * periods. It also covers seasonal Fourier impacts scaled by period weights, and causal impacts
 * read from a flat array holding one factor after another.
 */
package com.midedor.maeintegration.publicapi.forecast.mlr;

import static org.junit.Assert.*;

import com.midedor.maeintegration.impl.forecast.mlr.LinRegCoef;
import org.junit.Test;

public class LinRegAlgorithmTest {

    /**
     * Builds coefficients with IDs "0", "1", ... in order, so position i holds value i; only the
     * value differs between them.
     */
    private static LinRegCoefficientIF[] coefs(double... values) {
        LinRegCoefficientIF[] c = new LinRegCoefficientIF[values.length];
        for (int i = 0; i < values.length; i++) {
            c[i] = new LinRegCoef(String.valueOf(i), values[i], 0, 0, 1);
        }
        return c;
    }

    @Test
    public void trendDiscountAndSmoothingPeriods() {
        // A single coefficient holds no trend term, so the trend is NaN; with two, the second
        // value is the trend.
        assertTrue(Double.isNaN(LinRegAlgorithm.getTrend(coefs(10))));
        LinRegCoefficientIF[] line = coefs(10, 2);
        assertEquals(2, LinRegAlgorithm.getTrend(line), 0);
        // after 4 history periods: 10 + 2 * 5, 10 + 2 * 6, ...
        assertArrayEquals(new double[] {20, 22, 24},
                LinRegAlgorithm.generateLinearForecast((short) 4, 3, 4, null, null, (short) 0, 1.0, line, null, false, 0), 1e-12);
        // discount 0.5: 10 + 2 * (4 + 0.5), 10 + 2 * (4 + 0.75)
        assertArrayEquals(new double[] {19, 19.5},
                LinRegAlgorithm.generateLinearForecast((short) 4, 2, 4, null, null, (short) 0, 0.5, line, null, false, 0), 1e-12);
        // updated over the last 2 periods, the trend counts from there
        assertArrayEquals(new double[] {16},
                LinRegAlgorithm.generateLinearForecast((short) 4, 1, 4, null, null, (short) 2, 1.0, line, null, false, 0), 1e-12);
        // a supersession trend begins at startTrendIndex
        assertArrayEquals(new double[] {10, 10, 12, 14},
                LinRegAlgorithm.generateSupersessionStatisticalForecast((short) 4, 4, null, (short) 0, 1.0, line, true, 2), 1e-12);
    }

    @Test
    public void seasonalAndCausalImpactsWithPeriodWeights() {
        // periodicity 4, cosine of harmonic 1 with coefficient 3 at t = 1..4: 0, -3, 0, 3
        LinRegCoefficientIF[] fourier = coefs(10, 0, 3, 0);
        // Each impact is divided by the weight of its period: -3 / 2 = -1.5 at t = 2.
        double[] wgt = {1, 2, 1, 1};
        assertArrayEquals(new double[] {0, -1.5, 0, 3},
                LinRegAlgorithm.generateSeasonalImpacts(4, 4, wgt, fourier), 1e-12);
        // two causal factors over 2 history and 2 forecast periods, one after the other
        LinRegCoefficientIF[] mlr = coefs(1, 10);
        // The factors are laid out one after the other: 1 to 4 for the first, 5 to 8 for the
        // second. With intercept 0, period 3 gives 1 * 3 + 10 * 7 = 73 and period 4 gives 4 + 80 =
        // 84.
        double[] causal = {1, 2, 3, 4, 5, 6, 7, 8};
        assertArrayEquals(new double[] {73, 84},
                LinRegAlgorithm.generateLinearForecast((short) 4, 2, 2, new double[] {1, 1}, causal, (short) 0, 1.0,
                        coefs(0), mlr, false, 0), 1e-12);
        // Entry 0 stays 0; the others match 1 + 10 * 5 = 51 and 2 + 10 * 6 = 62.
        assertArrayEquals(new double[] {0, 51, 62},
                LinRegAlgorithm.generateCausalImpacts(3, 1, causal, mlr), 1e-12);
        // the forecast adds the seasonal impact of t = numHist + k + 1, divided by the weight
        double[] f = LinRegAlgorithm.generateLinearForecast((short) 4, 2, 2, new double[] {2, 1}, null, (short) 0, 1.0,
                fourier, null, false, 0);
        // At t = 3 the cosine is 0, so 10 + 0 / 2 = 10; at t = 4 it adds 3 / 1 to give 13.
        assertArrayEquals(new double[] {10, 13}, f, 1e-12);
    }
}
