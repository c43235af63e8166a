/*
 * Holds the summary numbers of one Croston's run as plain settable fields. getForecastStatistics
 * in CrostonsAlg fills every field except the last period and returns its one reused instance, so
 * the values change on each later call. Every number starts at 0 and the last period at null until
 * set.
 */
package com.midedor.maeintegration.impl.forecast.crostons;

import com.midedor.maeintegration.publicapi.forecast.crostons.CrostonsStatisticsIF;

import java.util.Date;

/**
 * Implements the Croston's Demand Rate forecasting statistics.
 *
 */
public class CrostonsStatistics implements CrostonsStatisticsIF {

    private Date lastPeriod;
    private double avgDemand = 0;
    private double stdDmdSize = 0;
    private double avgInterval = 0;
    private double stdDmdInterval = 0;
    private double dmdMSE = 0;
    private double sDmdMSE = 0;
    private double dmdRateStdErr = 0;
    private double smape = 0;
    private double cumActDmd = 0;
    private double cumPredDmd = 0;
    private double meanDmdRate = 0;

    public CrostonsStatistics() {
    }

    public void setLastPeriod(Date period) {
        this.lastPeriod = period;
    }
    public Date getLastPeriod() {
        return lastPeriod;
    }

    /**
     * CrostonsAlg stores the mean of the non-zero demand sizes. History [0,5,0,0,3,0] gives sizes
     * 5 and 3, so the mean is 4.
     */
    public void setMean(double avgDemand) {
        this.avgDemand = avgDemand;
    }
    public double getMean() {
        return avgDemand;
    }

    /**
     * Population standard deviation of the non-zero sizes; for sizes 5 and 3 about the mean 4, it
     * is 1.
     */
    public void setStdDevDemand(double stdDmdSize) {
        this.stdDmdSize = stdDmdSize;
    }

    public double getStdDevDemand() {
        return stdDmdSize;
    }

    /**
     * Mean of all intervals, including the trailing one; intervals 2, 3 and 2 give 7/3.
     */
    public void setAvgInterval(double avgInterval) {
        this.avgInterval = avgInterval;
    }
    public double getAvgInterval() {
        return avgInterval;
    }

    public void setStdDevInterval(double stdDmdInterval) {
        this.stdDmdInterval = stdDmdInterval;
    }

    public double getStdDevInterval() {
        return stdDmdInterval;
    }

    public void setMSE(double dmdMSE) {
        this.dmdMSE = dmdMSE;
    }

    public double getMSE() {
        return dmdMSE;
    }

    public void setSmoothMSE(double sDmdMSE) {
        this.sDmdMSE = sDmdMSE;
    }
    public double getSmoothMSE() {
        return sDmdMSE;
    }

    public void setDmdRateSE(double dmdRateStdErr) {
        this.dmdRateStdErr = dmdRateStdErr;
    }

    public double getDmdRateSE() {
        return dmdRateStdErr;
    }

    /**
     * Set as a percentage averaged over the non-zero demands.
     */
    public void setSymmetricMAPE(double smape) {
        this.smape = smape;
    }

    public double getSymmetricMAPE() {
        return smape;
    }

    /**
     * CrostonsAlg passes the sum of the non-zero sizes, which is 8 in the example above.
     */
    public void setCumActualDmd(double cumActDmd) {
        this.cumActDmd = cumActDmd;
    }
    public double getCumActualDmd() {
        return cumActDmd;
    }

    public void setCumPredDmd(double cumPredDmd) { this.cumPredDmd = cumPredDmd; }

    public double getCumPredDmd() {
        return cumPredDmd;
    }

    /**
     * Final smoothed size divided by the smoothed interval, the same value as the single forecast.
     */
    public void setMeanDmdRate(double meanDmdRate) {
        this.meanDmdRate = meanDmdRate;
    }

    public double getMeanDmdRate() {
        return meanDmdRate;
    }


}
