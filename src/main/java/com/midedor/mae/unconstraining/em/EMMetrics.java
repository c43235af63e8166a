/*
 * Result holder that an expectation-maximization run fills with summary statistics of its
 * observations, fit measures and outlier findings, which are then read back through getters and
 * toString. Values are stored exactly as given, with no checks and nothing derived from other
 * fields. Consistency, such as the outlier flag agreeing with the index array, therefore rests on
 * whoever calls the setters.
 */
package com.midedor.mae.unconstraining.em;

import com.midedor.mae.unconstraining.common.UnconstrainingMetricsIF;

public class EMMetrics implements UnconstrainingMetricsIF {
    private double mean;
    private double variance;
    private double median;
    private double goodnessOfFit;      // chi-square
    /**
     * Held as a double although it counts iterations, so toString prints it with a decimal point,
     * for example 12.0.
     */
    private double numberOfIterations;
    private double percentOfClosed;    // closed rate
    private boolean hasOutliers;
    /**
     * The total and non-zero observation counts are set independently; nothing here ties one to
     * the other.
     */
    private int numberOfObservation;
    private int numberOfNonZeroObservations;
    private double minObservedValue;
    private double maxObservedValue;
    /**
     * The setter keeps the given array reference and the getter returns that same reference, so
     * changes made through either side show up in the other; the field is null until set.
     */
    private int[] outlierIndices;
    private double pValue;
    private double bookingWhileClosedRatio;

    public double getBookingWhileClosedRatio() {
        return bookingWhileClosedRatio;
    }

    public void setBookingWhileClosedRatio(double bookingWhileClosedRatio) {
        this.bookingWhileClosedRatio = bookingWhileClosedRatio;
    }

    public double getpValue() {
        return pValue;
    }

    public void setpValue(double pValue) {
        this.pValue = pValue;
    }

    public int getNumberOfNonZeroObservations() {
        return numberOfNonZeroObservations;
    }

    public void setNumberOfNonZeroObservations(int numberOfNonZeroObservations) {
        this.numberOfNonZeroObservations = numberOfNonZeroObservations;
    }

    public int[] getOutlierIndices() {
        return outlierIndices;
    }

    public void setOutlierIndices(int[] outlierIndices) {
        this.outlierIndices = outlierIndices;
    }

    public double getMaxObservedValue() {
        return maxObservedValue;
    }

    public void setMaxObservedValue(double maxObservedValue) {
        this.maxObservedValue = maxObservedValue;
    }

    public double getMedian() {
        return median;
    }

    public void setMedian(double median) {
        this.median = median;
    }

    public int getNumberOfObservation() {
        return numberOfObservation;
    }

    public void setNumberOfObservation(int numberOfObservation) {
        this.numberOfObservation = numberOfObservation;
    }

    public double getMinObservedValue() {
        return minObservedValue;
    }

    public void setMinObservedValue(double minObservedValue) {
        this.minObservedValue = minObservedValue;
    }

    public boolean isHasOutliers() {
        return hasOutliers;
    }

    public void setHasOutliers(boolean hasOutliers) {
        this.hasOutliers = hasOutliers;
    }

    public double getPercentOfClosed() {
        return percentOfClosed;
    }

    public void setPercentOfClosed(double percentOfClosed) {
        this.percentOfClosed = percentOfClosed;
    }

    public double getGoodnessOfFit() {
        return goodnessOfFit;
    }

    public void setGoodnessOfFit(double goodnessOfFit) {
        this.goodnessOfFit = goodnessOfFit;
    }

    public double getMean() {
        return mean;
    }

    public void setMean(double mean) {
        this.mean = mean;
    }

    public double getVariance() {
        return variance;
    }

    public void setVariance(double variance) {
        this.variance = variance;
    }

    public double getNumberOfIterations() {
        return numberOfIterations;
    }

    public void setNumberOfIterations(double numberOfIterations) {
        this.numberOfIterations = numberOfIterations;
    }

    /**
     * Prints one labelled line per statistic after a leading blank line, with no newline after the
     * last one; bookingWhileClosedRatio and outlierIndices are not printed.
     */
    public String toString() {
        StringBuffer stringBuf = new StringBuffer();

        stringBuf.append("\n");
        stringBuf.append("Number of observations = " + numberOfObservation + "\n");
        stringBuf.append("Number of non-zero observations = " + numberOfNonZeroObservations + "\n");
        stringBuf.append("Maximum Observed value = " + maxObservedValue + "\n");
        stringBuf.append("Minimum Observed value = " + minObservedValue + "\n");
        stringBuf.append("Mean = " + mean + "\n");
        stringBuf.append("Median = " + median + "\n");
        stringBuf.append("Variance = " + variance + "\n");
        stringBuf.append("Percent of closed = " + percentOfClosed + "\n");
        stringBuf.append("Has Outliers = " + hasOutliers + "\n");
        stringBuf.append("Goodness of fit(ChiSquareTest) = " + goodnessOfFit + "\n");
        stringBuf.append("P value = " + pValue + "\n");
        stringBuf.append("Number of iterations being executed = " + numberOfIterations);

        return stringBuf.toString();
    }
}
