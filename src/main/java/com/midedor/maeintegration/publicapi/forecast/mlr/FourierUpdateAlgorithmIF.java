package com.midedor.maeintegration.publicapi.forecast.mlr;

/**
 * The Fourier forecast that updates given coefficients by smoothing over the last periods.
 */
public interface FourierUpdateAlgorithmIF extends LinRegAlgorithmPerformanceIF {
  /**
   * @param numPerSmooth number of last history periods to smooth over
   */
  public void setNumPerSmooth(int numPerSmooth);
}
