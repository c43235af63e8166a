/*
 * Input goes in through setInput, solve may throw MAERegressionException, and results come back
 * through getOutput.
 */
package com.midedor.mae.regression.common;

public interface MAERegressionSolverIF {
	
	public void setInput(MAERegressionInputIF input);
	
	public MAERegressionOutputIF getOutput();
	
	public void solve() throws MAERegressionException;

}
