/*
 * Integer codes for the two outlier detection methods and the three outlier-handling levels; the
 * two groups reuse the values 0 and 1.
 */
package com.midedor.mae.unconstraining.em;

public interface EMConstants {
    public static final int OUTLIER_DETECTION_Z_SCORE_METHOD = 0;
    public static final int OUTLIER_DETECTION_BOX_PLOT_METHOD = 1;

    public static final int OUTLIERS_HANDLING_NO_DETECT = 0;
    public static final int OUTLIERS_HANDLING_DETECT_ONLY = 1;
    public static final int OUTLIERS_HANDLING_DETECT_AND_CLIP = 2;
}
