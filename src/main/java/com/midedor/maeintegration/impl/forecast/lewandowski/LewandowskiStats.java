/*
 * Stores the summary statistics of a Lewandowski forecast run behind LewandowskiStatisticsIF.
 * There are 15 private double fields, each with a matching getter and setter and no validation.
 * With no constructor, every value is 0.0 until its setter is called.
 */
package com.midedor.maeintegration.impl.forecast.lewandowski;

import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiStatisticsIF;

public class LewandowskiStats implements LewandowskiStatisticsIF {
    /**
     * The "last" values each hold a single number that is overwritten by its setter, so no history
     * is kept.
     */
    private double lastAWS;
    private double lastRelTrend;
    private double lastMADDivM;
    private double lastRelError;
    private double lastHist;
    private double lastFittedFcst;
    /**
     * minTrend and maxTrend are set independently, and nothing checks that the minimum does not
     * exceed the maximum.
     */
    private double minTrend;
    private double maxTrend;
    private double avgRelTrend;
    /**
     * The uppercase field name matches the parameter of setMSE, so that setter must assign through
     * "this".
     */
    private double MSE;
    private double symmetricMAPE;
    private double mean;
    private double lastNormFcstErr;
    private double lastMAD;
    private double initialLewMeanQty;

    @Override
    public double getLastAWS() {
        return lastAWS;
    }

    @Override
    public void setLastAWS(double lastAWS) {
        this.lastAWS = lastAWS;
    }

    @Override
    public double getLastRelTrend() {
        return lastRelTrend;
    }

    @Override
    public void setLastRelTrend(double lastRelTrend) {
        this.lastRelTrend = lastRelTrend;
    }

    @Override
    public double getLastMADDivM() {
        return lastMADDivM;
    }

    @Override
    public void setLastMADDivM(double lastMADDivM) {
        this.lastMADDivM = lastMADDivM;
    }

    @Override
    public double getLastRelError() {
        return lastRelError;
    }

    @Override
    public void setLastRelError(double lastRelError) {
        this.lastRelError = lastRelError;
    }

    @Override
    public double getLastHist() {
        return lastHist;
    }

    @Override
    public void setLastHist(double lastHist) {
        this.lastHist = lastHist;
    }

    @Override
    public double getLastFittedFcst() {
        return lastFittedFcst;
    }

    @Override
    public void setLastFittedFcst(double lastFittedFcst) {
        this.lastFittedFcst = lastFittedFcst;
    }

    @Override
    public double getMinTrend() {
        return minTrend;
    }

    @Override
    public void setMinTrend(double minTrend) {
        this.minTrend = minTrend;
    }

    @Override
    public double getMaxTrend() {
        return maxTrend;
    }

    @Override
    public void setMaxTrend(double maxTrend) {
        this.maxTrend = maxTrend;
    }

    @Override
    public double getAvgRelTrend() {
        return avgRelTrend;
    }

    @Override
    public void setAvgRelTrend(double avgRelTrend) {
        this.avgRelTrend = avgRelTrend;
    }

    @Override
    public double getMSE() {
        return MSE;
    }

    @Override
    public void setMSE(double MSE) {
        this.MSE = MSE;
    }

    @Override
    public double getSymmetricMAPE() {
        return symmetricMAPE;
    }

    @Override
    public void setSymmetricMAPE(double symmetricMAPE) {
        this.symmetricMAPE = symmetricMAPE;
    }

    @Override
    public double getMean() {
        return mean;
    }

    @Override
    public void setMean(double mean) {
        this.mean = mean;
    }

    @Override
    public double getLastNormFcstErr() {
        return lastNormFcstErr;
    }

    @Override
    public void setLastNormFcstErr(double lastNormFcstErr) {
        this.lastNormFcstErr = lastNormFcstErr;
    }

    @Override
    public double getLastMAD() {
        return lastMAD;
    }

    @Override
    public void setLastMAD(double lastMAD) {
        this.lastMAD = lastMAD;
    }

    @Override
    public double getInitialLewMeanQty() {
        return initialLewMeanQty;
    }

    /**
     * The parameter's capital letter makes it differ from the field name, and the assignment still
     * targets the lowercase field.
     */
    @Override
    public void setInitialLewMeanQty(double InitialLewMeanQty) {
        this.initialLewMeanQty = InitialLewMeanQty;
    }
}
