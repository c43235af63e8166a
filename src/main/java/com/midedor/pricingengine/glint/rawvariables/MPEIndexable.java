/*
 * Declares a query for an index range and a setter for one index value.
 */
package com.midedor.pricingengine.glint.rawvariables;

public interface MPEIndexable {

	public int getIndexRange();

	public void setIndexValue(int indexValue);

 }
