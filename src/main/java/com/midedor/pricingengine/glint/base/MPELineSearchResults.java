/*
 * Mutable holder for a line-search point, two public doubles with no behavior.
 */
package com.midedor.pricingengine.glint.base;

public class MPELineSearchResults {
  public double _x;
  public double _y;
}
