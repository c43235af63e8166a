package com.midedor.mae.publicapi;

/**
 * Interface for providing regression statistics.
 */
public interface CoreRegressionStatisticsIF {
    /**
     * Get R Square.
     * @return R Square
     */
    public double getRSquare();

    /**
     * Get adjusted R Square.
     * @return adjusted R Square
     */
    public double getAdjustedRSquare();

    /**
     * Get residual sum of squares.
     * @return residual sum of squares
     */
    public double getRSS();

    /**
     * Get total sum of squares.
     * @return total sum of squares
     */
    public double getTSS();

    /**
     * Get mean squared error.
     * @return mean squared error
     */
    public double getMSE();

    /**
     * Get root mean squared error.
     * @return root mean squared error
     */
    public double getRMSE();

    /**
     * Get number of observations.
     * @return number of observations
     */
    public int getNumberOfObservation();

    /**
     * Get degree of freedom.
     * @return degree of freedom
     */
    public int getDegreeOfFreedom();

    /**
     * Get model rank.
     * @return model rank
     */
    public int getRank();

    /**
     * Get mean of dependent variable.
     * @return mean of dependent variable
     */
    public double getMeanOfDependentVar();

    /**
     * Get Akaike information criterion.
     * @return Akaike information criterion
     */
    public double getAIC();

    /**
     * Get F statistics.
     * @return F statistics
     */
    public double getFValue();

    /**
     * Get p-value for F statistics.
     * @return p-value for F statistics
     */
    public double getPValueForF();

    /**
     * Get standard error for each term.
     * @return standard error for each term
     */
    public double[] getStandardError();

    /**
     * Get T statistics value for each term.
     * @return T statistics value for each term
     */
    public double[] getTStatistics();


    /**
     * Get p-value for each coefficient.
     * @return p-value for each coefficient
     */
    public double[] getPValueForT();


}
