package com.midedor.maeintegration.impl.response;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;
import com.midedor.maeintegration.publicapi.response.RegressionResponse;

import java.util.Vector;

/**
 * Holds the regression results. Most statistics are read through to the stored statistics object.
 * The lists and arrays are kept by reference, so callers share them with the calculator.
 */
public class RegressionResponseImpl implements RegressionResponse
{
    private int numberOfObservation;

    private Vector predictorCoefficients = new Vector();

    private Vector predictorIDs = new Vector();

    private Vector predictorDescriptions = new Vector();

    /**
     * Starts as an empty array, not null, so callers can loop over it before it is set.
     */
    private double[] smearingFactor = new double[] {};

    private String[] smearingFactorIDs = new String[] {};


    private Vector transformedVarIDs = new Vector(); 

    private Vector firstPredictorIndices = new Vector();

	/**
	 * Stays null until setStatistics is called. Until then, every getter that reads stats throws
	 * NullPointerException.
	 */
	private CoreRegressionStatisticsIF stats;

    /**
     * Stays 0 unless setCalcMethod is called.
     */
    private int calcMethod = 0;

	/**
	* Returns R Square from the statistics report.
	*/
	public double getRSquare()
	{
		return stats.getRSquare();
	}

	/**
	* Returns Adjusted R Square from the statistics report.
	*/
	public double getAdjustedRSquare()
	{
		return stats.getAdjustedRSquare();
	}

	/**
	* Returns Total Sum of Squares from the statistics report.
	*/
	public double getTSS()
	{
		return stats.getTSS();
	}

	/**
	* Returns Residual Sum of Squares from the statistics report.
	*/
	public double getRSS()
	{
		return stats.getRSS();
	}

	/**
	* Returns Mean Squared Error from the statistics report.
	*/
	public double getMSE()
	{
		return stats.getMSE();
	}

	/**
	* Returns Root Mean Squared Error from the statistics report.
	*/
	public double getRMSE()
	{
		return stats.getRMSE();
	}

	/**
	* Returns Degree Of Freedom from the statistics report.
	*/
	public int getDegreeOfFreedom()
	{
		return stats.getDegreeOfFreedom();
	}

	/**
	* Returns number of observations used to compute the regression parameters.
	*/
	public int getNumberOfObservation()
	{
		return this.numberOfObservation;
	}

	public void setNumberOfObservation(int numberOfObservation)
	{
		this.numberOfObservation = numberOfObservation;
	}

	/**
	* Returns Rank from the statistics report.
	*/
	public int getRank()
	{
		return stats.getRank();
	}

	/**
	* Returns the mean (average) value of the dependent variable from the statistics report.
	*/
	public double getMeanOfDependentVar()
	{
		return stats.getMeanOfDependentVar();
	}

	/**
	* Returns AIC (Akaike's information criterion) from the statistics report.
	*/
	public double getAIC()
	{
		return stats.getAIC();
	}


	/**
	* Returns F Value from the statistics report.
	*/
	public double getFValue()
	{
		return stats.getFValue();
	}

	/**
	* Returns FProbability from the statistics report.
	*/
	public double getPValueForF()
	{
		return stats.getPValueForF();
	}

	/**
	* Returns Standard Error of predictor coefficients from the statistics report.
	*/
	public double[] getStandardError()
	{
		return stats.getStandardError();
	}

	/**
	* Returns T Statistics of predictor coefficients from the statistics report.
	*/
	public double[] getTStatistics()
	{
		return stats.getTStatistics();
	}

	/**
	* Returns P Values of predictor coefficients from the statistics report.
	*/
	public double[] getPValueForT()
	{
		return stats.getPValueForT();
	}
    
    /**
     * Returns a list of the predictor coefficients from the detail portion of the regression report.
     */
    public Vector getPredictorCoefficients()
    {
        return predictorCoefficients;
    }
    
    /**
     * Returns a list of the predictor variable ID (the transformed form) 
     * from the detail portion of the regression report.
     */
    public Vector getPredictorIDs()
    {
        return predictorIDs;
    }

    /**
     * Returns a list of the predictor variable description 
     * from the detail portion of the regression report.
     */
    public Vector getPredictorDescriptions()
    {
        return predictorDescriptions;
    }
    
    /**
     * Returns a string of a predictor variable ID 
     * from the detail portion of the regression report.
     */
    public String getTransformedVariableID(int index)
    {
        // Throws ArrayIndexOutOfBoundsException when index is outside the list, and
        // ClassCastException when the element is not a String.
        return (String)transformedVarIDs.get(index);
    }
    
    /**
     * Returns the index of the first predictor variable for a transformed variable.
     */
    public int getFirstPredictorVariableIndex(int index)
    {
        // The elements must be Integer objects. The index must lie below
        // getNumberOfTransformedVariables().
        return ((Integer)firstPredictorIndices.get(index)).intValue();
    }

    /**
     * Returns the number of transformed variables in the model.
     */
    public int getNumberOfTransformedVariables()
    {
        // The count is taken from the first-index list, not from transformedVarIDs, so both lists
        // must have the same length for the index getters to agree.
        return firstPredictorIndices.size();
    }
    
    /**
     * Returns the number of predictor variables in the model.
     */
    public int getNumberOfPredictorVariables()
    {
        // The coefficient list sets this count. The ID and description lists are expected to have
        // the same length, though nothing here checks it.
        return predictorCoefficients.size();
    }

    public double[] getSmearingFactor() 
    {
        return smearingFactor;
    }

    public String[] getSmearingFactorDescription()
    {
        return smearingFactorIDs;
    }

    /**
     * Keeps the caller's Vector itself. Later changes to it show up in this response.
     */
    public void setPredictorCoefficients(Vector predictorCoefficients)
    {
        this.predictorCoefficients = predictorCoefficients;
    }

    public void setPredictorIDs(Vector predictorIDs)
    {
        this.predictorIDs = predictorIDs;
    }

    public void setPredictorDescriptions(Vector predictorDescriptions)
    {
        this.predictorDescriptions = predictorDescriptions;
    }

	public void setStatistics(CoreRegressionStatisticsIF stats)
    {
		this.stats = stats;
    }

	public void setTransformedVarIDs(Vector transformedVarIDs)
    {
		this.transformedVarIDs = transformedVarIDs;
    }

	public void setFirstPredictorIndex(Vector firstPredictorIndices)
    {		
        this.firstPredictorIndices = firstPredictorIndices;
    }

    public void setSmearingFactor(double[] smearingFactor)
    {
        this.smearingFactor = smearingFactor;
    }

    public void setSmearingFactorDescription(String[] smearingFactorIDs)
    {
        this.smearingFactorIDs = smearingFactorIDs;
    }

	public void setCalcMethod(int calcMethod)
    {
		this.calcMethod = calcMethod;
    }

	public int getCalcMethod()
    {
		return this.calcMethod;
    }

	/**
	 * On a fresh instance the first-index list is empty, so the loop runs zero times and prints
	 * nothing.
	 */
	public static void main(String[] arg)
    {
        RegressionResponseImpl response = new RegressionResponseImpl();
        for (int i = 0; i < response.getNumberOfTransformedVariables(); i++)
            System.out.println(response.getTransformedVariableID(i));
    }

}
