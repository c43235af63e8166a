package com.midedor.maeintegration.impl.dc.timeSeries;

import java.util.Arrays;

/**
 * Fits the line y = a + b x by least absolute deviations: a and b minimise the sum of
 * |y(i) - a - b x(i)|. For a given slope the best intercept is the median of y - b x, and the
 * resulting sum is convex in the slope, so the slope is found by a golden-section search between
 * the steepest slopes that two points can give.
 */
public class RobustRegression {

    /** Intercept. */
    public double a;
    /** Slope. */
    public double b;
    /** Mean absolute deviation of the points from the line. */
    public double adev;

    private final double[] y;
    private final double[] x;

    /**
     * @param y the values to fit
     * @param x their abscissas (at least as many as y)
     */
    public RobustRegression(double[] y, double[] x) {
        this.y = y;
        this.x = x;
        int n = y.length;
        double[] xs = Arrays.copyOf(x, n);
        Arrays.sort(xs);
        double gap = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < n; i++) {
            if (i > 0 && xs[i] > xs[i - 1]) gap = Math.min(gap, xs[i] - xs[i - 1]);
            ymin = Math.min(ymin, y[i]);
            ymax = Math.max(ymax, y[i]);
        }
        double lo = 0, hi = 0;
        if (gap < Double.POSITIVE_INFINITY) {
            // no line through two points is steeper than this
            hi = (ymax - ymin) / gap;
            lo = -hi;
        }
        double g = (Math.sqrt(5.0) - 1.0) / 2.0;
        double c = hi - g * (hi - lo), d = lo + g * (hi - lo);
        double fc = deviation(c), fd = deviation(d);
        double tol = 1e-15 * (hi - lo);
        while (hi - lo > tol + 1e-14 * (Math.abs(lo) + Math.abs(hi))) {
            if (fc <= fd) {
                hi = d; d = c; fd = fc;
                c = hi - g * (hi - lo); fc = deviation(c);
            } else {
                lo = c; c = d; fc = fd;
                d = lo + g * (hi - lo); fd = deviation(d);
            }
        }
        adev = deviation(0.5 * (lo + hi)) / n;
    }

    /** Sets b and the best a for it, and returns the sum of absolute deviations. */
    private double deviation(double slope) {
        int n = y.length;
        double[] r = new double[n];
        for (int i = 0; i < n; i++) r[i] = y[i] - slope * x[i];
        Arrays.sort(r);
        b = slope;
        a = (n % 2 == 1) ? r[n / 2] : 0.5 * (r[n / 2 - 1] + r[n / 2]);
        double sum = 0;
        for (int i = 0; i < n; i++) sum += Math.abs(y[i] - a - slope * x[i]);
        return sum;
    }
}
