/*
 * Holds one forecast's fit statistics as plain fields behind the AVSGravesStatisticsIF getters and
 * setters. Each setter stores its argument unchanged and the matching getter returns it, with no
 * computation, validation or link between fields.
 */
package com.midedor.maeintegration.impl.forecast.avsgraves;

import com.midedor.maeintegration.publicapi.forecast.avsgraves.AVSGravesStatisticsIF;

/**
 * Each instance is a standalone mutable holder and nothing here derives one statistic from
 * another, so a caller that updates mse must update se or any related value itself to keep them
 * consistent.
 */
public class AVSGravesStatistics implements AVSGravesStatisticsIF {
    /** The mean squared error */
    private double mse;

    /** The mean value of the historical demand */
    private double mean;

    /** The number of system adjusted outliers */
    private short numSysAdjOutlier;

    /** The Mean Absolute Deviation of the percent error */
    private double  madP;

    /** The sign error statistic */
    private double signError;

    /** The trend parameter */
    private double trend;

    /** The standard error */
    private double se;

    /** The tracking signal */
    private double trackingSignal;

    /** The symmetric mean absolute percentage error */
    private double smape = 0.0;

    /** The smoothed demand size */
    private double smoothDmdSize = 0.0;

    /** Upper bound for demand */
    private double maxDmd;

    /** Lower bound for demand */
    private double minDmd;

    /** Last deseasoned fitted historical demand */
    private double lastDeSeasonFittedHist;

    /** Last Tmax value */
    private double Tmax;

    /**
     * Returns 0.0 until setMSE is called, because the field relies on the Java default.
     */
    @Override
    public double getMSE() {
        return mse;
    }

    @Override
    public void setMSE(double mse) {
        this.mse = mse;
    }

    @Override
    public double getMean() {
        return mean;
    }

    @Override
    public void setMean(double mean) {
        this.mean = mean;
    }

    /**
     * The count is a short, so a caller holding an int count must cast it, and values above 32767
     * wrap around: 40000 becomes -25536.
     */
    @Override
    public short getNumSysAdjOutlier() {
        return numSysAdjOutlier;
    }

    @Override
    public void setNumSysAdjOutlier(short numSysAdjOutlier) {
        this.numSysAdjOutlier = numSysAdjOutlier;
    }

    @Override
    public double getMadP() {
        return madP;
    }

    @Override
    public void setMadP(double madP) {
        this.madP = madP;
    }

    @Override
    public double getSignError() {
        return signError;
    }

    @Override
    public void setSignError(double signError) {
        this.signError = signError;
    }

    @Override
    public double getTrend() {
        return trend;
    }

    @Override
    public void setTrend(double trend) {
        this.trend = trend;
    }

    /**
     * Backed by the field se, which setStandardError writes.
     */
    @Override
    public double getStandardError() {
        return se;
    }

    @Override
    public void setStandardError(double se) {
        this.se = se;
    }

    @Override
    public double getTrackingSignal() {
        return trackingSignal;
    }

    @Override
    public void setTrackingSignal(double trackingSignal) {
        this.trackingSignal = trackingSignal;
    }

    /**
     * setSymmetricMAPE and getSymmetricMAPE share the smape field, which starts explicitly at 0.0.
     */
    @Override
    public void setSymmetricMAPE(double smape) {
        this.smape = smape;
    }

    @Override
    public double getSymmetricMAPE() {
        return this.smape;
    }

    @Override
    public void setSmoothDmdSize(double smoothDmdSize) {
        this.smoothDmdSize = smoothDmdSize;
    }

    @Override
    public double getSmoothDmdSize() {
        return smoothDmdSize;
    }

    @Override
    public double getMaxDmd() {
        return maxDmd;
    }

    @Override
    public void setMaxDmd(double maxDmd) {
        this.maxDmd = maxDmd;
    }

    @Override
    public double getMinDmd() {
        return minDmd;
    }

    @Override
    public void setMinDmd(double minDmd) {
        this.minDmd = minDmd;
    }

    @Override
    public double getLastDeSeasonFittedHist() {
        return lastDeSeasonFittedHist;
    }

    /**
     * Stores its argument, named lastFittedHist, into lastDeSeasonFittedHist without change.
     */
    @Override
    public void setLastDeSeasonFittedHist(double lastFittedHist) {
        this.lastDeSeasonFittedHist = lastFittedHist;
    }

    /**
     * Reads the field Tmax, which setLastTmax writes; like the other unset fields it is 0.0 by
     * default.
     */
    @Override
    public double getLastTmax() {
        return Tmax;
    }

    @Override
    public void setLastTmax(double tmax) {
        this.Tmax = tmax;
    }
}
