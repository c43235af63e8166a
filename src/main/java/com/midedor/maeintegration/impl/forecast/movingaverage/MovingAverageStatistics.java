package com.midedor.maeintegration.impl.forecast.movingaverage;

import com.midedor.maeintegration.publicapi.forecast.movingaverage.MovingAverageStatisticsIF;

/**
 * Holds the error measures of one moving-average run. Nothing is validated, so NaN, infinite or
 * negative values are kept as given.
 */
public class MovingAverageStatistics implements MovingAverageStatisticsIF
{
    /**
     * Every field starts at 0.0, so a getter whose setter was never called returns 0.0, not an
     * error.
     */
    double mse = 0.0;
    double mean = 0.0;
    double smape = 0.0;
    double se = 0.0;
    double covar = 0.0;
    double lastMean = 0.0;
    
    /**
     * Sets the Mean Square Error
     *
     * @param mse value derived from results of the moving average calculation
     */
    public void setMSE(double mse) { this.mse = mse; }

    /**
     * Retrieves Mean Square Error
     *
     * @return double MSE value
     */
    public double getMSE() { return this.mse; }

    /**
     * Retrieves Mean
     *
     * @return double Mean value
     */
    public double getMean() { return mean; }

    /**
     * Sets the Mean
     *
     * @param mean value derived from results of the moving average calculation
     */
    public void setMean(double mean) { this.mean = mean; }

    /**
     * Sets the Symmetric Mean Average Percent Error
     *
     * @param smape value derived from results of the moving average calculation
     */
    public void setSymmetricMAPE(double smape) { this.smape = smape; }

    /**
     * Retrieves Symmetric Mean Average Percent Error
     *
     * @return double SMAPE value
     */
    public double getSymmetricMAPE() { return this.smape; }

    /**
     * Sets the standard error value of the model.
     *
     * @param se the standard error value
     */
    public void setStandardError(double se) { this.se = se; }
    
    /**
     * Gets the standard error value of the model.
     *
     * @return double the standard error value
     */
    public double getStandardError() { return this.se; }
    
    /**
     * Sets the coefficient of variation value of the model.
     *
     * @param covar the coefficient of variation value of the model
     */
    public void setCoefVariation(double covar) { this.covar = covar; }
    
    /**
     * Gets the coefficient of variation value of the model
     *
     * @return double the coefficient of variation value of the model
     */
    public double getCoefVariation() { return this.covar; }

    /**
     * Gets the last mean value of the model
     *
     * @return double the last mean value of the model
     */
    public double getLastMean() { return lastMean; }
    
    /**
     * Sets the last mean value of the model
     *
     * @param lastMean the last mean value of the model
     */
    public void setLastMean(double lastMean) { this.lastMean = lastMean;  }    
}
