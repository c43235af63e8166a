/*
 * Contract for a regression item that can describe itself.
 */
package com.midedor.pricingengine.glint.base;

public interface TPERegressionItem
{
	public void describe();
}
