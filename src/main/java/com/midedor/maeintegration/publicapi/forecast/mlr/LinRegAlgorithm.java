package com.midedor.maeintegration.publicapi.forecast.mlr;

/**
 * Forecasts from the coefficients of a linear-regression model.
 * <p>
 * The Fourier coefficients follow the columns of LinRegFitMatrix: [0] the constant, [1] the trend
 * per period, then the cosine and sine of harmonic 1, the cosine and sine of harmonic 2, and so
 * on, with w = 2 pi / periodicity and the 1-based period t (the first history period is t = 1).
 * Column c >= 2 is cos((c/2) w t) for even c and sin((c/2) w t) for odd c.
 * <p>
 * The causal factor values lie factor by factor: the values of causal coefficient f over all its
 * periods (history periods first, then forecast periods) are causal[f * stride + p], with stride =
 * causal.length / mlr.length.
 * <p>
 * A period weight divides the seasonal and causal impact of its period; null means weight 1.
 */
public class LinRegAlgorithm {

    private LinRegAlgorithm() {
    }

    /**
     * @return the trend coefficient, or NaN when the model has no trend term
     */
    public static double getTrend(LinRegCoefficientIF[] fourierCoef) {
        if (fourierCoef == null || fourierCoef.length < 2) {
            return Double.NaN;
        }
        return fourierCoef[1].getCoef();
    }

    /**
     * Forecasts numFcst periods after numHist history periods. Forecast period k (0-based) is
     * the 1-based period t = numHist + k + 1, and its value is
     * constant + trend * m + (seasonal(t) + causal(numHist + k)) / periodWgt[k]. The trend counts
     * the history periods undamped and then each forecast period h discounted by
     * trendDiscount^h: m = span + trendDiscount + ... + trendDiscount^(k+1), where span is
     * numPerSmooth when the model was updated over its last numPerSmooth periods (its constant
     * is the level where that smoothing began), and numHist otherwise.
     * <p>
     * For a supersession forecast (isSupersession) the periods run over a long history whose
     * last part is the new item's history, starting at startTrendIndex: the trend begins there
     * (periods before it get no trend), and the causal values cover the new item's periods from
     * startTrendIndex on.
     *
     * @param per periodicity
     * @param numFcst number of periods to forecast
     * @param numHist number of history periods before the first forecast period
     * @param periodWgt one weight per forecast period, or null
     * @param causal causal factor values, or null
     * @param numPerSmooth number of last history periods the model was updated over, 0 for none
     * @param trendDiscount factor that discounts the trend per forecast period, 1 for none
     * @param fourier Fourier coefficients
     * @param mlr causal coefficients, or null
     * @param isSupersession whether startTrendIndex applies
     * @param startTrendIndex period where the trend of a supersession forecast begins
     * @return numFcst forecast values
     */
    public static double[] generateLinearForecast(short per, int numFcst, int numHist,
            double[] periodWgt, double[] causal, short numPerSmooth, double trendDiscount,
            LinRegCoefficientIF[] fourier, LinRegCoefficientIF[] mlr, boolean isSupersession,
            int startTrendIndex) {
        double[] fcst = new double[Math.max(numFcst, 0)];
        int start = isSupersession ? startTrendIndex : 0;
        double constant = (fourier != null && fourier.length > 0) ? fourier[0].getCoef() : 0;
        double trend = getTrend(fourier);
        double[] seasonal = seasonalImpacts(per, numHist, fcst.length, periodWgt, fourier);
        double[] causalImpact = causalImpacts(fcst.length, numHist - start, causal, mlr);

        double span = (numPerSmooth > 0) ? numPerSmooth : numHist;
        double discountSum = 0;
        double discount = 1;
        for (int k = 0; k < fcst.length; k++) {
            fcst[k] = constant + seasonal[k] + causalImpact[k] / weight(periodWgt, k);
            if (!Double.isNaN(trend) && numHist + k >= start) {
                discount *= trendDiscount;
                discountSum += discount;
                fcst[k] += trend * (span + discountSum);
            }
        }
        return fcst;
    }

    /**
     * The supersession forecast of a model with causal terms: the same as generateLinearForecast.
     */
    public static double[] generateSupersessionLinearForecast(short per, int numFcst,
            int numHist, double[] periodWgt, double[] causal, short numPerSmooth,
            double trendDiscount, LinRegCoefficientIF[] fourier, LinRegCoefficientIF[] mlr,
            boolean isSupersession, int startTrendIndex) {
        return generateLinearForecast(per, numFcst, numHist, periodWgt, causal, numPerSmooth,
                trendDiscount, fourier, mlr, isSupersession, startTrendIndex);
    }

    /**
     * The supersession forecast of a model without causal terms, over numFcst periods from the
     * first period of the long history.
     */
    public static double[] generateSupersessionStatisticalForecast(short per, int numFcst,
            double[] periodWgt, short numPerSmooth, double trendDiscount,
            LinRegCoefficientIF[] fourier, boolean isSupersession, int startTrendIndex) {
        return generateLinearForecast(per, numFcst, 0, periodWgt, null, numPerSmooth,
                trendDiscount, fourier, null, isSupersession, startTrendIndex);
    }

    /**
     * @return the seasonal impact (the harmonic terms) of periods t = 1..n, each divided by its
     *         weight
     */
    public static double[] generateSeasonalImpacts(int per, int n, double[] wgt,
            LinRegCoefficientIF[] fourier) {
        return seasonalImpacts(per, 0, n, wgt, fourier);
    }

    /**
     * @param histSize number of periods
     * @param lead number of periods by which the causal factors lead the demand: period i takes
     *        the factor values of period i - lead
     * @return the causal impact of each period, 0 where a factor has no value
     */
    public static double[] generateCausalImpacts(int histSize, int lead, double[] causal,
            LinRegCoefficientIF[] mlr) {
        return causalImpacts(histSize, -lead, causal, mlr);
    }

    private static double[] seasonalImpacts(int per, int offset, int n, double[] wgt,
            LinRegCoefficientIF[] fourier) {
        double[] impact = new double[Math.max(n, 0)];
        if (fourier == null || fourier.length <= 2) {
            return impact;
        }
        double w = 2.0 * Math.PI / per;
        for (int k = 0; k < impact.length; k++) {
            int t = offset + k + 1;
            double sum = 0;
            for (int col = 2; col < fourier.length; col++) {
                double angle = (col / 2) * w * t;
                sum += fourier[col].getCoef() * (col % 2 == 0 ? Math.cos(angle) : Math.sin(angle));
            }
            impact[k] = sum / weight(wgt, k);
        }
        return impact;
    }

    // impact[k] takes the factor values of period k + offset
    private static double[] causalImpacts(int n, int offset, double[] causal,
            LinRegCoefficientIF[] mlr) {
        double[] impact = new double[Math.max(n, 0)];
        if (causal == null || mlr == null || mlr.length == 0) {
            return impact;
        }
        int stride = causal.length / mlr.length;
        for (int k = 0; k < impact.length; k++) {
            int p = k + offset;
            if (p < 0 || p >= stride) {
                continue;
            }
            for (int f = 0; f < mlr.length; f++) {
                impact[k] += mlr[f].getCoef() * causal[f * stride + p];
            }
        }
        return impact;
    }

    private static double weight(double[] wgt, int k) {
        return (wgt == null) ? 1.0 : wgt[k];
    }
}
