package com.midedor.pricingengine.glint.base;

/**
 * Checked exception with a default message for an empty database table.
 */
public class MPEDbTableEmptyException extends Exception
{

    /**
     * Constructs a MPEDbTableEmptyException with the default message
     */
    public MPEDbTableEmptyException()
    {
        super("Database table is EMPTY.");
    }

    /**
     * Constructs a MPEDbTableEmptyException with specified message
     */
    public MPEDbTableEmptyException(String message)
    {
        super(message);
    }
}
