/*
 * Scores one set of Holt-Winters smoothing parameters by replaying a window of the data series and
 * summing the squared one-step-ahead errors, so that an optimizer can compare candidate parameter
 * sets. getFuncVal starts from fixed initial level, trend and seasonal factors. For each period it
 * asks HoltWintersFcst.HoltWintersFcst for a one-step forecast and adds the squared error against
 * the actual value. It then passes the actual value to HoltWintersUpdate to move the level, trend
 * and current seasonal factor. After each update the seasonal factors are renormalized, unless
 * seasonal smoothing is suspended.
 */
package com.midedor.maeintegration.impl.forecast.holtwinters;

// object function for holtwinters parameter optimization
public class HWOptObjFunction {
    /**
     * Rebuilt from initSeasonalAdjs at the start of every getFuncVal call, so repeated evaluations
     * are independent. It stays null while seasonMethSw is 0, and HoltWintersFcst does not read it
     * in that case.
     */
    private double[] smoothedSeasonAdj = null;

    private double[] dataSeries;

    private int trendMethSw;
    private int seasonMethSw;
    private boolean HoltSeasonInit = false;
    private boolean smoothSeasonalAdj = true;
    private int startIndex;
    private int length;
    private double initLevel;
    private double initTrend;
    private double phi;
    private double[] initSeasonalAdjs;
    private int startSeasonIndex;

    public HWOptObjFunction(int trendMethSw, int seasonMethSw, boolean HoltSeasonInit, boolean smoothSeasonalAdj,
            double[] initSeasonalAdjs, double initLevel,
            double initTrend, double[] dataSeries, int startIndex, int length, double phi, int startSeasonIndex) {
        this.trendMethSw = trendMethSw;
        this.seasonMethSw = seasonMethSw;
        this.HoltSeasonInit = HoltSeasonInit;
        this.smoothSeasonalAdj = smoothSeasonalAdj;
        this.initLevel = initLevel;
        this.initTrend = initTrend;
        this.dataSeries = dataSeries;
        this.startIndex = startIndex;
        this.length = length;
        this.phi = phi;
        this.initSeasonalAdjs = initSeasonalAdjs;
        this.startSeasonIndex = startSeasonIndex;
    }

    /**
     * x[0], x[1] and x[2] are passed to HoltWintersUpdate as alpha (level), gama (trend) and beta
     * (season). The caller's array can be modified here, because x[2] is set to 0 when seasonal
     * smoothing is suspended.
     */
    public double getFuncVal(double[] x) {
        boolean suspSeasonSmoothSw = false;
        int periodicity = 0;
        if (seasonMethSw > 0) {
            // With Holt seasonal initialization and no seasonal smoothing, beta is forced to 0 and
            // the renormalization below is skipped, so the seasonal factors keep their initial
            // values.
            if (HoltSeasonInit && !smoothSeasonalAdj) {
                suspSeasonSmoothSw = true;
                x[2] = 0;
            }
            periodicity = initSeasonalAdjs.length;
            smoothedSeasonAdj = new double[periodicity];
            System.arraycopy(initSeasonalAdjs, 0, smoothedSeasonAdj, 0, periodicity);
        }

        double[] fcst = new double[1];
        double sum;
        double[] sysPara = new double[3];

        sysPara[0] = initLevel;
        sysPara[1] = initTrend;
        
        double mse = 0D;

        for (int i = startIndex; i < startIndex + length; i++) {
            // select seasonal index
            int seasonIndex = 0;
            if (seasonMethSw > 0) {
                // Gives a 1-based season number, which requires startSeasonIndex >= 1. Example:
                // periodicity 4, startSeasonIndex 2, i = 7 gives 7 % 4 + 2 = 5, which wraps to 1.
                seasonIndex = i % periodicity + startSeasonIndex;
                while (seasonIndex > periodicity) {
                    seasonIndex -= periodicity;
                }
                // sysPara[2] carries this season's current factor into HoltWintersUpdate as
                // seasonalAdj.
                sysPara[2] = smoothedSeasonAdj[seasonIndex - 1];
            }
            
            fcst = HoltWintersFcst.HoltWintersFcst(trendMethSw, seasonMethSw, sysPara[0], phi, sysPara[1], 1, seasonIndex,
                    smoothedSeasonAdj);

            // calculate MSE
            mse += (fcst[0] - dataSeries[i]) * (fcst[0] - dataSeries[i]);

            // update level,trend,seasonal adjust
            sysPara = HoltWintersFcst.HoltWintersUpdate(trendMethSw, seasonMethSw, x[0], sysPara[0], x[1], phi, sysPara[1], x[2],
                    sysPara[2], dataSeries[i]);

            // update seasonal adjust
            if (seasonMethSw > 0 && !suspSeasonSmoothSw) {
                // Multiplicative factors (switch 1) are divided by their mean so they average 1,
                // and additive factors are shifted so they sum to 0. Example: {1.2, 0.9, 1.1, 0.9}
                // has mean 1.025, so the first factor becomes about 1.171.
                smoothedSeasonAdj[seasonIndex - 1] = sysPara[2];
                sum = 0;
                for (int j = 0; j < smoothedSeasonAdj.length; j++) {
                    sum += smoothedSeasonAdj[j];
                }
                sum = sum / periodicity;
                for (int j = 0; j < smoothedSeasonAdj.length; j++) {
                    if (seasonMethSw == 1) {
                        smoothedSeasonAdj[j] = smoothedSeasonAdj[j] / sum;
                    } else {
                        smoothedSeasonAdj[j] = smoothedSeasonAdj[j] - sum;
                    }
                }
            }
        }
        // The squared errors are summed and not divided by length.
        return mse;
    }
}
