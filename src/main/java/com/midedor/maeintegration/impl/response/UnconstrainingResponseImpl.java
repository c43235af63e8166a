package com.midedor.maeintegration.impl.response;

import com.midedor.mae.unconstraining.common.UnconstrainingMetricsIF;
import com.midedor.maeintegration.privateapi.response.UnconstrainingResponsePrivateIF;

/**
 * Implementation class associated to unconstraining processing.
 */
public class UnconstrainingResponseImpl implements UnconstrainingResponsePrivateIF
{
	/**
	 * Array of unconstrained data.
	 * */
	private double[] unconstrainedData = new double[] {};
	
	/** 
	 * Contains the unconstraining metrics.
	 * */
	private UnconstrainingMetricsIF unconstrainingMetrics;
	
	/** 
	 * Contains the unconstraining result code.
	 * */
	private int resultCode;
	

	/******************************************************************** 
	// Implementation methods
	/********************************************************************/	

	/** 
	 * Sets this unconstraining unconstrained data.
	 */
    public void setUnconstrainedData(double[] unconstrainedData)
    {
        // The array is stored by reference, not copied. It starts empty, never null.
        this.unconstrainedData = unconstrainedData;
    }

	/** 
	 * Returns this unconstraining unconstrained data.
	 */
    public double[] getUnconstrainedData()
    {
        return unconstrainedData;
    }

	
	/** 
	 * @return Returns the unconstraining metrics
	 */
	public UnconstrainingMetricsIF getUnconstrainingMetrics() 
	{
		// Returns null until setUnconstrainingMetrics is called.
		return unconstrainingMetrics;
	}

	/** 
	 * @param unconstrainingMetrics Sets the unconstraining metrics.
	 */
	public void setUnconstrainingMetrics(
			UnconstrainingMetricsIF unconstrainingMetrics) 
	{
		this.unconstrainingMetrics = unconstrainingMetrics;
	}

	/**
	 * Returns the result of unconstraining processing.
	 */
	public int getResultCode() 
	{
		// Returns 0 until setResultCode is called, because the field takes the int default.
		return resultCode;
	}

	/**
	 * Sets the result of unconstraining processing.
	 */
	public void setResultCode(int resultCode) 
	{
		this.resultCode = resultCode;
	}


}
