/*
 * Mutable settings holder for the expectation-maximization algorithm, passed to it as its
 * configuration object. Every field is a plain property with a getter and setter and no
 * validation, so any value, including a negative tolerance or zero iterations, is stored as given.
 * Fields never set keep the Java defaults of zero and false.
 */
package com.midedor.mae.unconstraining.em;

import com.midedor.mae.unconstraining.common.UnconstrainingConfigurationsIF;

public class EMConfigurations implements UnconstrainingConfigurationsIF {
    private int maxIteration;
    private double tolerance;
    /**
     * Its name matches the OUTLIERS_HANDLING_* codes in EMConstants (0, 1 or 2), but the setter
     * accepts any int.
     */
    private int    outliersHandlingOptions;
    private boolean  computeMetricsSw;
    /**
     * Stored as a bare int code; no constant for its values appears alongside the outlier codes.
     */
    private int distributionType;
    private double significanceLevel;
    /**
     * The box-plot and z-score factors are kept separately, paired by name with the two detection
     * methods in EMConstants.
     */
    private double outlierFactorForBoxPlot;
    private double outlierFactorForZScore;
    private double probabilityThreshold;

    public double getOutlierFactorForBoxPlot() {
        return outlierFactorForBoxPlot;
    }

    public void setOutlierFactorForBoxPlot(double outlierFactorForBoxPlot) {
        this.outlierFactorForBoxPlot = outlierFactorForBoxPlot;
    }

    public double getOutlierFactorForZScore() {
        return outlierFactorForZScore;
    }

    public void setOutlierFactorForZScore(double outlierFactorForZScore) {
        this.outlierFactorForZScore = outlierFactorForZScore;
    }

    public double getProbabilityThreshold() {
        return probabilityThreshold;
    }

    public void setProbabilityThreshold(double probabilityThreshold) {
        this.probabilityThreshold = probabilityThreshold;
    }

    public int getOutliersHandlingOptions() {
        return outliersHandlingOptions;
    }

    public void setOutliersHandlingOptions(int outliersHandlingOptions) {
        this.outliersHandlingOptions = outliersHandlingOptions;
    }

    public int getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(int distributionType) {
        this.distributionType = distributionType;
    }

    public boolean isComputeMetricsSw() {
        return computeMetricsSw;
    }

    public void setComputeMetricsSw(boolean computeMetricsSw) {
        this.computeMetricsSw = computeMetricsSw;
    }

    public int getMaxIteration() {
        return maxIteration;
    }

    public void setMaxIteration(int maxIteration) {
        this.maxIteration = maxIteration;
    }

    public double getTolerance() {
        return tolerance;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public double getSignificanceLevel() {
        return significanceLevel;
    }

    public void setSignificanceLevel(double significanceLevel) {
        this.significanceLevel = significanceLevel;
    }

    /**
     * Emits one "name = value" line per field after a leading blank line; the order differs from
     * the declaration order, with distributionType printed last, so log readers should match lines
     * by name.
     */
    public String toString() {
        StringBuffer stringBuf = new StringBuffer();

        stringBuf.append("\n");
        stringBuf.append("maxIteration = " + maxIteration + "\n");
        stringBuf.append("tolerance = " + tolerance + "\n");
        stringBuf.append("outliersHandlingOptions = " + outliersHandlingOptions + "\n");
        stringBuf.append("computeMetricsSw = " + computeMetricsSw + "\n");
        stringBuf.append("outlierFactorForBoxPlot = " + outlierFactorForBoxPlot + "\n");
        stringBuf.append("outlierFactorForZScore = " + outlierFactorForZScore + "\n");
        stringBuf.append("significanceLevel = " + significanceLevel + "\n");
        stringBuf.append("probabilityThreshold = " + probabilityThreshold + "\n");
        stringBuf.append("distributionType = " + distributionType + "\n");

        return stringBuf.toString();
    }

}
