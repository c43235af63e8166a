/*
 * Checks the static helpers of SupersessionAlgorithm against hand-worked numbers: smoothing a mean
 * and trend over a history with an optional mask of skipped periods, then the MSE and the outlier
 * check, which take fitted values and the same kind of mask.
 */
package com.midedor.maeintegration.publicapi.forecast.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class SupersessionAlgorithmTest {

    @Test
    public void smoothingFollowsHistoryAndSkipsMaskedPeriods() {
        // Points on 10 + 2t for t = 1 to 5; the third returned value is the count of periods used,
        // 5 here.
        double[] line = {12, 14, 16, 18, 20};
        // a history on the model's own line leaves mean and trend as they are
        assertArrayEquals(new double[] {10, 2, 5},
                SupersessionAlgorithm.smoothMeanAndTrend(10, 2, 0.3, 0.2, 5, line, null), 1e-9);
        boolean[] mask = {false, false, true, false, false};
        double[] spike = {12, 14, 500, 18, 20};
        // The masked spike of 500 is skipped, so only 4 periods count and mean and trend stay put.
        assertArrayEquals(new double[] {10, 2, 4},
                SupersessionAlgorithm.smoothMeanAndTrend(10, 2, 0.3, 0.2, 5, spike, mask), 1e-9);
        // without a trend only the mean moves
        double[] m = SupersessionAlgorithm.smoothMeanAndTrend(10, Double.NaN, 0.5, 0.5, 2, new double[] {20, 20}, null);
        // With a NaN trend the mean moves from 10 to 15 to 17.5 at weight 0.5, the trend is
        // reported as 0, and 2 periods are used.
        assertArrayEquals(new double[] {17.5, 0, 2}, m, 1e-9);
    }

    @Test
    public void mseAndOutliers() {
        // without history: the superseded item's MSE, scaled by 2 squared
        assertEquals(16, SupersessionAlgorithm.calcNPIMSE(4, 2, null, null, 3, null), 1e-12);
        double[] hist = {10, 12, 30, 9};
        double[] fitted = {10, 10, 10, 10};
        boolean[] mask = {false, false, false, true};
        // (2 terms * 16 + 0 + 4 + 400) / (2 + 3)
        assertEquals(436.0 / 5, SupersessionAlgorithm.calcNPIMSE(4, 2, hist, fitted, 2, mask), 1e-12);
        short[] outlier = new short[4];
        hist[3] = 90;
        // Only period 2, at 30 against a fit of 10, is flagged; the masked last period is passed
        // over even at 90.
        assertEquals(1, SupersessionAlgorithm.checkOutliers(5, 3, 4, fitted, hist, mask, outlier));
        assertArrayEquals(new short[] {0, 0, 1, 0}, outlier);
    }
}
