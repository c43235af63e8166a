/*
 * Declares the tuning constants of the Lewandowski forecast as a ForecastAlgorithmOptionIF:
 * twenty-four float constants, five int switches and a float option matrix. Only getters are
 * declared, so the values come fixed with the object the caller hands in.
 */
package com.midedor.maeintegration.publicapi.forecast.lewandowski;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;

/**
 * The tuning constants of the Lewandowski forecasting algorithm, handed in by the caller.
 */
public interface LewandowskiAlgorithmOptionIF extends ForecastAlgorithmOptionIF {
  /**
   * The constants are floats, so a caller that holds doubles narrows them when returning them
   * here.
   */
  public float getSpamin();

  public float getAexpon();

  public float getBexpon();

  public float getDltbex();

  public float getDltmin();

  public float getFbexpo();

  public float getFbexob();

  public float getRdelmx();

  public float getHybfac();

  public float getTaumax();

  public float getWfbeta();

  public float getAwsmax();

  public float getLimeth();

  public float getSilim1();

  public float getSilim2();

  public float getSilim3();

  public float getBexnor();

  public float getTregmx();

  public float getTremax();

  public float getSegefa();

  public float getWfbud();

  public float getAwstb();

  public float getEssali();

  public float getBetady();

  public int getIdumya();

  public int getImeanchg();

  public int getIsaismth();

  public int getIspora();

  public int getItesta();

  /**
   * get the option matrix, at least 104 entries
   */
  public float[] getOpsMat();
}
