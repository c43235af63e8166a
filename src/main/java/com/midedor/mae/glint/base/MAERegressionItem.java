/*
 * Interface with a single describe method that returns nothing.
 */
package com.midedor.mae.glint.base;

public interface MAERegressionItem
{
	public void describe();
}
