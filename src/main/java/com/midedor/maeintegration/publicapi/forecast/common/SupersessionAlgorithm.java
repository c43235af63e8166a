package com.midedor.maeintegration.publicapi.forecast.common;

/**
 * Steps of a supersession forecast, where a new item starts from the model of the item it
 * supersedes: the model's mean and trend are smoothed over the new item's history, the error is
 * estimated from the superseded item's MSE and the new residuals, and outliers are flagged.
 * A mask entry true marks a period the user masked; a null mask masks nothing.
 */
public class SupersessionAlgorithm {

    private SupersessionAlgorithm() {
    }

    /**
     * Smooths mean and trend through the deseasonalized history (Holt's linear smoothing). The
     * given mean is the level before the first history period. Each unmasked period i moves the
     * level toward its value by meanSmooth and the trend toward the change of level by
     * trendSmooth; a masked period only moves the level along the trend.
     *
     * @param mean level before the first history period
     * @param trend trend per period, NaN when the model has no trend (it then stays 0)
     * @param n number of history periods
     * @return {mean, trend, number of periods used}, where the mean is again the level before the
     *         first history period, so that the level of period i (1-based) is mean + trend * i
     */
    public static double[] smoothMeanAndTrend(double mean, double trend, double meanSmooth,
            double trendSmooth, int n, double[] deseasHist, boolean[] mask) {
        boolean hasTrend = !Double.isNaN(trend);
        double level = mean;
        double slope = hasTrend ? trend : 0;
        int used = 0;
        for (int i = 0; i < n; i++) {
            double predicted = level + slope;
            if (isMasked(mask, i)) {
                level = predicted;
                continue;
            }
            double newLevel = meanSmooth * deseasHist[i] + (1 - meanSmooth) * predicted;
            if (hasTrend) {
                slope = trendSmooth * (newLevel - level) + (1 - trendSmooth) * slope;
            }
            level = newLevel;
            used++;
        }
        return new double[] {level - slope * n, slope, used};
    }

    /**
     * MSE of the new item: the superseded item's MSE, scaled to the new item by the square of
     * the scaling factor, counts as numTerms observations, and each unmasked history period adds
     * its squared residual: (numTerms * npiFromMSE * scaling^2 + SSE) / (numTerms + used).
     * Without history it is the scaled MSE.
     */
    public static double calcNPIMSE(double npiFromMSE, double scalingFactor, double[] hist,
            double[] fitted, int numTerms, boolean[] mask) {
        double priorMSE = npiFromMSE * scalingFactor * scalingFactor;
        double sse = 0;
        int used = 0;
        if (hist != null && fitted != null) {
            for (int i = 0; i < hist.length; i++) {
                if (!isMasked(mask, i)) {
                    sse += (hist[i] - fitted[i]) * (hist[i] - fitted[i]);
                    used++;
                }
            }
        }
        if (numTerms + used == 0) {
            return priorMSE;
        }
        return (numTerms * priorMSE + sse) / (numTerms + used);
    }

    /**
     * Flags with 1 in outlier each unmasked period whose history is more than outlierFactor * se
     * away from its fitted value.
     *
     * @return the number of outliers flagged
     */
    public static int checkOutliers(double se, double outlierFactor, int n, double[] fitted,
            double[] hist, boolean[] mask, short[] outlier) {
        int numOutliers = 0;
        for (int i = 0; i < n; i++) {
            if (!isMasked(mask, i) && Math.abs(hist[i] - fitted[i]) > outlierFactor * se) {
                outlier[i] = 1;
                numOutliers++;
            }
        }
        return numOutliers;
    }

    private static boolean isMasked(boolean[] mask, int i) {
        return mask != null && mask[i];
    }
}
