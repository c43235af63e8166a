package com.midedor.maeintegration.impl.dc.timeSeries;

/**
 * Enumeration of various smoothing modes.
 */
final class SmoothMode {

    /**
     * Private so that only the constants below exist.
     */
    private SmoothMode() {
    }

    /**
     * Indicates that the beginning of the time series should be
     * extended with backcast values before taking the moving average.
     */
    public static final SmoothMode BACKCAST = new SmoothMode();

    /**
     * Indicates that the end of the time series should be
     * extended with forecast values before taking the moving average.
     */
    public static final SmoothMode FORECAST = new SmoothMode();

    /**
     * Indicates that both ends of the time series should be
     * extended so that a centered moving average can be taken.
     */
    public static final SmoothMode CENTRAL = new SmoothMode();

    /**
     * Returns tha name of the specified mode.
     */
    public static String name(SmoothMode mode) {
        // Identity comparison works because the private constructor allows only these three
        // instances. null or anything else reports CENTRAL, matching Smooth's null default.
        if (BACKCAST == mode) {
            return "BACKCAST";
        } else if (FORECAST == mode) {
            return "FORECAST";
        } else {
            return "CENTRAL";
        }
    }
}// End of SmoothMode.java
