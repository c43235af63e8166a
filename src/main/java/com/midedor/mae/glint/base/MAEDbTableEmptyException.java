package com.midedor.mae.glint.base;

/**
 * Exception when the table is empty
 *
 */

public class MAEDbTableEmptyException extends Exception
{
    /**
     * The default message names no table; pass a message to identify one.
     */
    public MAEDbTableEmptyException(){
        super("Database table is EMPTY.");
    }

    public MAEDbTableEmptyException(String message)
    {
        super(message);
    }

}
