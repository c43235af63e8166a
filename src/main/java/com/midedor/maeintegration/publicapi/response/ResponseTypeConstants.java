package com.midedor.maeintegration.publicapi.response;

/**
 * Define the Type String and use it to define the type for ResponseContainer Object.
 */
public interface ResponseTypeConstants {
    
    /**
     * Type names for a ResponseContainer. They are matched as plain strings.
     */
    String Regression = "Regression";
    
    String Optimization = "Optimization";
    
    String Forecast = "Forecast";

}
