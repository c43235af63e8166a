/*
 * Stores linear regression results as plain fields with paired getters and setters, and keeps the
 * references it is given without copying them.
 */
package com.midedor.mae.regression.mlr;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;

import java.util.ArrayList;

public class MAELinearRegressionOutputImpl implements MAELinearRegressionOutputIF {
  /**
   * Coefficients start as an empty list and smearing factors as an empty array, while stats stays
   * null and calcMethod stays 0 until set.
   */
  private ArrayList coeffs = new ArrayList();
  private CoreRegressionStatisticsIF stats;
  private double[] smearingFactors = new double[0];
  private int calcMethod;

  public void setPredictorCoefficients(ArrayList coeffs) {
    this.coeffs = coeffs;
  }

  public void setStatistics(CoreRegressionStatisticsIF stats) {
    this.stats = stats;
  }


  public ArrayList getPredictorCoefficients() {
    return coeffs;
  }

  public CoreRegressionStatisticsIF getStatistics() {
    return stats;
  }



  public double[] getSmearingFactors() {
    return smearingFactors;
  }

  public void setSmearingFactors(double[] sfs) {
    smearingFactors = sfs;
  }


  public int getCalcMethod() {
    return calcMethod;
  }

  public void setCalcMethod(int calcMethod) {
    this.calcMethod = calcMethod;
  }

}
