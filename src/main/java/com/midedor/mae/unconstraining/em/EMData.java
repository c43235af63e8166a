package com.midedor.mae.unconstraining.em;

import com.midedor.mae.unconstraining.common.UnconstrainingDataIF;

/**
 * Input of the unconstraining algorithms: the history, its open (1) / closed (0) status and the
 * weights. The history is copied, so the algorithm writes its result into getHist() and not into the
 * caller's array.
 */
public class EMData implements UnconstrainingDataIF {
    private double[] hist;
    private int[] status;
    private int size;
    private double[] weights;

    public double[] getHist() {
        return hist;
    }

    public void setHist(double[] hist) {
        this.hist = hist.clone();
    }

    public int[] getStatus() {
        return status;
    }

    public void setStatus(int[] status) {
        this.status = status;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public double[] getWeights() {
        return weights;
    }

    public void setWeights(double[] weights) {
        this.weights = weights;
    }

    public String toString() {
        return "\nsize = " + size + "\nhist = " + java.util.Arrays.toString(hist)
                + "\nstatus = " + java.util.Arrays.toString(status)
                + "\nweights = " + java.util.Arrays.toString(weights) + "\n";
    }
}
