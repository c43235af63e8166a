/*
 * Holds the results of a Holt-Winters fit (error measures, mean, and the final level and trend)
 * behind the HoltWintersStatisticsIF interface. Every value starts at 0 and changes only through
 * its setter.
 */
package com.midedor.maeintegration.impl.forecast.holtwinters;

import com.midedor.maeintegration.publicapi.forecast.holtwinters.HoltWintersStatisticsIF;

// holtwinters statistics class
public class HoltWintersStatistics implements HoltWintersStatisticsIF {
    /**
     * These fields have package access, so classes in this package can read or write them without
     * the accessors.
     */
    double mse = 0D;
    double smse = 0D;
    double mean = 0D;
    double smape = 0D;
    /**
     * Exposed through the SmoothErrorTracking accessors instead of under the field's own name.
     */
    double sErrTrackSig = 0D;
    double lastLevel = 0D;
    double lastTrend = 0D;

    /**
     * None of the setters validate their input, so values such as NaN or negative errors are
     * stored as given.
     */
    @Override
    public void setMSE(double mse) {
        this.mse = mse;
    }

    @Override
    public double getMSE() {
        return mse;
    }

    @Override
    public void setSmoothMSE(double smse) {
        this.smse = smse;
    }

    @Override
    public double getSmoothMSE() {
        return smse;
    }

    @Override
    public void setMean(double mean) {
        this.mean = mean;
    }

    @Override
    public double getMean() {
        return mean;
    }

    @Override
    public void setSymmetricMAPE(double smape) {
        this.smape = smape;
    }

    @Override
    public double getSymmetricMAPE() {
        return smape;
    }

    @Override
    public void setSmoothErrorTracking(double sErrTrackSig) {
        this.sErrTrackSig = sErrTrackSig;
    }

    @Override
    public double getSmoothErrorTracking() {
        return sErrTrackSig;
    }

    @Override
    public void setLastLevel(double lastLevel) {
        this.lastLevel = lastLevel;
    }

    @Override
    public double getLastLevel() {
        return lastLevel;
    }

    @Override
    public void setLastTrend(double lastTrend) {
        this.lastTrend = lastTrend;
    }

    @Override
    public double getLastTrend() {
        return lastTrend;
    }
}
