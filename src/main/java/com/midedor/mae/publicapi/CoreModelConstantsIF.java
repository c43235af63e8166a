package com.midedor.mae.publicapi;

/**
 * MAE model constants
 */
public interface CoreModelConstantsIF {

	// data type
	public static final int FLOAT = 0;

	public static final int INT = 1;

	// for objective sense
	public static final boolean MAXIMIZE = true;

	/**
	 * Matches CoreObjectiveIF.getObjectiveSense, where true maximizes and false minimizes.
	 */
	public static final boolean MINIMIZE = false;

	// constraint sense
	public static final String GT = "gt";

	public static final String LT = "lt";

	public static final String EQ = "eq";
}
