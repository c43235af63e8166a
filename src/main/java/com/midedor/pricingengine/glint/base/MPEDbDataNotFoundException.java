package com.midedor.pricingengine.glint.base;

/**
 * Thrown when a query for the requested data set returns no rows.
 */
public class MPEDbDataNotFoundException extends Exception
{

    /**
     * Constructs a MPEDbDataNotFoundException with the default message
     */
    public MPEDbDataNotFoundException()
    {
        super("Requested data set is NOT found.");
    }

    /**
     * Constructs a MPEDbDataNotFoundException with specified message
     */
    public MPEDbDataNotFoundException(String message)
    {
        super(message);
    }
}
