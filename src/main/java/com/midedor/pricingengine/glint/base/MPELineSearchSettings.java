/*
 * Serializable, mutable line-search settings: tolerance, iteration cap and search interval. The
 * instance fields are initialized from public, non-final static defaults, so changing a default
 * affects only instances created afterwards.
 */
package com.midedor.pricingengine.glint.base;

import java.io.Serializable;

public class MPELineSearchSettings implements Serializable {
  static public double INITIALLOWERBOUND = 0.0001;
  static public double INITIALUPPERBOUND = 10000000000.0;
  static public double INITIALTOLERANCE = 0.00000001;
  public double _tolerance = MPELineSearchSettings.INITIALTOLERANCE;
  public int _maximumIterations = 100;
  public double _lowerBound = MPELineSearchSettings.INITIALLOWERBOUND;
  public double _upperBound = MPELineSearchSettings.INITIALUPPERBOUND;
}
