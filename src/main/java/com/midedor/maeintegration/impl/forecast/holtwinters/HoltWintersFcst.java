/*
 * Provides the static Holt-Winters arithmetic used both for fitting and for forecasting.
 * HoltWintersUpdate performs one smoothing step and returns {level, trend, seasonal factor}. A
 * seasonMethSw of 1 selects multiplicative seasonality, 2 selects additive, and any other value
 * means no season. A trendMethSw of 1 selects a trend damped by phi. HoltWintersFcst projects k
 * periods ahead from the current state, and HoltWintersNpiFcst does the same but scales the
 * additive seasonal term by a weight for each period.
 */
package com.midedor.maeintegration.impl.forecast.holtwinters;

// forecast and update functions
public class HoltWintersFcst {
    /* index declare
     * [0]----new/update level
     * [1]----new/update trend
     * [2]----new/update season adjust
     * 
     */
    public static double[] HoltWintersUpdate(int trendMethSw, int seasonMethSw, double alpha, double preLevel, double gama,
            double phi,
            double preTrend, double beta, double seasonalAdj, double x) {
        // This threshold guards the division by the new level and keeps multiplicative factors
        // strictly positive.
        final double veryEps = 1.0E-07;
        double[] ret = new double[3];
        double tmpSeas;
        if (seasonMethSw == 1) {
            // A factor below 0.1 would inflate x when dividing, so the level then uses the raw x.
            // Example: x = 10 with factor 0.05 would deseasonalize to 200. A non-positive factor
            // or x only carries the damped level forward.
            if (seasonalAdj >= 0.1 && x > 0) {
                ret[0] = alpha * x / seasonalAdj + (1 - alpha) * (preLevel + phi * preTrend);
            } else if (seasonalAdj > 0 && seasonalAdj < 0.1 && x > 0) {
                ret[0] = alpha * x + (1 - alpha) * (preLevel + phi * preTrend);
            } else {
                ret[0] = preLevel + phi * preTrend;
            }

            // The factor is updated only if the new level is away from zero, and a candidate at or
            // below veryEps is rejected in favour of the old factor.
            if (Math.abs(ret[0]) > veryEps) {
                tmpSeas = beta * x / ret[0] + (1 - beta) * seasonalAdj;
                if (tmpSeas > veryEps) {
                    ret[2] = tmpSeas;
                } else {
                    ret[2] = seasonalAdj;
                }
            } else {
                ret[2] = seasonalAdj;
            }

        } else if (seasonMethSw == 2) {
            ret[0] = alpha * (x - seasonalAdj) + (1 - alpha) * (preLevel + phi * preTrend);
            ret[2] = beta * (x - ret[0]) + (1 - beta) * seasonalAdj;

        } else {
            // Without seasonality ret[2] stays 0.
            ret[0] = alpha * x + (1 - alpha) * (preLevel + phi * preTrend);
        }

        // For any trendMethSw other than 1, ret[1] stays 0, and this is what the caller receives
        // as the next trend.
        if (trendMethSw == 1) {
            if (seasonMethSw == 1) {
                // Under multiplicative seasonality with a non-positive factor or x, the trend is
                // only damped and does not learn from the level change.
                if (seasonalAdj > 0 && x > 0) {
                    ret[1] = gama * (ret[0] - preLevel) + (1 - gama) * phi * preTrend;
                } else {
                    ret[1] = phi * preTrend;
                }
            } else {
                ret[1] = gama * (ret[0] - preLevel) + (1 - gama) * phi * preTrend;
            }
        }
        return ret;
    }

    /**
     * Returns k forecasts. index is the 1-based season of the first step and must be at least 1.
     * seasonalAdjs is read only when seasonMethSw > 0.
     */
    public static double[] HoltWintersFcst(int trendMethSw, int seasonMethSw, double curLevel, double phi, double curTrend,
            int k, int index, double[] seasonalAdjs) {
        double[] fcst = new double[k];

        int per = 0, sIndex;
        if (seasonMethSw > 0) {
            per = seasonalAdjs.length;
        }
        for (int i = 0; i < k; i++) {
            double sum = 0;
            if (trendMethSw > 0) {
                // For step h = i + 1 the trend multiplier is phi + phi^2 + ... + phi^h. Example:
                // phi = 0.9 and h = 2 gives 1.71, and phi = 1 gives exactly h.
                for (int j = 1; j <= i + 1; j++) {
                    sum = sum + Math.pow(phi, j);
                }
            }
            if (seasonMethSw > 0) {
                // Wraps the season past the period length. Example: per 4, index 4, i = 2 gives 6,
                // which becomes 2.
                sIndex = index + i;
                while (sIndex > per) {
                    sIndex -= per;
                }
                if (seasonMethSw == 1) {
                    fcst[i] = (curLevel + sum * curTrend) * seasonalAdjs[sIndex - 1];
                } else if (seasonMethSw == 2) {
                    fcst[i] = curLevel + sum * curTrend + seasonalAdjs[sIndex - 1];
                }
            } else {
                fcst[i] = curLevel + sum * curTrend;
            }
        }
        return fcst;
    }
    
    /**
     * Identical to HoltWintersFcst except that the additive seasonal term is divided by
     * periodWeight[i], so periodWeight needs at least k entries when seasonMethSw is 2.
     */
    public static double[] HoltWintersNpiFcst(int trendMethSw, int seasonMethSw, double curLevel, double phi, double curTrend,
            int k, int index, double[] seasonalAdjs, double[] periodWeight) {
        double[] fcst = new double[k];

        int per = 0, sIndex;
        if (seasonMethSw > 0) {
            per = seasonalAdjs.length;
        }
        for (int i = 0; i < k; i++) {
            double sum = 0;
            if (trendMethSw > 0) {
                for (int j = 1; j <= i + 1; j++) {
                    sum = sum + Math.pow(phi, j);
                }
            }
            if (seasonMethSw > 0) {
                sIndex = index + i;
                while (sIndex > per) {
                    sIndex -= per;
                }
                if (seasonMethSw == 1) {
                    fcst[i] = (curLevel + sum * curTrend) * seasonalAdjs[sIndex - 1];
                } else if (seasonMethSw == 2) {
                    fcst[i] = curLevel + sum * curTrend + seasonalAdjs[sIndex - 1]/periodWeight[i];
                }
            } else {
                fcst[i] = curLevel + sum * curTrend;
            }
        }
        return fcst;
    }
}
