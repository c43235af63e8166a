/*
 * Holds line search parameters for each instance, seeded from class-wide defaults.
 */
package com.midedor.mae.glint.base;

import java.io.Serializable;

public class MAELineSearchSettings implements Serializable
{
    public double                   _tolerance = INITIALTOLERANCE;
    public int                          _maximumIterations = 100;
    public double                   _lowerBound = INITIALLOWERBOUND;
    public double                   _upperBound = INITIALUPPERBOUND;
    /**
     * Mutable statics that are read when an instance is created, so changing them affects only
     * later instances.
     */
    public static double    INITIALLOWERBOUND = 0.0001;
    public static double    INITIALUPPERBOUND = 1e10;
    public static double    INITIALTOLERANCE = 1e-8;    
}
