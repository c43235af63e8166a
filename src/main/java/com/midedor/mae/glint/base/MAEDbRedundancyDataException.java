package com.midedor.mae.glint.base;

/**
 * Exception when data redundacy happens in tables.
 *
 */

public class MAEDbRedundancyDataException extends Exception
{
    /**
     * The default message names no table; pass a message to identify one.
     */
    public MAEDbRedundancyDataException(){
        super("MAEDbRedundancyDataException: redundacy data the table");
    }

    public MAEDbRedundancyDataException(String message)
    {
        super(message);
    }

}
