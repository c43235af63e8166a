/*
 * Holds one constraint's feasibility relaxation outcome: whether its bound was loosened and the
 * new bound, or zero when unchanged.
 */
package com.midedor.mae.optimization.miqpopt;

public class MAEInfeasibilityInfo
{
	boolean relaxed;
	double relaxationValue;
	
	public boolean isRelaxed() {
		return relaxed;
	}
	public void setRelaxed(boolean relaxed) {
		this.relaxed = relaxed;
	}
	public double getRelaxationValue() {
		return relaxationValue;
	}
	public void setRelaxationValue(double relaxationValue) {
		this.relaxationValue = relaxationValue;
	}
	
	
}
