/*
 * Holds the keys under which the factory manager registers its factory classes.
 */
package com.midedor.mae.publicapi;

public interface MAEFactoryManagerConstants {

    /**
     * Each key equals the class name it is registered to.
     */
    public static final String MAEGLMFORECAST_FACTORY = "com.midedor.mae.glint.forecaster.MAEGLMForecastFactory";

    public static final String MAELINEARMODELCALCULATOR_FACTORY = "com.midedor.mae.glint.base.MAELinearModelCalculatorFactory";

}
