package com.midedor.maeintegration.publicapi.dc.dcAlgorithm;

/**
 * This is an interface containing constants used by the {@link DCAlgorithmIF}
 */
public interface DCAlgorithmConstants {

  /**
   * This represents the additive seasonality type
   */
  public static final short SEASTYPE_ADDITIVE = 0;
  /**
   * This represents the multiplicative seasonality type
   */
  public static final short SEASTYPE_MULTIPLICATIVE = 1;
  /**
   * This represents the no seasonality type
   */
  public static final short SEASTYPE_NONE = 2;

  /**
   * This represents a linear fit (ax + b)
   */
  public static final short FITTYPE_LINEAR = 0;
  /**
   * This represents an exponential fit (ae<sup>bx</sup>)
   */
  public static final short FITTYPE_EXPONENTIAL = 1;
  /**
   * This represents a logarithmic fit
   */
  public static final short FITTYPE_LOG = 2;
  /**
   * This represents a power fit (ax<sup>b</sup>)
   */
  public static final short FITTYPE_POWER = 3;

}
