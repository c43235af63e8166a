package com.midedor.mae.publicapi;

/**
 * Objective Function
 */
public interface CoreObjectiveIF {
	
	/**
	 * get sense for the objective function, 
	 * true value for maxmize, false value for minimize 
	 */	
	public boolean getObjectiveSense();
	
	/**
	 * get coeffcitient for the objective function
	 */	
	public double [] getCoefficientsForObjectiveFunction();

}
