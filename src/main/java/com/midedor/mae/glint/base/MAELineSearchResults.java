package com.midedor.mae.glint.base;

/**
 * Plain result holder; both fields default to 0.0 until set.
 */
public class MAELineSearchResults
{
    public double _x; //The solution of the line search.
    public double _y; //value of target function at solution
}
